/*
 * Parses the top-level orders array from server JSON into ServerOrderModel objects. Each order
 * pulls in its two addresses and its line items, and the items pull in their status history.
 * Scalar fields are read first because their values seed the children: catalog_id goes to every
 * item, and assigned_user_id plus each address id go to the matching address. getDBModel then
 * turns the order into one DBOrderModel row that holds the addresses as raw JSON text. The line
 * items are not part of that row.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBOrderModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerOrderModel {

    public int id;
    public int catalog_id;
    public String created_at;
    public String updated_at;
    public int assigned_user_id;

    public int total_items;
    public double total_price;
    public int total_quantity;

    public int shipping_address_id;
    public ServerOrderAddressModel full_shipping_address;

    public int billing_address_id;
    public ServerOrderAddressModel full_billing_address;

    public ArrayList<ServerOrderItemModel> order_items;
    public String order_business_note;

    /**
     * Gives an empty list, never null, when the key lookup returns no array.
     */
    public static ArrayList<ServerOrderModel> parses(JSONObject jsonObject, String key) {
        return parses(JSONReader.getJSONArray(jsonObject, key));
    }

    public static ArrayList<ServerOrderModel> parses(JSONArray jsonArray) {
        ArrayList<ServerOrderModel> response = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerOrderModel model = parse(jsonObject);
                    if (model != null) {
                        response.add(model);
                    }
                }
            }
        }
        return response;
    }

    public static ServerOrderModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    /**
     * Returns null only for null input.
     */
    public static ServerOrderModel parse(JSONObject jsonObject) {
        ServerOrderModel response = null;
        if (jsonObject != null) {
            response = new ServerOrderModel();

            response.id = JSONReader.getInt(jsonObject, "id");
            response.created_at = JSONReader.getString(jsonObject, "created_at");
            response.updated_at = JSONReader.getString(jsonObject, "updated_at");
            // catalog_id must be read before order_items are parsed below, because it is passed
            // down as each item's catalog id. If it were read after, the items would get the
            // field's default value of 0.
            response.catalog_id = JSONReader.getInt(jsonObject, "catalog_id");
            response.assigned_user_id = JSONReader.getInt(jsonObject, "assigned_user_id");

            response.total_items = JSONReader.getInt(jsonObject, "total_items");
            response.total_price = JSONReader.getDouble(jsonObject, "total_price");
            response.total_quantity = JSONReader.getInt(jsonObject, "total_quantity");

            response.shipping_address_id = JSONReader.getInt(jsonObject, "shipping_address_id");
            response.billing_address_id = JSONReader.getInt(jsonObject, "billing_address_id");
            // Both addresses get assigned_user_id as their user id and their own id field as their
            // address id. For example, shipping_address_id 12 makes the parsed shipping address
            // carry id 12, whatever id the nested JSON holds.
            response.full_shipping_address = ServerOrderAddressModel.parse(jsonObject, "full_shipping_address", response.assigned_user_id, response.shipping_address_id);
            response.full_billing_address = ServerOrderAddressModel.parse(jsonObject, "full_billing_address", response.assigned_user_id, response.billing_address_id);
            response.order_items = ServerOrderItemModel.parses(jsonObject, "order_items", response.catalog_id);
            response.order_business_note = JSONReader.getString(jsonObject, "order_business_note");
        }
        return response;
    }

    public DBOrderModel getDBModel() {
        DBOrderModel orderModel = new DBOrderModel();
        orderModel.id = id;
        orderModel.catalog_id = catalog_id;
        orderModel.created_at = created_at;
        orderModel.updated_at = updated_at;
        orderModel.total_items = total_items;
        orderModel.total_price = total_price;
        orderModel.total_quantity = total_quantity;
        orderModel.shipping_address_id = shipping_address_id;
        orderModel.billing_address_id = billing_address_id;
        // Only the raw JSON text of each address goes into the order row. A missing address leaves
        // its column unset.
        if (full_shipping_address != null) {
            orderModel.full_shipping_address = full_shipping_address.full_address;
        }
        if (full_billing_address != null) {
            orderModel.full_billing_address = full_billing_address.full_address;
        }
        orderModel.order_business_note = order_business_note;
        return orderModel;
    }
}
