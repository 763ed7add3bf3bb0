/*
 * Parses one ordered line item, or an array of them, from server JSON and converts each into a
 * DBOrderItemModel row. The catalog id is not read from the JSON: the caller passes it in, and it
 * is handed down to the nested status history, which is parsed in the same pass. When the row is
 * built, the numeric order_status_id is swapped for a status title from a map built by
 * ServerOrderStatusModel.parses. The caller therefore needs that map ready when making rows.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBOrderItemModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerOrderItemModel {

    public int id;
    /**
     * Set only from the catalogId argument, never from the JSON.
     */
    private int catalog_id;
    public String updated_at;
    public int order_id;
    public int order_status_id;

    public int product_id;
    public int package_id;
    public String product_title;
    public String package_title;
    public double package_price;
    public int quantity;

    public ArrayList<ServerOrderItemStatusModel> order_item_statuses;

    public static ServerOrderItemModel parse(JSONObject jsonObject, String key, int catalogId) {
        return parse(JSONReader.getJSONObject(jsonObject, key), catalogId);
    }

    public static ServerOrderItemModel parse(JSONObject jsonObject, int catalogId) {
        ServerOrderItemModel response = null;
        if (jsonObject != null) {
            response = new ServerOrderItemModel();
            response.id = JSONReader.getInt(jsonObject, "id");
            response.catalog_id = catalogId;
            response.updated_at = JSONReader.getString(jsonObject, "updated_at");
            response.order_id = JSONReader.getInt(jsonObject, "order_id");
            response.order_status_id = JSONReader.getInt(jsonObject, "order_status_id");
            response.product_id = JSONReader.getInt(jsonObject, "product_id");
            response.package_id = JSONReader.getInt(jsonObject, "package_id");
            response.product_title = JSONReader.getString(jsonObject, "product_title");
            response.package_title = JSONReader.getString(jsonObject, "package_title");
            response.package_price = JSONReader.getDouble(jsonObject, "package_price");
            response.quantity = JSONReader.getInt(jsonObject, "quantity");
            // Passes the same catalog id down, so each status carries the catalog of its item.
            response.order_item_statuses = ServerOrderItemStatusModel.parses(jsonObject, "order_item_statuses", response.catalog_id);
        }
        return response;
    }

    public static ArrayList<ServerOrderItemModel> parses(JSONObject jsonObject, String key, int catalogId) {
        return parses(JSONReader.getJSONArray(jsonObject, key), catalogId);
    }

    /**
     * Skips entries that are not objects and keeps array order. A null array gives an empty list,
     * not null, so callers can iterate without a check.
     */
    public static ArrayList<ServerOrderItemModel> parses(JSONArray jsonArray, int catalogId) {
        ArrayList<ServerOrderItemModel> response = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerOrderItemModel model = parse(jsonObject, catalogId);
                    if (model != null) {
                        response.add(model);
                    }
                }
            }
        }
        return response;
    }

    /**
     * order_item_statuses is not copied into this row. Each status has its own getDBModel.
     */
    public DBOrderItemModel getDBModel(HashMap<Integer, ServerOrderStatusModel> orderStatuses) {
        DBOrderItemModel model = new DBOrderItemModel();
        model.id = id;
        model.catalog_id = catalog_id;
        model.update_at = updated_at;
        model.order_id = order_id;
        // With a null map or an unknown status id, order_status stays unset. For example, the map
        // {3: "Shipped"} with order_status_id 3 gives order_status "Shipped".
        if (orderStatuses != null) {
            ServerOrderStatusModel orderStatusModel = orderStatuses.get(order_status_id);
            if (orderStatusModel != null) {
                model.order_status = orderStatusModel.title;
            }
        }
        model.package_id = package_id;
        model.package_title = package_title;
        model.package_price = package_price;
        model.product_id = product_id;
        model.product_title = product_title;
        model.quantity = quantity;

        return model;
    }
}
