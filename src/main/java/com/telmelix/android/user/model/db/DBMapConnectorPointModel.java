/*
 * Record tying one map point to one map connector within a catalog, with two independent direction
 * flags and a rank. clone copies all eleven fields into a new object and print logs each of them
 * by name through ModelUtils. Nothing here loads or checks the records whose ids it holds.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBMapConnectorPointModel {

    private static final String LOG_CLASS = "DBMapConnectorPointModel";

    public int id;

    public int catalog_id;
    public String created_at = "";
    public String updated_at = "";
    public int creator_user_id;

    public int map_connector_type_id;
    /**
     * Stored as plain int ids that nothing here resolves. Each one stays 0 until a caller assigns
     * it.
     */
    public int map_connector_id;

    public int map_point_id;

    /**
     * Both flags default to false and nothing here ties one to the other, so any of the four
     * combinations can be stored.
     */
    public boolean is_map_to_connector_track;
    public boolean is_connector_to_map_track;

    public int rank;

    @Override
    public DBMapConnectorPointModel clone() {
        // Copies fields one by one without super.clone. Primitives and immutable Strings leave
        // nothing shared that could change under either copy.
        DBMapConnectorPointModel connectorPointModel = new DBMapConnectorPointModel();
        connectorPointModel.id = this.id;
        connectorPointModel.catalog_id = this.catalog_id;
        connectorPointModel.created_at = this.created_at;
        connectorPointModel.updated_at = this.updated_at;
        connectorPointModel.creator_user_id = this.creator_user_id;
        connectorPointModel.map_connector_type_id = this.map_connector_type_id;
        connectorPointModel.map_connector_id = this.map_connector_id;
        connectorPointModel.map_point_id = this.map_point_id;
        connectorPointModel.is_map_to_connector_track = this.is_map_to_connector_track;
        connectorPointModel.is_connector_to_map_track = this.is_connector_to_map_track;
        connectorPointModel.rank = this.rank;
        return connectorPointModel;
    }

    public void print(String tag, String infix) {
        // Prints in declaration order, with catalog_id also passed to the ModelUtils constructor.
        // The booleans go through the same print call as the other fields.
        ModelUtils modelUtils = new ModelUtils(tag, infix, LOG_CLASS, catalog_id);

        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("created_at", created_at);
        modelUtils.print("updated_at",updated_at);
        modelUtils.print("creator_user_id", creator_user_id);
        modelUtils.print("map_connector_type_id", map_connector_type_id);
        modelUtils.print("map_connector_id", map_connector_id);
        modelUtils.print("map_point_id", map_point_id);
        modelUtils.print("is_map_to_connector_track", is_map_to_connector_track);
        modelUtils.print("is_connector_to_map_track", is_connector_to_map_track);
        modelUtils.print("rank", rank);
    }

}
