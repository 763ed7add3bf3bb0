/*
 * Parses map connectors from server JSON, each with its list of connector points, and maps a
 * connector to a DBMapConnectorModel row. Unlike the point parser, this parser reads catalog_id
 * from the JSON itself. It then passes catalog_id and map_connector_type_id down to every point
 * parsed from "map_connector_points". getDBModel copies only the connector's own fields, so the
 * points must be converted through their own getDBModel.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBMapConnectorModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMapConnectorModel {
    public int id;
    public String created_at;
    public String updated_at;
    public int creator_user_id;
    public int catalog_id;

    public int map_connector_type_id;
    public String title;
    public String published_at;
    public int rank;

    public ArrayList<ServerMapConnectorPointModel> map_connector_points;

    public static ArrayList<ServerMapConnectorModel> parses(JSONObject jsonObject, String key) {
        return parses(JSONReader.getJSONArray(jsonObject, key));
    }

    /**
     * Returns an empty list rather than null when the array is null. Null elements and null
     * results are dropped, and server order is kept.
     */
    public static ArrayList<ServerMapConnectorModel> parses(JSONArray jsonArray) {
        ArrayList<ServerMapConnectorModel> ret = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerMapConnectorModel serverMapConnectorModel = parse(jsonObject);
                    if (serverMapConnectorModel != null) {
                        ret.add(serverMapConnectorModel);
                    }
                }
            }
        }
        return ret;
    }

    public static ServerMapConnectorModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    /**
     * Returns null only for a null object. Every other field comes straight from its JSON key of
     * the same name.
     */
    public static ServerMapConnectorModel parse(JSONObject jsonObject) {
        ServerMapConnectorModel ret = null;
        if (jsonObject != null) {
            ret = new ServerMapConnectorModel();

            ret.id = JSONReader.getInt(jsonObject, "id");
            ret.created_at = JSONReader.getString(jsonObject, "created_at");
            ret.updated_at = JSONReader.getString(jsonObject, "updated_at");
            ret.creator_user_id = JSONReader.getInt(jsonObject, "creator_user_id");
            ret.catalog_id = JSONReader.getInt(jsonObject, "catalog_id");

            ret.map_connector_type_id = JSONReader.getInt(jsonObject, "map_connector_type_id");
            ret.title = JSONReader.getString(jsonObject, "title");
            ret.published_at = JSONReader.getString(jsonObject, "published_at");
            ret.rank = JSONReader.getInt(jsonObject, "rank");
            // Has to run after catalog_id and map_connector_type_id are read, because their values
            // are passed to each point. If it ran earlier, every point would get 0 for both.
            ret.map_connector_points = ServerMapConnectorPointModel.parses(jsonObject, "map_connector_points", ret.catalog_id, ret.map_connector_type_id);
        }
        return ret;
    }

    /**
     * The map_connector_points list is not copied into the row.
     */
    public DBMapConnectorModel getDBModel() {
        DBMapConnectorModel ret = new DBMapConnectorModel();

        ret.id = id;
        ret.created_at = created_at;
        ret.updated_at = updated_at;
        ret.creator_user_id = creator_user_id;
        ret.catalog_id = catalog_id;

        ret.map_connector_type_id = map_connector_type_id;
        ret.title = title;
        ret.published_at = published_at;
        ret.rank = rank;

        return ret;
    }
}
