/*
 * Holds one order line: the order it belongs to, its status, the package and product it refers to
 * with their titles, the package price and a quantity. clone copies all eleven fields into a new
 * instance, and print sends each one with a label to ModelUtils, keyed by catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBOrderItemModel {

    private static final String LOG_CLASS = "DBOrderItemModel";

    public int id;
    public int catalog_id;

    public String update_at = "";
    public int order_id;
    /**
     * Unlike the other strings in this class this field has no initializer, so it is null until
     * assigned.
     */
    public String order_status;
    public int package_id;

    public String package_title = "";
    public double package_price;

    public int product_id;
    public String product_title = "";

    public int quantity;

    public DBOrderItemModel clone() {

        DBOrderItemModel instance = new DBOrderItemModel();

        instance.id = id;
        instance.catalog_id = catalog_id;
        instance.update_at = update_at;
        instance.order_id = order_id;
        instance.order_status = order_status;
        instance.package_id = package_id;
        instance.package_title = package_title;
        instance.package_price = package_price;
        instance.product_id = product_id;
        instance.product_title = product_title;
        instance.quantity = quantity;
        return  instance;
    }

    /**
     * Each call passes a label and the raw field value, in field declaration order; these labels
     * have no trailing space.
     */
    public void print(String tag, String message) {

        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, catalog_id);

        print.print("id", id);
        print.print("catalog_id", catalog_id);
        print.print("updated_at", update_at);
        print.print("order_id", order_id);
        print.print("order_status", order_status);
        print.print("package_id", package_id);
        print.print("package_title", package_title);
        print.print("package_price", package_price);
        print.print("product_id", product_id);
        print.print("product_title", product_title);
        print.print("quantity", quantity);
    }
}
