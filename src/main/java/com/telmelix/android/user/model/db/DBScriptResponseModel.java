/*
 * Carries one stored response to a script, keyed by its own id plus catalog, script and product
 * ids, with a submit time, a status and the response text; clone makes a copy and print dumps each
 * field through ModelUtils, tagged with catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBScriptResponseModel {
    private static final String LOG_CLASS = "DBScriptResponseModel";

    public int id;

    public int catalog_id;

    public int script_id;

    public int product_id;

    public long submitted_at;

    /**
     * status and response start as empty strings, so a freshly built instance holds no null here
     * until a caller assigns one.
     */
    public String status = "";

    public String response = "";

    /**
     * Shallow copy: the two strings are shared with the source, which is harmless because Java
     * strings are immutable.
     */
    public DBScriptResponseModel clone() {
        DBScriptResponseModel mItem = new DBScriptResponseModel();
        mItem.id = id;
        mItem.catalog_id = catalog_id;
        mItem.script_id = script_id;
        mItem.product_id = product_id;
        mItem.submitted_at = submitted_at;
        mItem.status = status;
        mItem.response = response;
        return mItem;
    }

    public void print(final String CLASS, final String msg) {
        ModelUtils _ModelUtils = new ModelUtils(CLASS, msg, LOG_CLASS, catalog_id);

        _ModelUtils.print("id", id);
        _ModelUtils.print("catalog_id", catalog_id);
        _ModelUtils.print("script_id", script_id);
        _ModelUtils.print("product_id", product_id);
        _ModelUtils.print("submitted_at", submitted_at);
        _ModelUtils.print("status", status);
        _ModelUtils.print("response", response);
    }

}
