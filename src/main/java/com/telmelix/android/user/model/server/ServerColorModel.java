/*
 * Holds the four edge colors of an image (top, bottom, left and right) as the strings the server
 * sends, read from an optional JSON object.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerColorModel {

    public String top;
    public String bottom;
    public String left;
    public String right;

    /* parser */

    public static ServerColorModel parse(JSONObject object, String key){
        return parse(JSONReader.getJSONObject(object, key));
    }

    /**
     * Returns null when the object is null, so callers must check before reading the edges. A
     * missing key inside a present object takes JSONReader's fallback value.
     */
    public static ServerColorModel parse(JSONObject object) {
        ServerColorModel serverModel = null;
        if(object != null) {
            serverModel = new ServerColorModel();
            serverModel.top = JSONReader.getString(object, "top");
            serverModel.bottom = JSONReader.getString(object, "bottom");
            serverModel.left = JSONReader.getString(object, "left");
            serverModel.right = JSONReader.getString(object, "right");
        }
        return serverModel;
    }
}
