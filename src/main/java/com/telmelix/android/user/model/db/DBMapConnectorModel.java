/*
 * Plain record for a map connector row in a catalog: ids, a type id, timestamps kept as strings, a
 * title and a rank. It only stores values; clone copies every field to a new instance and print
 * logs each one, with no validation or conversion anywhere.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBMapConnectorModel {
    private static final String LOG_CLASS = "DBMapConnectorModel";

    public int id;

    public String created_at = "";
    public String updated_at = "";
    public int creator_user_id;
    public int catalog_id;
    public int map_connector_type_id;
    public String title = "";
    public String published_at = "";
    public int rank;

    @Override
    public DBMapConnectorModel clone() {
        // Builds the copy field by field and does not call super.clone, so it throws no
        // CloneNotSupportedException. Every field is a primitive or an immutable String, so the
        // copy stands apart from the original.
        DBMapConnectorModel connectorModel = new DBMapConnectorModel();
        connectorModel.id = this.id;
        connectorModel.created_at = this.created_at;
        connectorModel.updated_at = this.updated_at;
        connectorModel.creator_user_id = this.creator_user_id;
        connectorModel.catalog_id = this.catalog_id;
        connectorModel.map_connector_type_id = this.map_connector_type_id;
        connectorModel.title = this.title;
        connectorModel.published_at = this.published_at;
        connectorModel.rank = this.rank;
        return connectorModel;
    }

    public void print(String tag, String infix) {
        // A field added to the class has to be added here and in clone by hand. Neither method
        // discovers fields on its own.
        ModelUtils modelUtils = new ModelUtils(tag, infix, LOG_CLASS, catalog_id);

        modelUtils.print("id", id);
        modelUtils.print("created_at", created_at);
        modelUtils.print("updated_at", updated_at);
        modelUtils.print("creator_user_id", creator_user_id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("map_connector_type_id", map_connector_type_id);
        modelUtils.print("title", title);
        modelUtils.print("published_at", published_at);
        modelUtils.print("rank", rank);
    }
}
