/*
 * Record for a map facility in a catalog, holding ids, string timestamps, a title and a rank. It
 * implements ExpandableGridModel so it can be used wherever that type is expected. Like its
 * sibling records it offers only a full field copy and a per-field debug print.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;
import com.telmelix.android.user.model.ui.ExpandableGridModel;

/**
 * Declares ExpandableGridModel but adds no methods of its own for it here.
 */
public class DBMapFacilityModel implements ExpandableGridModel  {

    private static final String LOG_CLASS = "DBMapFacilityModel";

    public int id;

    public String created_at = "";
    public String updated_at = "";
    public int creator_user_id;
    public int catalog_id;
    public String title = "";
    public String published_at = "";
    public int rank;

    @Override
    public DBMapFacilityModel clone() {
        // Every field is copied by hand. A new field left out here would silently reset to its
        // default in the copy.
        DBMapFacilityModel facilityModel = new DBMapFacilityModel();
        facilityModel.id = this.id;
        facilityModel.created_at = this.created_at;
        facilityModel.updated_at = this.updated_at;
        facilityModel.creator_user_id = this.creator_user_id;
        facilityModel.catalog_id = this.catalog_id;
        facilityModel.title = this.title;
        facilityModel.published_at = this.published_at;
        facilityModel.rank = this.rank;
        return facilityModel;
    }

    public void print(String tag, String infix) {
        // The catalog_id given to ModelUtils is the same value that is printed again among the
        // fields below.
        ModelUtils modelUtils = new ModelUtils(tag, infix, LOG_CLASS, catalog_id);

        modelUtils.print("id", id);
        modelUtils.print("created_at", created_at);
        modelUtils.print("updated_at", updated_at);
        modelUtils.print("creator_user_id", creator_user_id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("title", title);
        modelUtils.print("published_at", published_at);
        modelUtils.print("rank", rank);
    }
}
