/*
 * Holds one map record from the server, fills it from a JSON object and flattens it into a
 * DBMapModel for local storage. parse reads the scalar fields first. It then passes the map's
 * catalog_id to ServerImageModel for the logo and layout images and to ServerMapPointModel for the
 * nested points, so every point shares the map's catalog. parses walks a JSON array and collects
 * the non-null results. getDBModel copies the scalars and spreads each image into uri, ext, four
 * edge colours and metadata columns; the points are not copied there and go through their own
 * getDBModel.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBMapModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMapModel {

    public int id;
    public String created_at;
    public String updated_at;
    public String hash_id;
    public int creator_user_id;
    public int catalog_id;
    public String title;
    public int rank;
    public boolean is_multi_story;

    /**
     * Built by parse from the map_points array; each element already carries this map's
     * catalog_id.
     */
    public ArrayList<ServerMapPointModel> map_points;
    public ServerImageModel map_logo;
    public ServerImageModel map_layout;

    /**
     * Image columns keep the DBMapModel defaults when the matching image object is absent, and the
     * four colour columns do the same when the image has no colors.
     */
    public DBMapModel getDBModel() {
        DBMapModel data = new DBMapModel();
        data.id = id;
        data.created_at = created_at;
        data.updated_at = updated_at;
        data.hash_id = hash_id;
        data.creator_user_id = creator_user_id;
        data.catalog_id = catalog_id;
        data.title = title;
        data.rank = rank;
        // Not read from the server: every map converted here is stored with a normalization of
        // exactly 1.0.
        data.map_normalization = 1.0;
        data.is_multi_story = is_multi_story;

        if (map_logo != null) {
            data.map_logo_uri = map_logo.uri;
            data.map_logo_ext = map_logo.ext;
            if (map_logo.colors != null) {
                data.map_logo_color_left = map_logo.colors.left;
                data.map_logo_color_right = map_logo.colors.right;
                data.map_logo_color_top = map_logo.colors.top;
                data.map_logo_color_bottom = map_logo.colors.bottom;
            }
            data.map_logo_metadata = map_logo.metadata;
        }

        if (map_layout != null) {
            data.map_layout_uri = map_layout.uri;
            data.map_layout_ext = map_layout.ext;
            if (map_layout.colors != null) {
                data.map_layout_color_left = map_layout.colors.left;
                data.map_layout_color_right = map_layout.colors.right;
                data.map_layout_color_top = map_layout.colors.top;
                data.map_layout_color_bottom = map_layout.colors.bottom;
            }
            data.map_layout_metadata = map_layout.metadata;
        }

        return data;
    }

    public static ArrayList<ServerMapModel> parses(JSONObject jsObject, String property) {
        return parses(JSONReader.getJSONArray(jsObject, property));
    }

    /**
     * Returns an empty list, not null, when the array is null. Array slots that give no object,
     * and objects that parse to null, are skipped, so the list can be shorter than the array.
     */
    public static ArrayList<ServerMapModel> parses(JSONArray jsArray) {
        ArrayList<ServerMapModel> datas = new ArrayList<>();
        if (jsArray != null) {
            for (int index = 0; index < jsArray.length(); index++) {
                JSONObject jsObject = JSONReader.getJSONObject(jsArray, index);
                if (jsObject != null) {
                    ServerMapModel data = parse(jsObject);
                    if (data != null) {
                        datas.add(data);
                    }
                }
            }
        }

        return datas;
    }

    public static ServerMapModel parse(JSONObject jsObject, String property) {
        return parse(JSONReader.getJSONObject(jsObject, property));
    }

    public static ServerMapModel parse(JSONObject jsObject) {
        ServerMapModel data = null;
        if (jsObject != null) {
            data = new ServerMapModel();
            data.id = JSONReader.getInt(jsObject, "id");
            data.created_at = JSONReader.getString(jsObject, "created_at");
            data.updated_at = JSONReader.getString(jsObject, "updated_at");
            data.hash_id = JSONReader.getString(jsObject, "hash_id");
            data.creator_user_id = JSONReader.getInt(jsObject, "creator_user_id");
            data.catalog_id = JSONReader.getInt(jsObject, "catalog_id");
            data.title = JSONReader.getString(jsObject, "title");
            data.rank = JSONReader.getInt(jsObject, "rank");
            data.is_multi_story = JSONReader.getBoolean(jsObject, "is_multi_story");
            // catalog_id must be assigned above before these three calls, because its value is
            // passed into the nested image and point parsers.
            data.map_logo = ServerImageModel.parse(jsObject, "map_logo", data.catalog_id, "map_id");
            data.map_layout = ServerImageModel.parse(jsObject, "map_layout", data.catalog_id, "map_id");
            data.map_points = ServerMapPointModel.parses(jsObject, "map_points", data.catalog_id);
        }
        return data;
    }

}
