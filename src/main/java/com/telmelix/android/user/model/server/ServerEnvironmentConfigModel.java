/*
 * Reads environment config entries, each an id, a title and a config string, from a single JSON
 * object or from every object in a JSON array. The array form is what ServerEnvironmentModel uses
 * to fill its list of configs.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerEnvironmentConfigModel {
    public int id;
    public String title, config;

    public static ServerEnvironmentConfigModel parse(JSONObject json, String name) {
        return parse(JSONReader.getJSONObject(json, name));
    }

    /**
     * Returns null only when the object is null; config is kept as the raw string from its key and
     * is not parsed further.
     */
    public static ServerEnvironmentConfigModel parse(JSONObject json) {
        ServerEnvironmentConfigModel m = null;
        if(json != null) {
            m = new ServerEnvironmentConfigModel();
            m.id = JSONReader.getInt(json, "id");
            m.title = JSONReader.getString(json, "title");
            m.config = JSONReader.getString(json, "config");
        }
        return m;
    }

    public static ArrayList<ServerEnvironmentConfigModel> parses(JSONObject json, String name) {
        return parses(JSONReader.getJSONArray(json, name));
    }


    /**
     * A null array gives an empty list, never null. Non-object entries and null parses are
     * dropped, so positions in the list may not match positions in the array.
     */
    public static ArrayList<ServerEnvironmentConfigModel> parses(JSONArray json) {
        ArrayList<ServerEnvironmentConfigModel> arrM = new ArrayList<>();
        if(json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject objJSON = JSONReader.getJSONObject(json, i);
                if (objJSON != null){
                    ServerEnvironmentConfigModel m = parse(objJSON);
                    if (m != null) {
                        arrM.add(m);
                    }
                }
            }
        }
        return arrM;
    }
}
