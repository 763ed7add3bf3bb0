/*
 * Holds one point on a map from the server, with its x and y position, and converts it into a
 * DBMapPointModel row. The parse methods take catalog_id as an argument instead of reading it from
 * JSON, so the caller decides which catalog each point belongs to; the enclosing map's parser
 * passes its own. parses turns a JSON array into a list of points and skips entries that are not
 * objects.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBMapPointModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMapPointModel {

    public int id;
    public String created_at;
    public String updated_at;
    public String hash_id;
    public int creator_user_id;
    public int catalog_id;
    /**
     * Id of the owning map, read from the point's own JSON rather than taken from the caller.
     */
    public int map_id;
    public int map_x;
    public int map_y;

    public DBMapPointModel getDBModel() {
        DBMapPointModel data = new DBMapPointModel();
        data.id = id;
        data.catalog_id = catalog_id;
        data.created_at = created_at;
        data.updated_at = updated_at;
        data.hash_id = hash_id;
        data.creator_user_id = creator_user_id;
        data.map_id = map_id;
        data.map_x = map_x;
        data.map_y = map_y;

        return data;
    }

    public static ArrayList<ServerMapPointModel> parses(JSONObject jsObject, String property, int catalog_id) {
        return parses(JSONReader.getJSONArray(jsObject, property), catalog_id);
    }

    /**
     * For example, a map whose catalog_id is 7 passes 7 here, and every point in the resulting
     * list gets catalog_id 7 whatever its JSON holds. A null array gives an empty list.
     */
    public static ArrayList<ServerMapPointModel> parses(JSONArray jsArray, int catalog_id) {
        ArrayList<ServerMapPointModel> datas = new ArrayList<>();
        if (jsArray != null) {
            for (int index = 0; index < jsArray.length(); index++) {
                JSONObject jsObject = JSONReader.getJSONObject(jsArray, index);
                if (jsObject != null) {
                    ServerMapPointModel data = parse(jsObject, catalog_id);
                    if (data != null) {
                        datas.add(data);
                    }
                }
            }
        }

        return datas;
    }

    public static ServerMapPointModel parse(JSONObject jsObject, String property, int catalog_id) {
        return parse(JSONReader.getJSONObject(jsObject, property), catalog_id);
    }

    public static ServerMapPointModel parse(JSONObject jsObject, int catalog_id) {
        ServerMapPointModel data = null;
        if (jsObject != null) {
            data = new ServerMapPointModel();
            data.id = JSONReader.getInt(jsObject, "id");
            // Taken from the argument; any catalog_id key in the point's JSON is ignored.
            data.catalog_id = catalog_id;
            data.created_at = JSONReader.getString(jsObject, "created_at");
            data.updated_at = JSONReader.getString(jsObject, "updated_at");
            data.hash_id = JSONReader.getString(jsObject, "hash_id");
            data.creator_user_id = JSONReader.getInt(jsObject, "creator_user_id");
            data.map_id = JSONReader.getInt(jsObject, "map_id");
            data.map_x = JSONReader.getInt(jsObject, "map_x");
            data.map_y = JSONReader.getInt(jsObject, "map_y");
        }

        return data;
    }

}
