/*
 * Records one status entry for an order item: when it was created, which order item it belongs to
 * by id, the status text and a note. clone copies all six fields into a new instance and print
 * hands each one with its label to ModelUtils, keyed by catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBOrderItemStatusModel {

    private static final String LOG_CLASS = "DBOrderItemStatusModel";

    public int id;
    public int catalog_id;

    public String created_at = "";
    /**
     * Link to the order item by its int id; it stays 0 until set.
     */
    public int order_item_id;
    public String order_status = "";
    public String note = "";

    public DBOrderItemStatusModel clone() {

        DBOrderItemStatusModel instance = new DBOrderItemStatusModel();

        instance.id = id;
        instance.catalog_id = catalog_id;
        instance.created_at = created_at;
        instance.order_item_id = order_item_id;
        instance.order_status = order_status;
        instance.note = note;

        return instance;
    }

    public void print(String tag, String message) {

        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, catalog_id);
        print.print("id", id);
        print.print("catalog_id", catalog_id);
        print.print("created_at", created_at);
        print.print("order_item_id", order_item_id);
        print.print("order_status", order_status);
        print.print("note", note);
    }
}
