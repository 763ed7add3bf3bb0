/*
 * Parses the status history entries of an order item from server JSON and converts each into a
 * DBOrderItemStatusModel row. The catalog id comes from the caller, which is the owning item's
 * parse. When the row is made, the status id is turned into a title through the map from
 * ServerOrderStatusModel.parses.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBOrderItemStatusModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerOrderItemStatusModel {

    public int id;
    /**
     * Filled from the catalogId argument rather than from the JSON.
     */
    public int catalog_id;
    public String created_at;
    public int order_item_id;
    public int order_status_id;
    public String note;

    public static ServerOrderItemStatusModel parse(JSONObject jsonObject, String key, int catalogId) {
        return parse(JSONReader.getJSONObject(jsonObject, key), catalogId);
    }

    /**
     * Returns null for null input. The keyed overload relies on this to pass an absent child
     * straight through.
     */
    public static ServerOrderItemStatusModel parse(JSONObject jsonObject, int catalogId) {
        ServerOrderItemStatusModel response = null;
        if (jsonObject != null) {
            response = new ServerOrderItemStatusModel();
            response.id = JSONReader.getInt(jsonObject, "id");
            response.catalog_id = catalogId;
            response.created_at = JSONReader.getString(jsonObject, "created_at");
            response.order_item_id = JSONReader.getInt(jsonObject, "order_item_id");
            response.order_status_id = JSONReader.getInt(jsonObject, "order_status_id");
            response.note = JSONReader.getString(jsonObject, "note");
        }
        return response;
    }

    public static ArrayList<ServerOrderItemStatusModel> parses(JSONObject jsonObject, String key, int catalogId) {
        return parses(JSONReader.getJSONArray(jsonObject, key), catalogId);
    }

    /**
     * Entries that are not objects are dropped. A null array gives an empty list rather than null.
     */
    public static ArrayList<ServerOrderItemStatusModel> parses(JSONArray jsonArray, int catalogId) {
        ArrayList<ServerOrderItemStatusModel> response = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerOrderItemStatusModel model = parse(jsonObject, catalogId);
                    if (model != null) {
                        response.add(model);
                    }
                }
            }
        }
        return response;
    }

    /**
     * Resolves order_status_id to a title through the shared status map. With a null map, or an id
     * missing from it, order_status stays unset while the other fields are still copied.
     */
    public DBOrderItemStatusModel getDBModel(HashMap<Integer, ServerOrderStatusModel> orderStatuses) {
        DBOrderItemStatusModel model = new DBOrderItemStatusModel();
        model.id = id;
        model.catalog_id = catalog_id;
        model.created_at = created_at;
        model.order_item_id = order_item_id;
        if (orderStatuses != null) {
            ServerOrderStatusModel orderStatusModel = orderStatuses.get(order_status_id);
            if (orderStatusModel != null) {
                model.order_status = orderStatusModel.title;
            }
        }
        model.note = note;
        return model;
    }
}
