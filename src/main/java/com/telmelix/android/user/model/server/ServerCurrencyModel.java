/*
 * Reads a currency from server JSON, tags it with the catalog id the caller supplies, and reads an
 * optional nested country and an array of hex strings. getDBModel then flattens it into a database
 * model, keeping only the country's two-letter ISO code in place of the nested object.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCurrencyModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCurrencyModel {
    public int id, country_id, catalog_id;
    public String title, currency_code_iso, preferred_rank, published_at;
    public ServerCountryModel country;
    public String[] unicodes_hex;

    /**
     * country_id is not copied; the country link travels as the two-letter ISO code instead, and
     * stays unset when the JSON held no nested country.
     */
    public DBCurrencyModel getDBModel() {
        DBCurrencyModel m = new DBCurrencyModel();
        m.id = id;
        m.catalog_id = catalog_id;
        m.title = title;
        m.currency_code_iso = currency_code_iso;
        m.unicodes_hex = unicodes_hex;
        m.published_at = published_at;
        m.preferred_rank = preferred_rank;
        if(country != null) {
            m.country_codes_iso2 = country.country_codes_iso2;
        }
        return m;
    }

    public static ServerCurrencyModel parse(JSONObject json, String name, int catalog_id) {
        return parse(JSONReader.getJSONObject(json, name), catalog_id);
    }

    /**
     * catalog_id comes from the caller, not from the JSON, so every currency parsed in one call
     * shares it.
     */
    public static ServerCurrencyModel parse(JSONObject json, int catalog_id) {
        ServerCurrencyModel m = null;
        if(json != null) {
            m = new ServerCurrencyModel();
            m.id = JSONReader.getInt(json, "id");
            m.catalog_id = catalog_id;
            m.title = JSONReader.getString(json, "title");
            m.currency_code_iso = JSONReader.getString(json, "currency_code_iso");
            m.unicodes_hex = parseUnicodeHex(json, "unicodes_hex");
            m.published_at = JSONReader.getString(json, "published_at");
            m.preferred_rank = JSONReader.getString(json, "preferred_rank");
            m.country_id = JSONReader.getInt(json, "country_id");
            m.country = ServerCountryModel.parse(json, "country");
        }
        return m;
    }

    /**
     * Never returns null: a missing key, a value that is not an array (optJSONArray gives null for
     * both) or an empty array all give a zero-length array. Otherwise each element is read as a
     * string with "" as the default, so ["a", 5] yields a two-element array. json must be
     * non-null, which parse guarantees before calling.
     */
    private static String[] parseUnicodeHex(JSONObject json, String name) {
        String[] str = new String[0];
        JSONArray arr = json.optJSONArray(name);
        if(arr != null && arr.length() >= 1) {
            str = new String[arr.length()];
            for (int i = 0; i < str.length; i++) {
                String s = JSONReader.getString(arr, i, "");
                str[i] = s;
            }
        }
        return str;
    }
}
