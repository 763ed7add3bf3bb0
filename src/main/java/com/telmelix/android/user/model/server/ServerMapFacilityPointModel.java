/*
 * Parses published points of a map facility from server JSON and maps each one to a
 * DBMapFacilityPointModel row. The caller, in practice the facility parser, supplies catalog_id,
 * and every other field comes from the point's own JSON, including map_facility_id and
 * map_point_id. List parsing keeps server order, skips null elements and null results, and never
 * returns null.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBMapFacilityPointModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMapFacilityPointModel {
    public int id;
    public int catalog_id;
    public String created_at;
    public String updated_at;
    public int creator_user_id;
    public int map_facility_id;
    public int map_point_id;
    public String title;
    public String published_at;
    public int rank;

    public static ArrayList<ServerMapFacilityPointModel> parses(JSONObject jsonObject, String key, int catalog_id) {
        return parses(JSONReader.getJSONArray(jsonObject, key), catalog_id);
    }

    /**
     * Gives each parsed point the same catalog id. An empty or null array gives an empty list.
     */
    public static ArrayList<ServerMapFacilityPointModel> parses(JSONArray jsonArray, int catalog_id) {
        ArrayList<ServerMapFacilityPointModel> ret = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerMapFacilityPointModel serverMapFacilityPointModel = parse(jsonObject, catalog_id);
                    if (serverMapFacilityPointModel != null) {
                        ret.add(serverMapFacilityPointModel);
                    }
                }
            }
        }
        return ret;
    }

    public static ServerMapFacilityPointModel parse(JSONObject jsonObject, String key, int catalog_id) {
        return parse(JSONReader.getJSONObject(jsonObject, key), catalog_id);
    }

    /**
     * Returns null only for a null object.
     */
    public static ServerMapFacilityPointModel parse(JSONObject jsonObject, int catalog_id) {
        ServerMapFacilityPointModel ret = null;
        if (jsonObject != null) {
            ret = new ServerMapFacilityPointModel();
            ret.id = JSONReader.getInt(jsonObject, "id");
            // Comes from the argument rather than from the JSON.
            ret.catalog_id = catalog_id;
            ret.created_at = JSONReader.getString(jsonObject, "created_at");
            ret.updated_at = JSONReader.getString(jsonObject, "updated_at");
            ret.creator_user_id = JSONReader.getInt(jsonObject, "creator_user_id");
            ret.map_facility_id = JSONReader.getInt(jsonObject, "map_facility_id");
            ret.map_point_id = JSONReader.getInt(jsonObject, "map_point_id");
            ret.title = JSONReader.getString(jsonObject, "title");
            ret.published_at = JSONReader.getString(jsonObject, "published_at");
            ret.rank = JSONReader.getInt(jsonObject, "rank");
        }
        return ret;
    }

    /**
     * Copies each field one to one into a new row on every call.
     */
    public DBMapFacilityPointModel getDBModel() {
        DBMapFacilityPointModel ret = new DBMapFacilityPointModel();

        ret.id = id;
        ret.catalog_id = catalog_id;
        ret.created_at = created_at;
        ret.updated_at = updated_at;
        ret.creator_user_id = creator_user_id;
        ret.map_facility_id = map_facility_id;
        ret.map_point_id = map_point_id;
        ret.title = title;
        ret.published_at = published_at;
        ret.rank = rank;

        return ret;
    }
}
