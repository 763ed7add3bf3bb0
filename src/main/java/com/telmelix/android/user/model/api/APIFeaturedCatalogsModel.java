/*
 * Turns a server response into the featured catalog list: the base class takes the raw response
 * text, and parse() fills catalogs from the "catalogs" key of jResult.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerFeaturedCatalogModel;

import java.util.ArrayList;

/**
 * Reads the "catalogs" array of featured entries from the result.
 */
public class APIFeaturedCatalogsModel extends APIBaseModel {
    public ArrayList<ServerFeaturedCatalogModel> catalogs;

    public APIFeaturedCatalogsModel(String response) {
        super(response, true);
    }

    @Override
    void parse() {
        this.catalogs = ServerFeaturedCatalogModel.parses(this.jResult, "catalogs");
    }
}
