/*
 * Holds one script entry for a catalog: publication time, rank, title, the code text and an
 * availability flag. clone copies all seven fields into a new instance, and print passes each to
 * ModelUtils with its label.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBScriptModel {

    private static final String LOG_CLASS = "DBScriptModel";

    public int id;
    public String published_at = "";
    public int catalog_id;
    public int rank;
    public String title = "";
    public String code = "";
    public boolean is_available_for_user;

    public DBScriptModel clone() {

        DBScriptModel instance = new DBScriptModel();
        instance.id = id;
        instance.published_at = published_at;
        instance.catalog_id = catalog_id;
        instance.rank = rank;
        instance.title = title;
        instance.code = code;
        instance.is_available_for_user = is_available_for_user;
        return instance;
    }

    public void print(String tag, String message) {

        // The class label fills the fourth ModelUtils argument here even though catalog_id exists;
        // catalog_id is still printed as a field below.
        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, LOG_CLASS);
        print.print("id", id);
        print.print("published_at", published_at);
        print.print("catalog_id", catalog_id);
        print.print("rank", rank);
        print.print("title", title);
        print.print("code", code);
        print.print("is_available_for_user", is_available_for_user);
    }
}
