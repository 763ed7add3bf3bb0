/*
 * Holds one row tying a video to an owner within a catalog, with a print method that sends its
 * four ids to ModelUtils, tagged with catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBVideoPivotModel {


    private static final String LOG_CLASS = "DBVideoPivotModel";

    public int id;

    public int catalog_id;

    public int owner_id;

    public int video_id;

    public void print(final String CLASS, final String msg) {
        ModelUtils _ModelUtils = new ModelUtils(CLASS, msg, LOG_CLASS, catalog_id);
        _ModelUtils.print("id", id);
        _ModelUtils.print("catalog_id", catalog_id);
        _ModelUtils.print("owner_id", owner_id);
        _ModelUtils.print("video_id", video_id);
    }


}
