/*
 * Holds one message in a message thread from the server, with its embedded creator, status and
 * source type, and converts it into a DBMessageModel. catalog_id is not read from the message JSON
 * but supplied by the caller; ServerMessageThreadModel passes its own catalog_id when it parses a
 * thread's reply_messages. parse fills the scalar fields first and then the three nested objects.
 * getDBModel later takes names and titles from those nested objects instead of storing their ids.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBMessageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMessageModel {

    public int id;
    public String created_at;
    public String updated_at;
    public int creator_user_id;
    public int message_thread_id;
    public int message_status_id;
    public String message;
    public String latitude;
    public String longitude;
    public String reverse_geocode;
    public boolean is_note;
    public String read_by_user_at;
    public String read_by_business_at;
    public int source_type_id;

    /**
     * Set from the parse argument, not from JSON, so all messages parsed in one call share it.
     */
    public int catalog_id;
    public ServerMessageUserModel creator_user;
    public ServerMessageStatusModel message_status;
    public ServerSourceTypeModel source_type;

    public static ServerMessageModel parse(JSONObject jsObject, String property, int catalog_id) {
        return parse(JSONReader.getJSONObject(jsObject, property), catalog_id);
    }

    /**
     * Returns null for a null input object; otherwise the scalar fields are read from their
     * same-named keys before the nested objects are parsed.
     */
    public static ServerMessageModel parse(JSONObject jsObject, int catalog_id) {
        ServerMessageModel data = null;
        if (jsObject != null) {
            data = new ServerMessageModel();
            data.catalog_id = catalog_id;
            data.id = JSONReader.getInt(jsObject, "id");
            data.created_at = JSONReader.getString(jsObject, "created_at");
            data.updated_at = JSONReader.getString(jsObject, "updated_at");
            data.creator_user_id = JSONReader.getInt(jsObject, "creator_user_id");
            data.message_thread_id = JSONReader.getInt(jsObject, "message_thread_id");
            data.message_status_id = JSONReader.getInt(jsObject, "message_status_id");
            data.message = JSONReader.getString(jsObject, "message");
            data.latitude = JSONReader.getString(jsObject, "latitude");
            data.longitude = JSONReader.getString(jsObject, "longitude");
            data.reverse_geocode = JSONReader.getString(jsObject, "reverse_geocode");
            data.is_note = JSONReader.getBoolean(jsObject, "is_note");
            data.read_by_user_at = JSONReader.getString(jsObject, "read_by_user_at");
            data.read_by_business_at = JSONReader.getString(jsObject, "read_by_business_at");
            data.source_type_id = JSONReader.getInt(jsObject, "source_type_id");
            data.creator_user = ServerMessageUserModel.parse(jsObject, "creator_user");
            data.message_status = ServerMessageStatusModel.parse(jsObject, "message_status");
            data.source_type = ServerSourceTypeModel.parse(jsObject, "source_type");
        }

        return data;
    }

    public static ArrayList<ServerMessageModel> parses(JSONObject jsObject, String property, int catalog_id) {
        return parses(JSONReader.getJSONArray(jsObject, property), catalog_id);
    }

    /**
     * Passes the same catalog_id to every element. A null array yields an empty list, and slots
     * that give no object are skipped.
     */
    public static ArrayList<ServerMessageModel> parses(JSONArray jsArray, int catalog_id) {
        ArrayList<ServerMessageModel> datas = new ArrayList<>();
        if (jsArray != null) {
            for (int i = 0; i < jsArray.length(); i++) {
                JSONObject jsObject = JSONReader.getJSONObject(jsArray, i);
                if (jsObject != null) {
                    ServerMessageModel data = parse(jsObject, catalog_id);
                    if (data != null) {
                        datas.add(data);
                    }
                }
            }
        }
        return datas;
    }

    // DB Model Section
    public DBMessageModel getDBModel() {
        // creator_user, message_status and source_type are dereferenced without null checks, so
        // all three must have been present in the JSON given to parse. The creator id comes from
        // creator_user.id, not from creator_user_id, and message_sending_state is set to 0 for
        // every row built here. latitude, longitude, reverse_geocode, is_note and updated_at are
        // not carried over.
        DBMessageModel data = new DBMessageModel();
        data.id = id;
        data.catalog_id = catalog_id;
        data.created_at = created_at;
        data.creator_user_id = creator_user.id;
        data.creator_user_name = creator_user.name;
        data.message_thread_id = message_thread_id;
        data.message_status = message_status.title;
        data.message = message;
        data.message_sending_state = 0;
        data.read_by_user_at = read_by_user_at;
        data.read_by_business_at = read_by_business_at;
        data.source_type = source_type.title;
        return data;
    }

}
