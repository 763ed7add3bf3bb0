/*
 * Turns server video JSON into ServerVideoModel objects and converts them into DBVideoModel rows
 * for local storage. The keyed overloads look up a child object or array and delegate, parses runs
 * parse on each array element, and parse maps each key to a field. getDBModel copies every field
 * and marks the row with the DOWNLOAD state.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.ui.utils.VideoHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerVideoModel {
    public int id;
    public String created_at;
    public String updated_at;
    public String published_at;
    public String hash_id;
    public int creator_user_id;
    public int catalog_id;
    public String uri;
    public String ext;
    public String original_file_name;
    /**
     * Kept as the string the server sends; nothing here computes or checks a hash against the
     * file.
     */
    public String checksum_sha256;
    public int width;
    public int height;
    /**
     * As an int this holds sizes only up to Integer.MAX_VALUE bytes, about 2 GB.
     */
    public int video_byte;
    public int rank;
    public String title;
    public String description;
    public DBVideoModel getDBModel() {
        DBVideoModel d = new DBVideoModel();
        d.id = id;
        d.created_at = created_at;
        d.updated_at = updated_at;
        d.published_at = published_at;
        d.hash_id = hash_id;
        d.creator_user_id = creator_user_id;
        d.catalog_id = catalog_id;
        d.uri = uri;
        d.ext = ext;
        d.original_file_name = original_file_name;
        d.checksum_sha256 = checksum_sha256;
        d.width = width;
        d.height = height;
        d.video_byte = video_byte;
        d.rank = rank;
        d.title = title;
        d.description = description;
        // Every converted row gets DOWNLOAD regardless of the JSON, since parse reads no state
        // from the payload; any other state has to be set after conversion.
        d.state = VideoHelper.VideoState.DOWNLOAD;
        return d;
    }
    public static ServerVideoModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    /**
     * A null input gives null. Keys absent from the object fall to JSONReader's own handling, so a
     * missing "width" or "height" does not stop parsing here.
     */
    public static ServerVideoModel parse(JSONObject jsonObject) {
        ServerVideoModel model = null;
        if (jsonObject != null) {
            model = new ServerVideoModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.created_at = JSONReader.getString(jsonObject, "created_at");
            model.updated_at = JSONReader.getString(jsonObject, "updated_at");
            model.published_at = JSONReader.getString(jsonObject, "published_at");
            model.hash_id = JSONReader.getString(jsonObject, "hash_id");
            model.creator_user_id = JSONReader.getInt(jsonObject, "creator_user_id");
            model.catalog_id = JSONReader.getInt(jsonObject, "catalog_id");
            model.uri = JSONReader.getString(jsonObject, "uri");
            model.ext = JSONReader.getString(jsonObject, "ext");
            model.original_file_name = JSONReader.getString(jsonObject, "original_file_name");
            model.checksum_sha256 = JSONReader.getString(jsonObject, "checksum_sha256");
            model.width = JSONReader.getInt(jsonObject, "width");
            model.height = JSONReader.getInt(jsonObject, "height");
            // The server key is "byte"; this is the only field whose JSON key differs from its
            // field name.
            model.video_byte = JSONReader.getInt(jsonObject, "byte");
            model.rank = JSONReader.getInt(jsonObject, "rank");
            model.title = JSONReader.getString(jsonObject, "title");
            model.description = JSONReader.getString(jsonObject, "description");
        }
        return model;
    }

    public static ArrayList<ServerVideoModel> parses(JSONObject jsonObject, String key) {
        return parses(JSONReader.getJSONArray(jsonObject, key));
    }

    /**
     * Elements that yield no object are skipped, and a null array gives an empty list, never null.
     */
    public static ArrayList<ServerVideoModel> parses(JSONArray jsonArray) {
        ArrayList<ServerVideoModel> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerVideoModel m = parse(jsonObject);
                    if (m != null) {
                        list.add(m);
                    }
                }
            }
        }
        return list;
    }

}
