package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerCountry;

import java.util.ArrayList;

/**
 * Reads the "countries" array (each with its states) from the result.
 */
public class APICountries extends APIBaseModel {
    public ArrayList<ServerCountry> countries;

    public APICountries(String response) {
        super(response, true);
    }

    @Override
    void parse() {
        this.countries = ServerCountry.parses(this.jResult, "countries");
    }
}
