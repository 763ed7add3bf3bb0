/*
 * Holds one message thread row as public fields: timestamps, type and status strings, the creating
 * user, links by int id to a product, category, order, catalog address and another thread, plus
 * title and alternate contact text. clone makes a new instance with new and assigns each of the
 * seventeen fields in turn. print passes each field with its label to a ModelUtils created from
 * the caller's tag and message, the class label and catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBMessageThreadModel {

    private static final String LOG_CLASS = "DBMessageThreadModel";

    public int id;
    public int catalog_id;

    public String created_at = "";
    public String updated_at = "";
    public String message_type = "";
    public String message_status = "";

    public int creator_user_id;
    public String creator_user_name = "";

    /**
     * The links are plain ints, so an unset link reads as 0 rather than null.
     */
    public int product_id;
    public int category_id;
    public int order_id;

    public int catalog_address_id;
    public int reference_message_thread_id;


    public String title = "";
    public String alternate_name = "";
    public String alternate_email = "";

    public String source_type = "";

    /**
     * Any field added to the class must also be copied here and printed below, since neither
     * method discovers fields on its own.
     */
    public DBMessageThreadModel clone() {

        DBMessageThreadModel instance = new DBMessageThreadModel();

        instance.id = id;
        instance.catalog_id = catalog_id;
        instance.created_at = created_at;
        instance.updated_at = updated_at;
        instance.message_type = message_type;
        instance.message_status = message_status;
        instance.creator_user_id = creator_user_id;
        instance.creator_user_name = creator_user_name;
        instance.product_id = product_id;
        instance.category_id = category_id;
        instance.order_id = order_id;
        instance.catalog_address_id = catalog_address_id;
        instance.reference_message_thread_id = reference_message_thread_id;
        instance.title = title;
        instance.alternate_name = alternate_name;
        instance.alternate_email = alternate_email;
        instance.source_type = source_type;

        return instance;
    }

    /**
     * Labels carry a trailing space, as in DBMessageModel, and follow the field declaration order.
     */
    public void print(String tag, String message) {

        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, catalog_id);
        print.print("id ", id);
        print.print("catalog_id ", catalog_id);
        print.print("created_at ", created_at);
        print.print("updated_at ", updated_at);
        print.print("message_type ", message_type);
        print.print("message_status ", message_status);
        print.print("creator_user_id ", creator_user_id);
        print.print("creator_user_name ", creator_user_name);
        print.print("product_id ", product_id);
        print.print("category_id ", category_id);
        print.print("order_id ", order_id);
        print.print("catalog_address_id ", catalog_address_id);
        print.print("reference_message_thread_id ", reference_message_thread_id);
        print.print("title ", title);
        print.print("alternate_name ", alternate_name);
        print.print("alternate_email ", alternate_email);
        print.print("source_type ", source_type);
    }
}
