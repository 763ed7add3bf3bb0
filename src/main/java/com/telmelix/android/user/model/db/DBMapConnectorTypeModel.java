/*
 * Small record for a connector type in a catalog (title, slug and description), with a
 * field-by-field clone and a per-field debug print. All strings start empty and the ints at 0.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBMapConnectorTypeModel {
    private static final String LOG_CLASS = "DBMapConnectorTypeModel";

    public int id;

    public int catalog_id;
    public String title = "";
    public String slug = "";
    public String description = "";

    @Override
    public DBMapConnectorTypeModel clone() {
        // Produces an independent copy without super.clone. Every field is either a primitive or
        // an immutable String.
        DBMapConnectorTypeModel dbMapConnectorType = new DBMapConnectorTypeModel();
        dbMapConnectorType.id = this.id;
        dbMapConnectorType.catalog_id = this.catalog_id;
        dbMapConnectorType.title = this.title;
        dbMapConnectorType.slug = this.slug;
        dbMapConnectorType.description = this.description;
        return dbMapConnectorType;
    }

    public void print(String tag, String infix) {
        ModelUtils modelUtils = new ModelUtils(tag, infix, LOG_CLASS, catalog_id);

        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("title", title);
        modelUtils.print("slug", slug);
        modelUtils.print("description", description);
    }
}
