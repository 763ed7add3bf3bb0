package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerCatalogModel;

/**
 * Reads the enterprise "catalog" object from the result.
 */
public class APIEnterpriseModel extends APIBaseModel {
    public ServerCatalogModel catalog;

    public APIEnterpriseModel(String response) {
        super(response, true);
    }

    @Override
    void parse() {
        // catalog can be null here.
        this.catalog = ServerCatalogModel.parse(this.jResult, "catalog");
    }
}
