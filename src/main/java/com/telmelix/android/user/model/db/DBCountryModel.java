/*
 * Holds one country row with its name, ISO two- and three-letter codes and dial code, and can copy
 * itself or log its fields.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

/**
 * Row of the countries table, shared by every catalog. dial_code is the calling code as the server
 * sends it.
 */
public class DBCountryModel {

    private static final String LOG_CLASS = "DBCountryModel";

    public int id;
    public String title = "";
    public String country_codes_iso2 = "";
    public String country_codes_iso3 = "";
    public String dial_code = "";

    /**
     * Builds the copy field by field instead of calling super.clone(), so no
     * CloneNotSupportedException is declared; the copy shares the same String objects.
     */
    @Override
    public DBCountryModel clone() {
        DBCountryModel instance = new DBCountryModel();
        instance.id = id;
        instance.title = title;
        instance.country_codes_iso2 = country_codes_iso2;
        instance.country_codes_iso3 = country_codes_iso3;
        instance.dial_code = dial_code;
        return instance;
    }

    public void print(String tag, String message) {
        // The id goes where the catalog models pass catalog_id, as this row has no catalog_id
        // field.
        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, id);
        print.print("id", id);
        print.print("title", title);
        print.print("country_codes_iso2", country_codes_iso2);
        print.print("country_codes_iso3", country_codes_iso3);
        print.print("dial_code", dial_code);
    }
}
