/*
 * Holds one row linking a product, a catalog and a script by their integer ids, with a
 * field-by-field copy and a debug dump through ModelUtils.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBScriptPivotModel {
    private static final String LOG_CLASS = "DBScriptPivotModel";

    public int product_id;

    public int catalog_id;

    public int script_id;

    /**
     * Builds a fresh instance and copies the three ids; since they are primitives, the copy shares
     * nothing with the source.
     */
    public DBScriptPivotModel clone() {
        DBScriptPivotModel mItem = new DBScriptPivotModel();
        mItem.product_id = product_id;
        mItem.catalog_id = catalog_id;
        mItem.script_id = script_id;
        return mItem;
    }

    public void print(final String CLASS, final String msg) {
        ModelUtils _ModelUtils = new ModelUtils(CLASS, msg, LOG_CLASS, catalog_id);

        _ModelUtils.print("product_id", product_id);
        _ModelUtils.print("catalog_id", catalog_id);
        _ModelUtils.print("script_id", script_id);
    }

}
