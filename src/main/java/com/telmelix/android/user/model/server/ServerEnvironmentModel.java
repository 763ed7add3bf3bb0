/*
 * Reads an environment's id, title and description from JSON along with its list of config
 * entries, which are parsed through ServerEnvironmentConfigModel.parses.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONObject;

public class ServerEnvironmentModel {
    public int id;
    public String title, item_description;
    /**
     * Starts as an empty list; parse replaces it with the result of parses, which is never null
     * either.
     */
    public ArrayList<ServerEnvironmentConfigModel> environment_configs = new ArrayList<>();

    public static ServerEnvironmentModel parse(JSONObject json, String name) {
        return parse(JSONReader.getJSONObject(json, name));
    }

    public static ServerEnvironmentModel parse(JSONObject json) {
        ServerEnvironmentModel m = null;
        if(json != null) {
            m = new ServerEnvironmentModel();
            m.id = JSONReader.getInt(json, "id");
            m.title = JSONReader.getString(json, "title");
            // The field is named item_description, but its value comes from the JSON key
            // "description".
            m.item_description = JSONReader.getString(json, "description");
            m.environment_configs = ServerEnvironmentConfigModel.parses(json, "environment_configs");
        }
        return m;
    }


}
