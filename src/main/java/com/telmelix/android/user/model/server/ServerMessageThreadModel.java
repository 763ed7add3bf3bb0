/*
 * Holds one message thread from the server, with its people, type, status, source and reply
 * messages, and converts it into a DBMessageThreadModel row. parse reads the numeric ids and text
 * fields, then the nested objects, and last the reply list. It passes the thread's catalog_id into
 * ServerMessageModel, so each reply is tagged with the thread's catalog. parses maps parse over a
 * JSON array. getDBModel flattens type, status, creator and source into titles, an id and a name.
 * It leaves out the replies and the assigned user; replies are converted through their own
 * getDBModel.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBMessageThreadModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMessageThreadModel {

    public int id;
    public String created_at;
    public String updated_at;
    public int catalog_id;
    public int message_type_id;
    public int message_status_id;
    public int creator_user_id;
    public int assigned_user_id;
    public int product_id;
    public int category_id;
    public int order_id;
    public int catalog_address_id;
    public int message_broadcast_id;
    /**
     * These ids are stored as sent. parse fills the nested objects separately, so an id and its
     * matching object are never checked against each other.
     */
    public int reference_message_thread_id;

    // Message Thread Model
    public String title;
    public String alternate_name;
    public String alternate_email;
    public String latitude;
    public String longitude;
    public String reverse_geocode;
    public int source_type_id;

    // Non Primitive Datatype
    public ServerMessageUserModel creator_user;
    public ServerMessageUserModel assigned_user;
    public ServerMessageTypeModel message_type;
    public ServerMessageStatusModel message_status;
    public ServerSourceTypeModel source_type;
    /**
     * Built from reply_messages with this thread's catalog_id; it is an empty list when no array
     * is read.
     */
    public ArrayList<ServerMessageModel> reply_messages;

    public static ServerMessageThreadModel parse(JSONObject jsObject, String property) {
        return parse(JSONReader.getJSONObject(jsObject, property));
    }

    public static ServerMessageThreadModel parse(JSONObject jsObject) {
        ServerMessageThreadModel data = null;
        if (jsObject != null) {
            data = new ServerMessageThreadModel();
            data.id = JSONReader.getInt(jsObject, "id");
            data.created_at = JSONReader.getString(jsObject, "created_at");
            data.updated_at = JSONReader.getString(jsObject, "updated_at");
            // Read before the nested parsers run, because the reply_messages call below needs it.
            data.catalog_id = JSONReader.getInt(jsObject, "catalog_id");
            data.message_type_id = JSONReader.getInt(jsObject, "message_type_id");
            data.message_status_id = JSONReader.getInt(jsObject, "message_status_id");
            data.creator_user_id = JSONReader.getInt(jsObject, "creator_user_id");
            data.assigned_user_id = JSONReader.getInt(jsObject, "assigned_user_id");
            data.product_id = JSONReader.getInt(jsObject, "product_id");
            data.category_id = JSONReader.getInt(jsObject, "category_id");
            data.order_id = JSONReader.getInt(jsObject, "order_id");
            data.catalog_address_id = JSONReader.getInt(jsObject, "catalog_address_id");
            data.message_broadcast_id = JSONReader.getInt(jsObject, "message_broadcast_id");
            data.reference_message_thread_id = JSONReader.getInt(jsObject, "reference_message_thread_id");
            data.title = JSONReader.getString(jsObject, "title");
            data.alternate_name = JSONReader.getString(jsObject, "alternate_name");
            data.alternate_email = JSONReader.getString(jsObject, "alternate_email");
            data.latitude = JSONReader.getString(jsObject, "latitude");
            data.longitude = JSONReader.getString(jsObject, "longitude");
            data.reverse_geocode = JSONReader.getString(jsObject, "reverse_geocode");
            data.source_type_id = JSONReader.getInt(jsObject, "source_type_id");
            data.creator_user = ServerMessageUserModel.parse(jsObject, "creator_user");
            data.assigned_user = ServerMessageUserModel.parse(jsObject, "assigned_user");
            data.message_type = ServerMessageTypeModel.parse(jsObject, "message_type");
            data.message_status = ServerMessageStatusModel.parse(jsObject, "message_status");
            data.source_type = ServerSourceTypeModel.parse(jsObject, "source_type");
            // Must stay after catalog_id is set. For example, a thread with catalog_id 12 gives
            // every reply catalog_id 12, whatever the reply JSON holds.
            data.reply_messages = ServerMessageModel.parses(jsObject, "reply_messages", data.catalog_id);
        }
        return data;
    }

    public static ArrayList<ServerMessageThreadModel> parses(JSONObject jsObject, String property) {
        return parses(JSONReader.getJSONArray(jsObject, property));
    }

    /**
     * A null array gives an empty list, and slots that give no object are dropped.
     */
    public static ArrayList<ServerMessageThreadModel> parses(JSONArray jsArray) {
        ArrayList<ServerMessageThreadModel> datas = new ArrayList<>();
        if (jsArray != null) {
            for (int i = 0; i < jsArray.length(); i++) {
                JSONObject jsObject = JSONReader.getJSONObject(jsArray, i);
                if (jsObject != null) {
                    ServerMessageThreadModel data = parse(jsObject);
                    if (data != null) {
                        datas.add(data);
                    }
                }
            }
        }
        return datas;
    }

    /**
     * message_type, message_status, creator_user and source_type are dereferenced without null
     * checks, so all four must have been parsed from the JSON first. The creator id comes from
     * creator_user.id, not from creator_user_id. message_type_id, message_status_id,
     * assigned_user_id, message_broadcast_id, source_type_id and the coordinates are not copied.
     */
    public DBMessageThreadModel getDBModel() {
        DBMessageThreadModel data = new DBMessageThreadModel();
        data.id = id;
        data.catalog_id = catalog_id;
        data.created_at = created_at;
        data.updated_at = updated_at;
        data.message_type = message_type.title;
        data.message_status = message_status.title;
        data.creator_user_id = creator_user.id;
        data.creator_user_name = creator_user.name;
        data.product_id = product_id;
        data.category_id = category_id;
        data.order_id = order_id;
        data.catalog_address_id = catalog_address_id;
        data.reference_message_thread_id = reference_message_thread_id;
        data.title = title;
        data.alternate_name = alternate_name;
        data.alternate_email = alternate_email;
        data.source_type = source_type.title;
        return data;
    }

}
