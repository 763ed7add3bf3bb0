/*
 * Reads one file record from server JSON and copies it field for field into a DBCloudFileModel.
 * parse returns null for a null object, which the key-based overload uses to report a missing key.
 * getDBModel builds a new DB model on each call.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCloudFileModel;

import org.json.JSONObject;

public class ServerCloudFileModel {

    public int catalog_id;
    public String hash_id;
    public String status;
    public int id;
    public String uri;
    public String ext;
    public long byte_count;
    public String metadata;

    public static ServerCloudFileModel parse(JSONObject object, String key){
        return parse(JSONReader.getJSONObject(object, key));
    }

    public static ServerCloudFileModel parse(JSONObject object) {
        ServerCloudFileModel serverModel = null;
        if(object != null) {
            serverModel = new ServerCloudFileModel();
            serverModel.catalog_id = JSONReader.getInt(object, "catalog_id");
            serverModel.hash_id = JSONReader.getString(object, "hash_id");
            serverModel.status = JSONReader.getString(object, "status");
            serverModel.id = JSONReader.getInt(object, "id");
            serverModel.uri = JSONReader.getString(object, "uri");
            serverModel.ext = JSONReader.getString(object, "ext");
            // The size comes from the "byte" key. It is read as a long so that large sizes are
            // kept whole.
            serverModel.byte_count = JSONReader.getLong(object, "byte");
            serverModel.metadata = JSONReader.getString(object, "metadata");
        }
        return serverModel;
    }

    /**
     * Copies all eight fields one to one; nothing is derived or defaulted here, so any fallback
     * values come from JSONReader during parse.
     */
    public DBCloudFileModel getDBModel() {
        DBCloudFileModel model = new DBCloudFileModel();
        model.catalog_id = this.catalog_id;
        model.hash_id = this.hash_id;
        model.status = this.status;
        model.id = this.id;
        model.uri = this.uri;
        model.ext = this.ext;
        model.byte_count = this.byte_count;
        model.metadata = this.metadata;
        return model;
    }
}
