/*
 * Converts the resource-type list in a server response into ServerResourceTypeModel objects and
 * each of those into a DBResourceTypeModel row. parses(JSONObject, key) fetches the array and
 * delegates to parses(JSONArray), which calls parse per entry, skips null results and keeps array
 * order. No catalog_id is read or passed, since these rows carry none.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBResourceTypeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Resource type shared by all catalogs: {id, title, slug, description, icon}.
 */
public class ServerResourceTypeModel {

    public int id;
    public String title;
    public String slug;
    public String description;
    public String icon;

    /**
     * Returns a new row on each call, with all five fields copied as they are.
     */
    public DBResourceTypeModel getDBModel() {
        DBResourceTypeModel model = new DBResourceTypeModel();
        model.id = id;
        model.title = title;
        model.slug = slug;
        model.description = description;
        model.icon = icon;
        return model;
    }

    public static ArrayList<ServerResourceTypeModel> parses(JSONObject object, String key) {
        return parses(JSONReader.getJSONArray(object, key));
    }

    /**
     * Never returns null; entries that are not objects are skipped.
     */
    public static ArrayList<ServerResourceTypeModel> parses(JSONArray array) {
        ArrayList<ServerResourceTypeModel> serverModels = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // parse returns null only for a null object, and those entries are left out, so
                // the list may be shorter than the array.
                ServerResourceTypeModel serverModel = parse(JSONReader.getJSONObject(array, i));
                if (serverModel != null) {
                    serverModels.add(serverModel);
                }
            }
        }
        return serverModels;
    }

    public static ServerResourceTypeModel parse(JSONObject object) {
        ServerResourceTypeModel serverModel = null;
        if (object != null) {
            serverModel = new ServerResourceTypeModel();
            serverModel.id = JSONReader.getInt(object, "id");
            serverModel.title = JSONReader.getString(object, "title");
            serverModel.slug = JSONReader.getString(object, "slug");
            serverModel.description = JSONReader.getString(object, "description");
            serverModel.icon = JSONReader.getString(object, "icon");
        }
        return serverModel;
    }
}
