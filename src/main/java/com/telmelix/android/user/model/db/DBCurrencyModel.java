package com.telmelix.android.user.model.db;

import android.text.TextUtils;

import com.telmelix.android.user.misc.util.ModelUtils;

/**
 * Currency of a catalog. unicodes_hex holds the code points of the currency symbol as hex strings
 * (e.g. {"20B9"} for the rupee sign); the currency table keeps them comma separated.
 */
public class DBCurrencyModel {

    private static final String LOG_CLASS = "DBCurrencyModel";

    public int id;
    public int catalog_id;
    public String title = "";
    public String currency_code_iso = "";
    public String[] unicodes_hex = new String[0];
    public String published_at = "";
    public String preferred_rank = "";
    public String country_codes_iso2 = "";

    /**
     * The stored form of unicodes_hex: {"20B9", "20"} gives "20B9,20"; null or empty gives "".
     */
    public String getUnicodeCommaSep() {
        return unicodes_hex == null ? "" : TextUtils.join(",", unicodes_hex);
    }

    /**
     * Reverses getUnicodeCommaSep: "20B9,20" gives {"20B9", "20"}. Null or "" gives an empty
     * array. Blanks around each part are trimmed.
     */
    public String[] getUnicodesHex(String commaSeparated) {
        if (TextUtils.isEmpty(commaSeparated)) {
            return new String[0];
        }
        String[] parts = commaSeparated.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    public void print(String tag, String message) {
        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, catalog_id);
        print.print("id", id);
        print.print("catalog_id", catalog_id);
        print.print("title", title);
        print.print("currency_code_iso", currency_code_iso);
        print.print("unicodes_hex", getUnicodeCommaSep());
        print.print("published_at", published_at);
        print.print("preferred_rank", preferred_rank);
        print.print("country_codes_iso2", country_codes_iso2);
    }
}
