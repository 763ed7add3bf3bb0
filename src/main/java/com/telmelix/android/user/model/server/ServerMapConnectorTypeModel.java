/*
 * Parses map connector types from server JSON, gives each one a catalog id passed in by the
 * caller, and copies them field for field into DBMapConnectorTypeModel rows. The list parser keeps
 * server order, drops null elements and null results, and returns an empty list rather than null.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBMapConnectorTypeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMapConnectorTypeModel {
    public int id;
    public int catalog_id;
    public String title;
    public String slug;
    public String description;

    /**
     * Looks up the array under key and delegates with the same catalog id.
     */
    public static ArrayList<ServerMapConnectorTypeModel> parses(JSONObject jsonObject, String key, int catalog_id) {
        return parses(JSONReader.getJSONArray(jsonObject, key), catalog_id);
    }

    public static ArrayList<ServerMapConnectorTypeModel> parses(JSONArray jsonArray, int catalog_id) {
        ArrayList<ServerMapConnectorTypeModel> ret = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerMapConnectorTypeModel serverMapConnectorTypeModel = parse(jsonObject, catalog_id);
                    if (serverMapConnectorTypeModel != null) {
                        ret.add(serverMapConnectorTypeModel);
                    }
                }
            }
        }
        return ret;
    }

    public static ServerMapConnectorTypeModel parse(JSONObject jsonObject, String key, int catalog_id) {
        return parse(JSONReader.getJSONObject(jsonObject, key), catalog_id);
    }

    /**
     * Returns null only when the object is null.
     */
    public static ServerMapConnectorTypeModel parse(JSONObject jsonObject, int catalog_id) {
        ServerMapConnectorTypeModel ret = null;
        if (jsonObject != null) {
            ret = new ServerMapConnectorTypeModel();
            ret.id = JSONReader.getInt(jsonObject, "id");
            // Taken from the argument, not from the JSON.
            ret.catalog_id = catalog_id;
            ret.title = JSONReader.getString(jsonObject, "title");
            ret.slug = JSONReader.getString(jsonObject, "slug");
            ret.description = JSONReader.getString(jsonObject, "description");
        }
        return ret;
    }

    /**
     * Builds a new row on each call, with all five fields copied as they are.
     */
    public DBMapConnectorTypeModel getDBModel() {
        DBMapConnectorTypeModel ret = new DBMapConnectorTypeModel();

        ret.id = id;
        ret.catalog_id = catalog_id;
        ret.title = title;
        ret.slug = slug;
        ret.description = description;

        return ret;
    }
}
