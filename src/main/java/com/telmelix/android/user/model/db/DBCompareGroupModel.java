package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

/**
 * Compare group of a catalog. Products that share a compare_group_id can be compared side by
 * side.
 */
public class DBCompareGroupModel {

    private static final String LOG_CLASS = "DBCompareGroupModel";

    public int id;
    public int catalog_id;
    public String title = "";

    public void print(String tag, String message) {
        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, catalog_id);
        print.print("id", id);
        print.print("catalog_id", catalog_id);
        print.print("title", title);
    }
}
