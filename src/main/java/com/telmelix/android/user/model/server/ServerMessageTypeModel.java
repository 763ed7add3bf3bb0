/*
 * Holds a message type record (id, title, description) read from JSON; ServerMessageThreadModel
 * embeds one and keeps only its title in the DB row.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerMessageTypeModel {

    public int id;
    public String title;
    public String description;

    public static ServerMessageTypeModel parse(JSONObject jsObject, String property) {
        return parse(JSONReader.getJSONObject(jsObject, property));
    }

    /**
     * Returns null only when given null; otherwise each field comes from its same-named key.
     */
    public static ServerMessageTypeModel parse(JSONObject jsObject) {
        ServerMessageTypeModel data = null;
        if (jsObject != null) {
            data = new ServerMessageTypeModel();
            data.id = JSONReader.getInt(jsObject, "id");
            data.title = JSONReader.getString(jsObject, "title");
            data.description = JSONReader.getString(jsObject, "description");
        }
        return data;
    }

}
