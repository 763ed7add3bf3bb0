package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

/**
 * A submitted form kept in the outbox until the server takes it. questionsInfo holds the
 * questions as they were shown and response the answers sent; submitted_at is in milliseconds.
 */
public class DBFormResponseModel {

    private static final String LOG_CLASS = "DBFormResponseModel";

    public int id;
    public int catalog_id;
    public int form_id;
    public String title = "";
    public int product_id;
    public int category_id;
    public long submitted_at;
    public String questionsInfo = "";
    public String status = "";
    public String response = "";

    public void print(String tag, String message) {
        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, catalog_id);
        print.print("id", id);
        print.print("catalog_id", catalog_id);
        print.print("form_id", form_id);
        print.print("title", title);
        print.print("product_id", product_id);
        print.print("category_id", category_id);
        print.print("submitted_at", "" + submitted_at);
        print.print("status", status);
        print.print("response", response);
    }
}
