/*
 * Holds one package offered for a product: its title, price, hash id, rank and a derived minimum
 * and maximum quantity. clone copies all nine fields into a new instance and print sends each with
 * a label to ModelUtils keyed by catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBPackageModel {
    private static final String LOG_CLASS = "DBPackageModel";

    public int id;
    public int catalog_id;
    public int product_id;

    public String title = "";
    public double price;

    public String hash_id = "";
    public int rank;

    /**
     * The bounds are plain ints with no range check in this class; both start at 0.
     */
    public int derived_min_quantity;
    public int derived_max_quantity;

    public DBPackageModel clone() {

        DBPackageModel instance = new DBPackageModel();

        instance.id = id;
        instance.catalog_id = catalog_id;
        instance.product_id = product_id;
        instance.title = title;
        instance.price = price;
        instance.hash_id = hash_id;
        instance.rank = rank;
        instance.derived_min_quantity = derived_min_quantity;
        instance.derived_max_quantity = derived_max_quantity;

        return instance;
    }

    public void print(String tag, String message) {

        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, catalog_id);
        print.print("id", id);
        print.print("catalog_id", catalog_id);
        print.print("product_id", product_id);
        print.print("title", title);
        print.print("price", price);
        print.print("hash_id", hash_id);
        print.print("rank", rank);
        print.print("derived_min_quantity", derived_min_quantity);
        print.print("derived_max_quantity", derived_max_quantity);
    }
}
