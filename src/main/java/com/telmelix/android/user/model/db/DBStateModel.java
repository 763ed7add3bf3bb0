/*
 * Holds a state row, made of its id, parent country id and title, with a copy method and a debug
 * dump.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBStateModel {

    private static final String LOG_CLASS = "DBStateModel";

    public int id;

    public int country_id;

    public String title = "";

    public DBStateModel clone() {
        DBStateModel mItem = new DBStateModel();
        mItem.id = id;
        mItem.country_id = country_id;
        mItem.title = title;
        return mItem;
    }

    public void print(final String CLASS, final String msg) {
        // Unlike the catalog-tagged models, this dump is labelled with the state id, so id 7 gives
        // the label STATE_ID[7].
        ModelUtils _ModelUtils = new ModelUtils(CLASS, msg, LOG_CLASS, "STATE_ID[" + id + "]");
        _ModelUtils.print("id ", id);
        _ModelUtils.print("country_id ", country_id);
        _ModelUtils.print("title ", title);
    }
}
