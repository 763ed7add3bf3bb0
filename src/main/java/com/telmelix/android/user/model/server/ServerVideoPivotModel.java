/*
 * Builds link rows between an owner record and a video from server JSON and converts them into
 * DBVideoPivotModel records. The caller supplies the catalog id, which is stamped onto every row,
 * and the ownerKey naming which JSON field holds the owner id. This lets one parser handle
 * payloads whose owner field names differ. The keyed overloads fetch the child and delegate to
 * parse or parses.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBVideoPivotModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerVideoPivotModel {
    public int catalog_id;
    public int owner_id;
    public int video_id;
    public DBVideoPivotModel getDBModel(){
        DBVideoPivotModel d=new DBVideoPivotModel();
        d.catalog_id=catalog_id;
        d.owner_id=owner_id;
        d.video_id=video_id;
        return d;
    }
    public static ServerVideoPivotModel parse(JSONObject jsonObject, String key, int catalog_id, String ownerKey) {
        return parse(JSONReader.getJSONObject(jsonObject, key), catalog_id, ownerKey);
    }

    /**
     * Example: with ownerKey "type_id", catalog 2 and {"type_id":5,"video_id":9}, the result holds
     * catalog_id 2, owner_id 5 and video_id 9.
     */
    public static ServerVideoPivotModel parse(JSONObject jsonObject, int catalog_id, String ownerKey) {
        ServerVideoPivotModel model = null;
        if (jsonObject != null) {
            model = new ServerVideoPivotModel();
            model.catalog_id = catalog_id;
            model.owner_id = JSONReader.getInt(jsonObject, ownerKey);
            model.video_id = JSONReader.getInt(jsonObject, "video_id");
        }
        return model;
    }

    public static ArrayList<ServerVideoPivotModel> parses(JSONObject jsonObject, String key, int catalog_id, String ownerKey) {
        return parses(JSONReader.getJSONArray(jsonObject, key), catalog_id, ownerKey);
    }

    /**
     * A null array gives an empty list, and every element in one call shares the same catalog_id
     * and ownerKey.
     */
    public static ArrayList<ServerVideoPivotModel> parses(JSONArray jsonArray, int catalog_id, String ownerKey) {
        ArrayList<ServerVideoPivotModel> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerVideoPivotModel m = parse(jsonObject, catalog_id, ownerKey);
                    if (m != null) {
                        list.add(m);
                    }
                }
            }
        }
        return list;
    }

}
