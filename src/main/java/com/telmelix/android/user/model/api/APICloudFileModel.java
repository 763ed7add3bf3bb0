package com.telmelix.android.user.model.api;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.server.ServerCloudFileModel;
import com.telmelix.android.user.model.server.ServerPermissionModel;

import java.util.ArrayList;

/**
 * Answer of catalog sync, patch and status: the catalog's "cloud_file" (null when there is nothing
 * to download), "catalog_updated_at", and the user's "permissions" for the catalog.
 */
public class APICloudFileModel extends APIBaseModel {
    public int catalog_id;
    public String catalog_updated_at;
    public ServerCloudFileModel cloud_file;
    public ArrayList<ServerPermissionModel> permissions;

    public APICloudFileModel(String response) {
        super(response, true);
    }

    @Override
    void parse() {
        this.cloud_file = ServerCloudFileModel.parse(this.jResult, "cloud_file");
        this.catalog_id = JSONReader.getInt(this.jResult, "catalog_id", this.cloud_file != null ? this.cloud_file.catalog_id : 0);
        this.catalog_updated_at = JSONReader.getString(this.jResult, "catalog_updated_at");
        // Left null when the key is absent: DatabaseClient.insertCloudFile then keeps the stored
        // permissions, while an empty array removes them all.
        if (this.jResult != null && this.jResult.has("permissions")) {
            this.permissions = ServerPermissionModel.parses(this.jResult, "permissions", this.catalog_id);
        }
    }
}
