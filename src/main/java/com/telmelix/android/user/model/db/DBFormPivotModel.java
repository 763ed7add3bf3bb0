/*
 * Records that a form is attached to a product in a catalog, without an id of its own, and logs
 * those three ids.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

/**
 * Link row tying a form to a product within a catalog.
 */
public class DBFormPivotModel {

    private static final String LOG_CLASS = "DBFormPivotModel";

    public int product_id;
    public int catalog_id;
    public int form_id;

    public void print(String tag, String message) {
        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, catalog_id);
        print.print("product_id", product_id);
        print.print("catalog_id", catalog_id);
        print.print("form_id", form_id);
    }
}
