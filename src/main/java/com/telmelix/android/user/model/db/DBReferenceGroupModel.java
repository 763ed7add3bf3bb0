/*
 * Holds a reference group row with an id, catalog_id, title and rank. clone copies these four
 * fields into a new instance and print hands each with its label to ModelUtils, keyed by
 * catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBReferenceGroupModel {

    private static final String LOG_CLASS = "DBReferenceGroupModel";

    public int id;
    public int catalog_id;
    public String title = "";
    /**
     * Stored as given; nothing in this class sorts by it.
     */
    public int rank;

    public DBReferenceGroupModel clone() {

        DBReferenceGroupModel instance = new DBReferenceGroupModel();

        instance.id = id;
        instance.catalog_id = catalog_id;
        instance.title = title;
        instance.rank = rank;
        return instance;
    }

    public void print(String tag, String message) {

        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, catalog_id);
        print.print("id", id);
        print.print("catalog_id", catalog_id);
        print.print("title", title);
        print.print("rank", rank);

    }

}
