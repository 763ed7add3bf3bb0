/*
 * Holds one country's id, title, two-letter and three-letter ISO codes and dial code, read from a
 * JSON object whose keys match the field names; the keyed overload first fetches a nested object
 * by name.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerCountryModel {
    public int id;
    public String title, country_codes_iso2, country_codes_iso3, dial_code;

    public static ServerCountryModel parse(JSONObject json, String name) {
        return parse(JSONReader.getJSONObject(json, name));
    }

    /**
     * Returns null only for a null object; otherwise it fills all five fields from their
     * same-named keys.
     */
    public static ServerCountryModel parse(JSONObject json) {
        ServerCountryModel m = null;
        if(json != null) {
            m = new ServerCountryModel();
            m.id = JSONReader.getInt(json, "id");
            m.title = JSONReader.getString(json, "title");
            m.country_codes_iso2 = JSONReader.getString(json, "country_codes_iso2");
            m.country_codes_iso3 = JSONReader.getString(json, "country_codes_iso3");
            m.dial_code = JSONReader.getString(json, "dial_code");
        }
        return m;
    }
}
