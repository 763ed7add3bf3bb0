package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerCatalogUserModel;
import com.telmelix.android.user.model.server.ServerUserModel;

import java.util.ArrayList;

/**
 * Reads the user the list belongs to and the "catalog_users" array from the result.
 */
public class APICatalogsModel extends APIBaseModel {
    public ServerUserModel user;
    public ArrayList<ServerCatalogUserModel> catalog_users;

    public APICatalogsModel(String response) {
        super(response, true);
    }

    @Override
    void parse() {
        this.user = ServerUserModel.parse(this.jResult, "user");
        // Left null when the key is absent, so that DatabaseClient.insertCatalogsInfo keeps the
        // stored catalogs instead of treating them all as removed.
        if (this.jResult != null && this.jResult.has("catalog_users")) {
            this.catalog_users = ServerCatalogUserModel.parses(this.jResult, "catalog_users");
        }
    }
}
