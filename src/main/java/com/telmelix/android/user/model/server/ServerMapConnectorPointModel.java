/*
 * Parses the points that link a map connector to a map point, and maps each one to a
 * DBMapConnectorPointModel row. The parent connector supplies catalog_id and
 * map_connector_type_id, which are not read from the point's JSON, while map_connector_id is read
 * from the JSON. The two track flags are read separately, so both, either or neither may be true.
 * List parsing skips null elements and null results and never returns null.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBMapConnectorPointModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMapConnectorPointModel {
    public int id;
    public int catalog_id;
    public String created_at;
    public String updated_at;
    public int creator_user_id;
    public int map_connector_type_id;
    public int map_connector_id;
    public int map_point_id;
    public boolean is_map_to_connector_track;
    public boolean is_connector_to_map_track;
    public int rank;

    public static ArrayList<ServerMapConnectorPointModel> parses(JSONObject jsonObject, String key, int catalog_id, int map_connector_type_id) {
        return parses(JSONReader.getJSONArray(jsonObject, key), catalog_id, map_connector_type_id);
    }

    /**
     * Each element gets the same catalog and type ids. For example, three objects parsed with
     * catalog 5 and type 2 give three points that all carry 5 and 2.
     */
    public static ArrayList<ServerMapConnectorPointModel> parses(JSONArray jsonArray, int catalog_id, int map_connector_type_id) {
        ArrayList<ServerMapConnectorPointModel> ret = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerMapConnectorPointModel serverMapConnectorPointModel = parse(jsonObject, catalog_id, map_connector_type_id);
                    if (serverMapConnectorPointModel != null) {
                        ret.add(serverMapConnectorPointModel);
                    }
                }
            }
        }
        return ret;
    }

    public static ServerMapConnectorPointModel parse(JSONObject jsonObject, String key, int catalog_id, int map_connector_type_id) {
        return parse(JSONReader.getJSONObject(jsonObject, key), catalog_id, map_connector_type_id);
    }

    /**
     * Returns null only for a null object. Each field is then set from either the arguments or the
     * JSON.
     */
    public static ServerMapConnectorPointModel parse(JSONObject jsonObject, int catalog_id, int map_connector_type_id) {
        ServerMapConnectorPointModel ret = null;
        if (jsonObject != null) {
            ret = new ServerMapConnectorPointModel();
            ret.id = JSONReader.getInt(jsonObject, "id");
            ret.catalog_id = catalog_id;
            ret.created_at = JSONReader.getString(jsonObject, "created_at");
            ret.updated_at = JSONReader.getString(jsonObject, "updated_at");
            ret.creator_user_id = JSONReader.getInt(jsonObject, "creator_user_id");
            // Comes from the argument even if the point's JSON has a field of its own with this
            // name.
            ret.map_connector_type_id = map_connector_type_id;
            ret.map_connector_id = JSONReader.getInt(jsonObject, "map_connector_id");
            ret.map_point_id = JSONReader.getInt(jsonObject, "map_point_id");
            // Read on its own, with no check against the flag below.
            ret.is_map_to_connector_track = JSONReader.getBoolean(jsonObject, "is_map_to_connector_track");
            ret.is_connector_to_map_track = JSONReader.getBoolean(jsonObject, "is_connector_to_map_track");
            ret.rank = JSONReader.getInt(jsonObject, "rank");
        }
        return ret;
    }

    /**
     * Copies every field one to one into a new row.
     */
    public DBMapConnectorPointModel getDBModel() {
        DBMapConnectorPointModel ret = new DBMapConnectorPointModel();

        ret.id = id;
        ret.catalog_id = catalog_id;
        ret.created_at = created_at;
        ret.updated_at = updated_at;
        ret.creator_user_id = creator_user_id;
        ret.map_connector_type_id = map_connector_type_id;
        ret.map_connector_id = map_connector_id;
        ret.map_point_id = map_point_id;
        ret.is_map_to_connector_track = is_map_to_connector_track;
        ret.is_connector_to_map_track = is_connector_to_map_track;
        ret.rank = rank;

        return ret;
    }
}
