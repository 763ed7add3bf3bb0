/*
 * Record for one point on a map, holding a map id and integer x and y coordinates plus ids and
 * string timestamps. clone copies all nine fields into a new instance and print logs each by name.
 * Nothing here checks that the coordinates fall inside any map bounds.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBMapPointModel {
    private static final String LOG_CLASS = "DBMapPointModel";

    public int id;

    public int catalog_id;
    public String created_at = "";
    public String updated_at = "";
    public String hash_id = "";
    public int creator_user_id;

    /**
     * Plain int id of the owning map that nothing here resolves. It is 0 until set.
     */
    public int map_id;

    /**
     * Whole-number coordinates with no range or sign check. A point created and never filled sits
     * at 0, 0.
     */
    public int map_x;
    public int map_y;

    @Override
    public DBMapPointModel clone() {
        // Copies fields one by one without super.clone. Primitives and immutable Strings make the
        // copy independent.
        DBMapPointModel dbMapPointModel = new DBMapPointModel();
        dbMapPointModel.id = this.id;
        dbMapPointModel.catalog_id = this.catalog_id;
        dbMapPointModel.created_at = this.created_at;
        dbMapPointModel.updated_at = this.updated_at;
        dbMapPointModel.hash_id = this.hash_id;
        dbMapPointModel.creator_user_id = this.creator_user_id;
        dbMapPointModel.map_id = this.map_id;
        dbMapPointModel.map_x = this.map_x;
        dbMapPointModel.map_y = this.map_y;
        return dbMapPointModel;
    }

    public void print(String tag, String infix) {
        // Logs both coordinates as separate int entries after the ids and timestamps.
        ModelUtils modelUtils = new ModelUtils(tag, infix, LOG_CLASS, catalog_id);

        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("created_at", created_at);
        modelUtils.print("updated_at", updated_at);
        modelUtils.print("hash_id", hash_id);
        modelUtils.print("creator_user_id", creator_user_id);
        modelUtils.print("map_id", map_id);
        modelUtils.print("map_x", map_x);
        modelUtils.print("map_y", map_y);
    }

}
