package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

/**
 * Where a message or thread was written from (app, web, ...), nested in message threads and
 * messages. The DB rows keep only its title.
 */
public class ServerSourceTypeModel {

    public int id;
    public String title;

    public static ServerSourceTypeModel parse(JSONObject jsObject, String property) {
        return parse(JSONReader.getJSONObject(jsObject, property));
    }

    /**
     * Returns null only when jsObject is null.
     */
    public static ServerSourceTypeModel parse(JSONObject jsObject) {
        ServerSourceTypeModel data = null;
        if (jsObject != null) {
            data = new ServerSourceTypeModel();
            data.id = JSONReader.getInt(jsObject, "id");
            data.title = JSONReader.getString(jsObject, "title");
        }
        return data;
    }
}
