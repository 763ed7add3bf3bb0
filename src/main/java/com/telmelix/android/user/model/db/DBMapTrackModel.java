/*
 * Record for a track between two map points in a catalog, with a one-way flag, a publish string
 * and a rank. It only holds data: clone copies all ten fields into a new object and print logs
 * each by name through ModelUtils.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBMapTrackModel {
    private static final String LOG_CLASS = "DBMapTrackModel";

    public int id;

    public String created_at = "";
    public String updated_at = "";
    public int creator_user_id;

    public int catalog_id;

    /**
     * Both ends are bare map point ids that nothing here resolves. Nothing stops them being equal
     * or 0.
     */
    public int start_map_point_id;
    public int end_map_point_id;
    public String published_at = "";
    /**
     * Defaults to false. Nothing here gives start and end a different meaning when the flag is
     * set.
     */
    public boolean is_oneway;
    public int rank;

    @Override
    public DBMapTrackModel clone() {
        // Builds the copy field by field without super.clone. Every field is a primitive or an
        // immutable String, so the copy is independent.
        DBMapTrackModel mapTrackModel = new DBMapTrackModel();
        mapTrackModel.id = this.id;
        mapTrackModel.created_at = this.created_at;
        mapTrackModel.updated_at = this.updated_at;
        mapTrackModel.creator_user_id = this.creator_user_id;
        mapTrackModel.catalog_id = this.catalog_id;
        mapTrackModel.start_map_point_id = this.start_map_point_id;
        mapTrackModel.end_map_point_id = this.end_map_point_id;
        mapTrackModel.published_at = this.published_at;
        mapTrackModel.is_oneway = this.is_oneway;
        mapTrackModel.rank = this.rank;
        return mapTrackModel;
    }

    public void print(String tag, String infix) {
        // Prints in declaration order, including the one-way flag, after passing catalog_id to the
        // ModelUtils constructor.
        ModelUtils modelUtils = new ModelUtils(tag, infix, LOG_CLASS, catalog_id);

        modelUtils.print("id", id);
        modelUtils.print("created_at", created_at);
        modelUtils.print("updated_at",updated_at);
        modelUtils.print("creator_user_id",creator_user_id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("start_map_point_id", start_map_point_id);
        modelUtils.print("end_map_point_id", end_map_point_id);
        modelUtils.print("published_at", published_at);
        modelUtils.print("is_oneway", is_oneway);
        modelUtils.print("rank", rank);
    }
}
