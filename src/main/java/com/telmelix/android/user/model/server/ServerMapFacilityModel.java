/*
 * Parses map facilities from server JSON, together with their published facility points, and maps
 * a facility to a DBMapFacilityModel row. catalog_id is read from the facility's JSON and then
 * passed to each point parsed from "published_map_facility_points". getDBModel covers only the
 * facility's own fields, so its points are converted separately through their own getDBModel.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBMapFacilityModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMapFacilityModel {
    public int id;
    public String created_at;
    public String updated_at;
    public int creator_user_id;
    public int catalog_id;
    public String title;
    public String published_at;
    public int rank;

    public ArrayList<ServerMapFacilityPointModel> published_map_facility_points;

    public static ArrayList<ServerMapFacilityModel> parses(JSONObject jsonObject, String key) {
        return parses(JSONReader.getJSONArray(jsonObject, key));
    }

    /**
     * Null array gives an empty list; null elements or results are skipped, and order is kept.
     */
    public static ArrayList<ServerMapFacilityModel> parses(JSONArray jsonArray) {
        ArrayList<ServerMapFacilityModel> ret = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerMapFacilityModel serverMapFacilityModel = parse(jsonObject);
                    if (serverMapFacilityModel != null) {
                        ret.add(serverMapFacilityModel);
                    }
                }
            }
        }
        return ret;
    }

    public static ServerMapFacilityModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    /**
     * Returns null only for a null object.
     */
    public static ServerMapFacilityModel parse(JSONObject jsonObject) {
        ServerMapFacilityModel ret = null;
        if (jsonObject != null) {
            ret = new ServerMapFacilityModel();

            ret.id = JSONReader.getInt(jsonObject, "id");
            ret.created_at = JSONReader.getString(jsonObject, "created_at");
            ret.updated_at = JSONReader.getString(jsonObject, "updated_at");
            ret.creator_user_id = JSONReader.getInt(jsonObject, "creator_user_id");
            ret.catalog_id = JSONReader.getInt(jsonObject, "catalog_id");

            ret.title = JSONReader.getString(jsonObject, "title");
            ret.published_at = JSONReader.getString(jsonObject, "published_at");
            ret.rank = JSONReader.getInt(jsonObject, "rank");

            // Runs after catalog_id is set, because the point parser takes that value; run
            // earlier, each point would get 0.
            ret.published_map_facility_points = ServerMapFacilityPointModel.parses(jsonObject, "published_map_facility_points", ret.catalog_id);
        }
        return ret;
    }

    /**
     * The published_map_facility_points list does not go into the row.
     */
    public DBMapFacilityModel getDBModel() {
        DBMapFacilityModel ret = new DBMapFacilityModel();

        ret.id = id;
        ret.created_at = created_at;
        ret.updated_at = updated_at;
        ret.creator_user_id = creator_user_id;
        ret.catalog_id = catalog_id;

        ret.title = title;
        ret.published_at = published_at;
        ret.rank = rank;

        return ret;
    }
}
