/*
 * Parses the list of order statuses from server JSON into a map from status id to model. The item
 * and item-status models use this map to turn a numeric status id into its title.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerOrderStatusModel {

    public int id;
    public String title;
    public String description;

    public static HashMap<Integer, ServerOrderStatusModel> parses(JSONObject jsonObject, String key) {
        return parses(JSONReader.getJSONArray(jsonObject, key));
    }

    /**
     * Keys the map by id, so when two entries share an id, the later one replaces the earlier. A
     * null array gives an empty map, and entries that are not objects are skipped.
     */
    public static HashMap<Integer, ServerOrderStatusModel> parses(JSONArray jsonArray) {
        HashMap<Integer, ServerOrderStatusModel> response = new HashMap<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerOrderStatusModel model = parse(jsonObject);
                    if (model != null) {
                        response.put(model.id, model);
                    }
                }
            }
        }
        return response;
    }

    public static ServerOrderStatusModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    /**
     * Returns null for null input, and parses drops that result instead of storing it.
     */
    public static ServerOrderStatusModel parse(JSONObject jsonObject) {
        ServerOrderStatusModel response = null;
        if (jsonObject != null) {
            response = new ServerOrderStatusModel();
            response.id = JSONReader.getInt(jsonObject, "id");
            response.title = JSONReader.getString(jsonObject, "title");
            response.description = JSONReader.getString(jsonObject, "description");

        }
        return response;
    }

}
