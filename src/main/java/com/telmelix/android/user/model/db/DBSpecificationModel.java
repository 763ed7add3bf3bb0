/*
 * Stores one titled specification entry for a product within a catalog, together with a rank;
 * clone copies it and print writes each field to ModelUtils, tagged with catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBSpecificationModel {
    private static final String LOG_CLASS = "DBSpecificationModel";

    public int id;

    public int catalog_id;

    public String title = "";

    public String specification = "";

    public int product_id;

    public int rank;

    /**
     * Copies all six fields into a new instance built with the default constructor rather than
     * Object.clone, so no Cloneable support is involved; the title and specification strings are
     * shared, which is fine because strings are immutable.
     */
    public DBSpecificationModel clone() {
        DBSpecificationModel mItem = new DBSpecificationModel();
        mItem.id = id;
        mItem.catalog_id = catalog_id;
        mItem.product_id = product_id;
        mItem.title = title;
        mItem.specification = specification;
        mItem.rank = rank;
        return mItem;
    }

    /**
     * Fields are handed over in the fixed order ids first, then the two texts, then rank.
     */
    public void print(final String CLASS, final String msg) {
        ModelUtils _ModelUtils = new ModelUtils(CLASS, msg, LOG_CLASS, catalog_id);

        _ModelUtils.print("id", id);
        _ModelUtils.print("catalog_id", catalog_id);
        _ModelUtils.print("product_id", product_id);

        _ModelUtils.print("title", title);
        _ModelUtils.print("specification", specification);

        _ModelUtils.print("rank", rank);
    }

}
