/*
 * Holds one order's summary row: timestamps, item count, total price and total quantity, shipping
 * and billing address ids alongside their full address text, and a business note. clone copies all
 * twelve fields into a fresh instance. print passes each with a label to a ModelUtils made from
 * the caller's tag and message, the class label and catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBOrderModel {

    private static final String LOG_CLASS = "DBOrderModel";

    public int id;
    public int catalog_id;

    public String created_at = "";
    public String updated_at = "";

    /**
     * The totals are stored fields and are not computed from order items anywhere in this class,
     * so whoever fills the row must set them.
     */
    public int total_items;
    public double total_price;
    public int total_quantity;

    public int shipping_address_id;
    public int billing_address_id;

    /**
     * The address text is kept beside the ids, so both must be set together; clone and print treat
     * them as independent fields.
     */
    public String full_shipping_address = "";
    public String full_billing_address = "";

    public String order_business_note = "";

    public DBOrderModel clone() {

        DBOrderModel instance = new DBOrderModel();

        instance.id = id;
        instance.catalog_id = catalog_id;
        instance.created_at = created_at;
        instance.updated_at = updated_at;
        instance.total_items = total_items;
        instance.total_price = total_price;
        instance.total_quantity = total_quantity;
        instance.shipping_address_id = shipping_address_id;
        instance.billing_address_id = billing_address_id;
        instance.full_shipping_address = full_shipping_address;
        instance.full_billing_address = full_billing_address;
        instance.order_business_note = order_business_note;
        return instance;
    }

    public void print(String tag, String message) {

        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, catalog_id);
        print.print("id", id);
        print.print("catalog_id", catalog_id);
        print.print("created_at", created_at);
        print.print("updated_at", updated_at);
        print.print("total_items", total_items);
        print.print("total_price", total_price);
        print.print("total_quantity", total_quantity);
        print.print("shipping_address_id", shipping_address_id);
        print.print("billing_address_id", billing_address_id);
        print.print("full_shipping_address", full_shipping_address);
        print.print("full_billing_address", full_billing_address);
        print.print("order_business_note", order_business_note);
    }
}
