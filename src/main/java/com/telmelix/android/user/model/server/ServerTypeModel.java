/*
 * Builds type records from server JSON and converts them into DBTypeModel rows. Each record is
 * stamped with a catalog_id supplied by the caller rather than read from the payload. The keyed
 * overloads fetch the child array or object and delegate, parses walks the array calling parse per
 * element, and getDBModel copies every field one to one.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBTypeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerTypeModel {
    public int id;
    public int catalog_id;
    public String title;
    public String slug;
    public String description;
    public String icon;

    /**
     * The same catalog_id is passed unchanged to every element, so all types from one call share
     * one catalog.
     */
    public static ArrayList<ServerTypeModel> parses(JSONObject jsonObject, String key, int catalog_id) {
        return parses(JSONReader.getJSONArray(jsonObject, key), catalog_id);
    }

    /**
     * A null array yields an empty list, and elements that give no object are skipped.
     */
    public static ArrayList<ServerTypeModel> parses(JSONArray jsonArray, int catalog_id) {
        ArrayList<ServerTypeModel> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerTypeModel model = parse(jsonObject, catalog_id);
                    if (model != null) {
                        list.add(model);
                    }
                }
            }
        }
        return list;
    }

    public static ServerTypeModel parse(JSONObject jsonObject, String key, int catalog_id) {
        return parse(JSONReader.getJSONObject(jsonObject, key), catalog_id);
    }

    public DBTypeModel getDBModel() {
        DBTypeModel model = new DBTypeModel();
        model.id = id;
        model.catalog_id = catalog_id;
        model.title = title;
        model.slug = slug;
        model.description = description;
        model.icon = icon;
        return model;
    }

    public static ServerTypeModel parse(JSONObject jsonObject, int catalog_id) {
        ServerTypeModel model = null;
        if (jsonObject != null) {
            model = new ServerTypeModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.catalog_id = catalog_id;
            // The text comes from "name" when that key exists and from "title" otherwise; for
            // example, {"name":"A","title":"B"} gives title "A", while {"title":"B"} gives "B".
            model.title = JSONReader.getString(jsonObject, jsonObject.has("name") ? "name" : "title");
            model.slug = JSONReader.getString(jsonObject, "slug");
            model.description = JSONReader.getString(jsonObject, "description");
            model.icon = JSONReader.getString(jsonObject, "icon");
        }
        return model;
    }
}
