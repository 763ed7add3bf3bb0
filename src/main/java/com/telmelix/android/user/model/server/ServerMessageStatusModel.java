/*
 * Holds a message status record (id, title, description, rank) read from JSON; the message and
 * thread parsers embed it, and their getDBModel methods keep only its title.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerMessageStatusModel {

    public int id;
    public String title;
    public String description;
    public int rank;

    public static ServerMessageStatusModel parse(JSONObject jsObject, String property) {
        return parse(JSONReader.getJSONObject(jsObject, property));
    }

    /**
     * Returns null only when given null; otherwise each field is read from its same-named key.
     */
    public static ServerMessageStatusModel parse(JSONObject jsObject) {
        ServerMessageStatusModel data = null;
        if (jsObject != null) {
            data = new ServerMessageStatusModel();
            data.id = JSONReader.getInt(jsObject, "id");
            data.title = JSONReader.getString(jsObject, "title");
            data.description = JSONReader.getString(jsObject, "description");
            data.rank = JSONReader.getInt(jsObject, "rank");
        }
        return data;
    }

}
