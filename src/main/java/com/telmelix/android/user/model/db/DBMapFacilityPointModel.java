/*
 * Record placing a map facility at a map point within a catalog, with its own title, publish
 * string and rank. It implements ExpandableGridModel, so grid code that takes that type can hold
 * it. clone copies all ten fields into a fresh object and print logs each by name; nothing here
 * checks that the referenced facility or point ids exist.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;
import com.telmelix.android.user.model.ui.ExpandableGridModel;

public class DBMapFacilityPointModel implements ExpandableGridModel {

    private static final String LOG_CLASS = "DBMapFacilityPointModel";

    public int id;

    public int catalog_id;
    public String created_at = "";
    public String updated_at = "";
    public int creator_user_id;

    /**
     * Stored as a plain int that nothing here resolves. The value is 0 until set.
     */
    public int map_facility_id;

    /**
     * Also a bare id with 0 as the unset value, kept alongside map_facility_id to link the two.
     */
    public int map_point_id;
    public String title = "";
    public String published_at = "";
    public int rank;

    @Override
    public DBMapFacilityPointModel clone() {
        // Builds the copy field by field without super.clone. Because all fields are primitives or
        // immutable Strings, the copy and the original change independently.
        DBMapFacilityPointModel facilityPointModel = new DBMapFacilityPointModel();
        facilityPointModel.id = this.id;
        facilityPointModel.catalog_id = this.catalog_id;
        facilityPointModel.created_at = this.created_at;
        facilityPointModel.updated_at = this.updated_at;
        facilityPointModel.creator_user_id = this.creator_user_id;
        facilityPointModel.map_facility_id = this.map_facility_id;
        facilityPointModel.map_point_id = this.map_point_id;
        facilityPointModel.title = this.title;
        facilityPointModel.published_at = this.published_at;
        facilityPointModel.rank = this.rank;
        return facilityPointModel;
    }

    public void print(String tag, String infix) {
        // Prints in declaration order. The creator and point ids are logged as ints exactly as
        // stored.
        ModelUtils modelUtils = new ModelUtils(tag, infix, LOG_CLASS, catalog_id);

        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("created_at", created_at);
        modelUtils.print("updated_at",updated_at);
        modelUtils.print("creator_user_id", creator_user_id);
        modelUtils.print("map_facility_id",map_facility_id);
        modelUtils.print("map_point_id", map_point_id);
        modelUtils.print("title", title);
        modelUtils.print("published_at", published_at);
        modelUtils.print("rank", rank);
    }
}
