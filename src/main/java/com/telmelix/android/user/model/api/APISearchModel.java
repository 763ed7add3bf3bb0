/*
 * Wraps a search API response and exposes the list of catalogs read from the "catalogs" key of its
 * result.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerCatalogModel;

import java.util.ArrayList;

public class APISearchModel extends APIBaseModel {
    public ArrayList<ServerCatalogModel> catalogs;

    public APISearchModel(String response) {
        super(response, true);
    }

    @Override
    void parse() {
        this.catalogs = ServerCatalogModel.parses(this.jResult,"catalogs");
    }
}
