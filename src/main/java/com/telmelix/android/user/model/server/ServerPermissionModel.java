/*
 * Parses the permissions of a catalog from server JSON into ServerPermissionModel objects and
 * converts each into a DBPermissionModel row. The catalog id is supplied by the caller instead of
 * the JSON.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBPermissionModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerPermissionModel {

    public int id;
    /**
     * Filled from the catalogId argument, so every permission parsed in one call shares the same
     * catalog id.
     */
    public int catalog_id;
    public String name;
    public String slug;
    public String description;

    public static ArrayList<ServerPermissionModel> parses(JSONObject jsonObject, String key, int catalogId) {
        return parses(JSONReader.getJSONArray(jsonObject, key), catalogId);
    }

    /**
     * A null array gives an empty list. Entries that are not objects are skipped, and the rest
     * keep their order.
     */
    public static ArrayList<ServerPermissionModel> parses(JSONArray jsonArray, int catalogId) {
        ArrayList<ServerPermissionModel> response = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerPermissionModel model = parse(jsonObject, catalogId);
                    if (model != null) {
                        response.add(model);
                    }
                }
            }
        }
        return response;
    }

    public static ServerPermissionModel parse(JSONObject jsonObject, String key, int catalogId) {
        return parse(JSONReader.getJSONObject(jsonObject, key), catalogId);
    }

    /**
     * Returns null for null input, which parses skips.
     */
    public static ServerPermissionModel parse(JSONObject jsonObject, int catalogId) {
        ServerPermissionModel response = null;
        if (jsonObject != null) {
            response = new ServerPermissionModel();
            response.id = JSONReader.getInt(jsonObject, "id");
            response.catalog_id = catalogId;
            response.name = JSONReader.getString(jsonObject, "name");
            response.slug = JSONReader.getString(jsonObject, "slug");
            response.description = JSONReader.getString(jsonObject, "description");
        }
        return response;
    }

    /**
     * Copies only the catalog id, name, slug and description into the new row.
     */
    public DBPermissionModel getDBModel() {
        DBPermissionModel model = new DBPermissionModel();

        model.catalog_id = catalog_id;
        model.name = name;
        model.slug = slug;
        model.description = description;

        return model;
    }
}
