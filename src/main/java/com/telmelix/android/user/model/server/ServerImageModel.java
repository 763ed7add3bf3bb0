/*
 * Parses server JSON for images into ServerImageModel objects and copies them into DBImageModel
 * rows. The caller supplies the catalog id and the name of the JSON field that holds the owner's
 * id, so one parser serves images that belong to different kinds of record. The list overload
 * skips null elements and null results, and it never returns null. Metadata is kept as a
 * serialized JSON string, and the nested colors object is flattened into four color columns when
 * it is present.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBImageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerImageModel {
    public int id;
    public int catalog_id;
    public int owner_id;
    public String title;
    public String uri;
    public String ext;
    public String original_file_name;
    public String checksum_sha256;
    public long _byte;
    public int rank;
    public String metadata;
    public ServerColorModel colors;

    public static ServerImageModel parse(JSONObject jsonObject, String key, int catalog_id, String foreign_key) {
        return parse(JSONReader.getJSONObject(jsonObject, key), catalog_id, foreign_key);
    }

    /**
     * Returns null only for a null object. The catalog id is taken from the argument, and the
     * other fields come from the JSON.
     */
    public static ServerImageModel parse(JSONObject jsonObject, int catalog_id, String foreign_key) {
        ServerImageModel ret = null;
        if (jsonObject != null) {
            ret = new ServerImageModel();
            ret.id = JSONReader.getInt(jsonObject, "id");
            ret.catalog_id = catalog_id;
            // The owner id is read from the field named by the caller
            ret.owner_id = JSONReader.getInt(jsonObject, foreign_key);
            ret.title = JSONReader.getString(jsonObject, "title");
            ret.uri = JSONReader.getString(jsonObject, "uri");
            ret.ext = JSONReader.getString(jsonObject, "ext");
            ret.original_file_name = JSONReader.getString(jsonObject, "original_file_name");
            ret.checksum_sha256 = JSONReader.getString(jsonObject, "checksum_sha256");
            // The JSON key "byte" is stored in _byte because byte is a Java keyword; it is read as
            // a long.
            ret._byte = JSONReader.getLong(jsonObject, "byte");
            ret.rank = JSONReader.getInt(jsonObject, "rank");
            // An empty JSONObject is passed as the fallback so that toString always has an object
            // to call. When the fallback is used, metadata becomes "{}".
            ret.metadata = JSONReader.getJSONObject(jsonObject, "metadata", new JSONObject()).toString();
            // colors may end up null, and getDBModel checks for that before it reads it.
            ret.colors = ServerColorModel.parse(jsonObject, "colors");
        }
        return ret;
    }

    public static ArrayList<ServerImageModel> parses(JSONObject jsonObject, String key, int catalog_id, String foreign_key) {
        return parses(JSONReader.getJSONArray(jsonObject, key), catalog_id, foreign_key);
    }

    /**
     * Returns a new list that may be empty and is never null; it keeps the array's order.
     */
    public static ArrayList<ServerImageModel> parses(JSONArray jsonArray, int catalog_id, String foreign_key) {
        ArrayList<ServerImageModel> ret = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerImageModel imageModel = parse(jsonObject, catalog_id, foreign_key);
                    if (imageModel != null) {
                        ret.add(imageModel);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Copies each scalar field one to one. When colors is null, the four color columns keep
     * whatever DBImageModel starts them with.
     */
    public DBImageModel getDBModel() {
        DBImageModel ret = new DBImageModel();

        ret.id = id;
        ret.catalog_id = catalog_id;
        ret.owner_id = owner_id;
        ret.title = title;
        ret.uri = uri;
        ret.ext = ext;
        ret.original_file_name = original_file_name;
        ret.checksum_sha256 = checksum_sha256;
        ret._byte = _byte;
        ret.rank = rank;
        ret.metadata = metadata;

        if (colors != null) {
            ret.color_left = colors.left;
            ret.color_right = colors.right;
            ret.color_top = colors.top;
            ret.color_bottom = colors.bottom;
        }

        return ret;
    }
}
