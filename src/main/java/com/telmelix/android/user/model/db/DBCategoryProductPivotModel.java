package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

/**
 * Row of category_product_pivots: places a product in a category of one catalog. A product can
 * stand in several categories, one row each.
 */
public class DBCategoryProductPivotModel {

    private static final String LOG_CLASS = "DBCategoryProductPivotModel";

    public int id;
    public int catalog_id;
    public int category_id;
    public int product_id;

    public void print(String tag, String message) {
        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, catalog_id);
        print.print("id", id);
        print.print("catalog_id", catalog_id);
        print.print("category_id", category_id);
        print.print("product_id", product_id);
    }
}
