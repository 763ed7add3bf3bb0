/*
 * Holds one reference page row that ties a reference group, a product and a reference together by
 * int id, with a rank. clone copies the six fields into a fresh instance and print sends each to
 * ModelUtils with its label, keyed by catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBReferencePageModel {

    private static final String LOG_CLASS = "DBReferencePageModel";

    public int id;
    public int catalog_id;
    /**
     * All three links are plain ints that stay 0 until set.
     */
    public int reference_group_id;
    public int product_id;
    public int reference_id;
    public int rank;

    public DBReferencePageModel clone() {
        DBReferencePageModel instance = new DBReferencePageModel();

        instance.id = id;
        instance.catalog_id = catalog_id;
        instance.reference_group_id = reference_group_id;
        instance.product_id = product_id;
        instance.reference_id = reference_id;
        instance.rank = rank;

        return instance;
    }

    public void print(String tag, String message) {

        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, catalog_id);
        print.print("id", id);
        print.print("catalog_id", catalog_id);
        print.print("reference_group_id", reference_group_id);
        print.print("product_id", product_id);
        print.print("reference_id", reference_id);
        print.print("rank", rank);

    }
}
