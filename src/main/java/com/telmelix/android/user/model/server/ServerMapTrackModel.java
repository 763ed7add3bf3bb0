/*
 * Holds one track between two map points from the server and converts it into a DBMapTrackModel
 * with the same fields. Unlike the map point parser, it reads catalog_id from its own JSON, so
 * parse and parses need no catalog argument. The track refers to its endpoints only by the ids in
 * start_map_point_id and end_map_point_id; no point objects are parsed or linked here.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBMapTrackModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMapTrackModel {

    public int id;
    public String created_at;
    public String updated_at;
    public int creator_user_id;
    public int catalog_id;
    /**
     * Ids of the map points at either end, stored as plain ints; nothing in this class looks those
     * points up.
     */
    public int start_map_point_id;
    public int end_map_point_id;
    public String published_at;
    public boolean is_oneway;
    public int rank;

    /**
     * A field-for-field copy: every field that parse reads reaches the DB model, and no defaults
     * are filled in.
     */
    public DBMapTrackModel getDBModel() {
        DBMapTrackModel data = new DBMapTrackModel();
        data.id = id;
        data.created_at = created_at;
        data.updated_at = updated_at;
        data.creator_user_id = creator_user_id;
        data.catalog_id = catalog_id;
        data.start_map_point_id = start_map_point_id;
        data.end_map_point_id = end_map_point_id;
        data.published_at = published_at;
        data.is_oneway = is_oneway;
        data.rank = rank;
        return data;
    }

    public static ArrayList<ServerMapTrackModel> parses(JSONObject jsObject, String property) {
        return parses(JSONReader.getJSONArray(jsObject, property));
    }

    /**
     * Returns an empty list rather than null for a null array, and drops array slots that give no
     * object.
     */
    public static ArrayList<ServerMapTrackModel> parses(JSONArray jsArray) {
        ArrayList<ServerMapTrackModel> datas = new ArrayList<>();
        if (jsArray != null) {
            for (int index = 0; index < jsArray.length(); index++) {
                JSONObject jsObject = JSONReader.getJSONObject(jsArray, index);
                if (jsObject != null) {
                    ServerMapTrackModel data = parse(jsObject);
                    if (data != null) {
                        datas.add(data);
                    }
                }
            }
        }

        return datas;
    }

    public static ServerMapTrackModel parse(JSONObject jsObject, String property) {
        return parse(JSONReader.getJSONObject(jsObject, property));
    }

    /**
     * Returns null only when the input object is null; otherwise each field is filled from the key
     * of the same name.
     */
    public static ServerMapTrackModel parse(JSONObject jsObject) {
        ServerMapTrackModel data = null;
        if (jsObject != null) {
            data = new ServerMapTrackModel();
            data.id = JSONReader.getInt(jsObject, "id");
            data.created_at = JSONReader.getString(jsObject, "created_at");
            data.updated_at = JSONReader.getString(jsObject, "updated_at");
            data.creator_user_id = JSONReader.getInt(jsObject, "creator_user_id");
            data.catalog_id = JSONReader.getInt(jsObject, "catalog_id");
            data.start_map_point_id = JSONReader.getInt(jsObject, "start_map_point_id");
            data.end_map_point_id = JSONReader.getInt(jsObject, "end_map_point_id");
            data.published_at = JSONReader.getString(jsObject, "published_at");
            data.is_oneway = JSONReader.getBoolean(jsObject, "is_oneway");
            data.rank = JSONReader.getInt(jsObject, "rank");
        }

        return data;
    }

}
