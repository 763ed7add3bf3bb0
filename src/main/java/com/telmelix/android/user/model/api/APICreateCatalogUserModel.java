package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerCatalogUserModel;

/**
 * Reads the "catalog_user" object from the result.
 */
public class APICreateCatalogUserModel extends APIBaseModel {
    public ServerCatalogUserModel catalog_user;

    public APICreateCatalogUserModel(String response) {
        super(response, true);
    }

    @Override
    void parse() {
        // catalog_user can be null here.
        this.catalog_user = ServerCatalogUserModel.parse(this.jResult, "catalog_user");
    }
}
