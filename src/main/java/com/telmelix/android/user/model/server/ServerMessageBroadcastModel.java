/*
 * Holds one broadcast message for a catalog, filled from a JSON object with matching keys. The
 * constructor is private, so the parse methods are the only way to create an instance, and both
 * return null when there is no object to read. It has no DB conversion of its own:
 * ServerMessageBroadcastUserModel copies its product, address, title and message fields into its
 * own DB row.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerMessageBroadcastModel {

    public int id;
    public String created_at;
    public String updated_at;
    public int catalog_id;
    public int message_type_id;
    public int message_status_id;
    public int creator_user_id;
    public int product_id;
    public int catalog_address_id;
    public String title;
    public String message;
    /**
     * Coordinates are kept as the strings the server sent; no numeric parsing happens here.
     */
    public String latitude;
    public String longitude;
    public int source_type_id;

    private ServerMessageBroadcastModel() {
        // do nothing
    }

    /**
     * Looks up the child object under property and parses it, which is how
     * ServerMessageBroadcastUserModel reads its message_broadcast key.
     */
    public static ServerMessageBroadcastModel parse(JSONObject jsObject, String property) {
        return parse(JSONReader.getJSONObject(jsObject, property));
    }

    public static ServerMessageBroadcastModel parse(JSONObject jsObject) {
        ServerMessageBroadcastModel data = null;
        if (jsObject != null) {
            data = new ServerMessageBroadcastModel();
            data.id = JSONReader.getInt(jsObject, "id");
            data.created_at = JSONReader.getString(jsObject, "created_at");
            data.updated_at = JSONReader.getString(jsObject, "updated_at");
            data.catalog_id = JSONReader.getInt(jsObject, "catalog_id");
            data.message_type_id = JSONReader.getInt(jsObject, "message_type_id");
            data.message_status_id = JSONReader.getInt(jsObject, "message_status_id");
            data.creator_user_id = JSONReader.getInt(jsObject, "creator_user_id");
            data.product_id = JSONReader.getInt(jsObject, "product_id");
            data.catalog_address_id = JSONReader.getInt(jsObject, "catalog_address_id");
            data.title = JSONReader.getString(jsObject, "title");
            data.message = JSONReader.getString(jsObject, "message");
            data.latitude = JSONReader.getString(jsObject, "latitude");
            data.longitude = JSONReader.getString(jsObject, "longitude");
            data.source_type_id = JSONReader.getInt(jsObject, "source_type_id");
        }
        return data;
    }

}
