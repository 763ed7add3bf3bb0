/*
 * Holds the server's record linking a user to a catalog and turns it into a DBCatalogModel for
 * storage. parse reads the link fields, then nests ServerCatalogModel.parse for "catalog" and
 * ServerUserModel.parse for "sharedby_user". getDBModel starts from the catalog's flattened model
 * and adds the sharer's details and a status.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.model.db.DBCatalogModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCatalogUserModel implements AppConstants {

    public int id;
    public int catalog_id;
    public int user_id;
    public boolean is_added;

    public ServerCatalogModel catalog;
    public ServerUserModel shared_by_user;

    /**
     * If catalog is null, the result is an empty DBCatalogModel that still receives the sharer
     * fields and a status, so callers cannot count on it holding catalog data.
     */
    public DBCatalogModel getDBModel() {
        DBCatalogModel model = new DBCatalogModel();
        if(this.catalog != null) {
            model = this.catalog.getDBModel();
        }
        if(this.shared_by_user != null) {
            model.shared_by_user_name = this.shared_by_user.name;
            model.shared_by_user_email = this.shared_by_user.email;
            model.shared_by_user_mobile = this.shared_by_user.mobile;
        }
        // is_added true maps to "new" and false maps to "shared"; for example, a record with
        // is_added false is stored with catalog_status "shared".
        model.catalog_status = is_added ? "new" : "shared";
        return model;
    }
    /* parser */

    public static ServerCatalogUserModel parse(JSONObject object, String key){
        return parse(JSONReader.getJSONObject(object, key));
    }

    public static ServerCatalogUserModel parse(JSONObject object) {
        ServerCatalogUserModel serverModel = null;
        if (object != null) {
            serverModel = new ServerCatalogUserModel();
            serverModel.id = JSONReader.getInt(object, "id");
            serverModel.catalog_id = JSONReader.getInt(object, "catalog_id");
            serverModel.user_id = JSONReader.getInt(object, "user_id");
            serverModel.is_added = JSONReader.getBoolean(object, "is_added");
            serverModel.catalog = ServerCatalogModel.parse(object, "catalog");
            // The JSON key is "sharedby_user", with no underscore between shared and by.
            serverModel.shared_by_user = ServerUserModel.parse(object, "sharedby_user");
        }
        return serverModel;
    }

    public static ArrayList<ServerCatalogUserModel> parses(JSONObject object, String key) {
        return parses(JSONReader.getJSONArray(object, key));
    }

    /**
     * Uses the same rules as the catalog list parser: elements that give no object or parse to
     * null are dropped, and a missing array gives an empty list.
     */
    public static ArrayList<ServerCatalogUserModel> parses(JSONArray array) {
        ArrayList<ServerCatalogUserModel> serverModels = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                JSONObject jsonObject = JSONReader.getJSONObject(array, i);
                if(jsonObject != null) {
                    ServerCatalogUserModel serverModel = parse(jsonObject);
                    if(serverModel != null) {
                        serverModels.add(serverModel);
                    }
                }
            }
        }
        return serverModels;
    }

}
