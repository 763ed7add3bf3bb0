/*
 * Links one user to a broadcast message and its message thread, parsed from server JSON together
 * with the embedded broadcast. parse reads the link's own ids, then hands the message_broadcast
 * child to ServerMessageBroadcastModel. getDBModel merges the two into one
 * DBMessageBroadcastUserModel row: ids come from the link, while product, address, title and
 * message text come from the broadcast. parses applies parse across a JSON array.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBMessageBroadcastUserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMessageBroadcastUserModel {

    public int id;
    public String created_at;
    public String updated_at;
    public int user_id;
    public int catalog_id;
    public int message_broadcast_id;
    public int message_thread_id;

    // Message Broadcast Model
    public ServerMessageBroadcastModel message_broadcast;

    /**
     * Private, so instances come only from parse.
     */
    private ServerMessageBroadcastUserModel() {
        // do nothing
    }

    /**
     * updated_at and user_id are read by parse but are not copied into the DB row. When no
     * broadcast was embedded, the four broadcast columns keep the DB model's defaults instead of
     * failing.
     */
    public DBMessageBroadcastUserModel getDBModel() {
        DBMessageBroadcastUserModel data = new DBMessageBroadcastUserModel();
        data.id = id;
        data.created_at = created_at;
        data.catalog_id = catalog_id;
        data.message_broadcast_id = message_broadcast_id;
        data.message_thread_id = message_thread_id;
        if (message_broadcast != null) {
            data.product_id = message_broadcast.product_id;
            data.catalog_address_id = message_broadcast.catalog_address_id;
            data.title = message_broadcast.title;
            data.message = message_broadcast.message;
        }

        return data;
    }

    public static ServerMessageBroadcastUserModel parse(JSONObject jsObject, String property) {
        return parse(JSONReader.getJSONObject(jsObject, property));
    }

    public static ServerMessageBroadcastUserModel parse(JSONObject jsObject) {
        ServerMessageBroadcastUserModel data = null;
        if (jsObject != null) {
            data = new ServerMessageBroadcastUserModel();
            data.id = JSONReader.getInt(jsObject, "id");
            data.created_at = JSONReader.getString(jsObject, "created_at");
            data.updated_at = JSONReader.getString(jsObject, "updated_at");
            data.user_id = JSONReader.getInt(jsObject, "user_id");
            data.catalog_id = JSONReader.getInt(jsObject, "catalog_id");
            data.message_broadcast_id = JSONReader.getInt(jsObject, "message_broadcast_id");
            data.message_thread_id = JSONReader.getInt(jsObject, "message_thread_id");
            // Null when no message_broadcast object is read, a case that getDBModel allows for.
            data.message_broadcast = ServerMessageBroadcastModel.parse(jsObject, "message_broadcast");
        }
        return data;
    }

    public static ArrayList<ServerMessageBroadcastUserModel> parses(JSONObject jsObject, String property) {
        return parses(JSONReader.getJSONArray(jsObject, property));
    }

    /**
     * A null array gives an empty list. Slots that give no object are skipped, so list positions
     * need not match array indexes.
     */
    public static ArrayList<ServerMessageBroadcastUserModel> parses(JSONArray jsArray) {
        ArrayList<ServerMessageBroadcastUserModel> datas = new ArrayList<>();
        if (jsArray != null) {
            for (int i = 0; i < jsArray.length(); i++) {
                JSONObject jsObject = JSONReader.getJSONObject(jsArray, i);
                if (jsObject != null) {
                    ServerMessageBroadcastUserModel data = parse(jsObject);
                    if (data != null) {
                        datas.add(data);
                    }
                }
            }
        }
        return datas;
    }

}
