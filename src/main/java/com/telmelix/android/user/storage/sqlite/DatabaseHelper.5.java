package com.telmelix.android.user.storage.sqlite;
import android.database.SQLException;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBAssetImage;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCompareGroupModel;
import com.telmelix.android.user.model.db.DBMapConnectorModel;
import com.telmelix.android.user.model.db.DBMapConnectorPointModel;
import com.telmelix.android.user.model.db.DBMapFacilityModel;
import com.telmelix.android.user.model.db.DBMapFacilityPointModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBMapPointModel;
import com.telmelix.android.user.model.db.DBMapTrackModel;
import com.telmelix.android.user.model.db.DBReferenceGroupModel;
import com.telmelix.android.user.model.db.DBTypeModel;

import java.util.ArrayList;

/**
 * Insert helpers, one per table, plus catalog lookups. Every insert method has the same shape. A
 * null list never touches the database and returns 0. Otherwise the rows go to
 * BatchInsertionHelper.insertBatch, and its return value is both logged and returned.
 */
class DatabaseHelper extends DatabaseHelperBase implements AppConstants {

    /**
     * Writes form question types into "_form_question_types". TOTAL is taken up front with a
     * conditional here, unlike the other inserts, but a null list still gives 0.
     */
    public int insertFormQuestionTypes(final ArrayList<DBTypeModel> modelList) {
        int PROCESSED = 0;
        int TOTAL = (modelList != null) ? modelList.size() : 0;

        if (modelList != null) {
            // The anonymous BatchInterface describes one table: the rows, the column names, and
            // how one row becomes its bind values.
            PROCESSED = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBTypeModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataArrayList, DBTypeModel data) {
                    // Values are bound by position, so this order must match getColumns() exactly:
                    // id, catalog_id, title, slug. A new field must be added in both places at the
                    // same index.
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.catalog_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.title));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.slug));
                }

                @Override
                public ArrayList<DBTypeModel> getRows() {
                    return modelList;
                }

                @Override
                public String[] getColumns() {
                    // Four columns, matching the four values bound per row above.
                    return new String[]{"id", "catalog_id", "title", "slug"};
                }

                @Override
                public String getTableName() {
                    return "_form_question_types";
                }
            });
        }
        // Logs processed against requested. For example, "Added [8/10]" means insertBatch reported
        // 8 of 10 rows, and a null list logs "Added [0/0]".
        LogUtils.d("DatabaseHelper", "insertFormQuestionTypes", "Added [" + PROCESSED + "/" + TOTAL + "]");
        return PROCESSED;
    }

    /**
     * Writes asset images into "asset_images". Fourteen columns, so fourteen values are bound per
     * row, in the same order.
     */
    public int insertAssetImages(final ArrayList<DBAssetImage> modelList) {
        int PROCESSED = 0;
        int TOTAL = 0;

        if (modelList != null) {
            TOTAL = modelList.size();
            PROCESSED = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBAssetImage>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataArrayList, DBAssetImage data) {
                    // Order must stay in step with getColumns(): id, catalog_id, type id, uri,
                    // ext, the four colors, then metadata, img_alt, data, rank, slug.
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.catalog_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.catalog_asset_image_type_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.uri));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.ext));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.color_left));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.color_right));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.color_top));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.color_bottom));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.metadata));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.img_alt));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.data));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.rank));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.slug));
                }

                @Override
                public ArrayList<DBAssetImage> getRows() {
                    return modelList;
                }

                @Override
                public String[] getColumns() {
                    // Several column names carry a leading underscore that the model fields lack
                    // (_catalog_asset_image_type_id, _metadata, _img_alt, _data). Column names
                    // therefore cannot be derived from field names.
                    return new String[]{"id", "catalog_id", "_catalog_asset_image_type_id", "uri", "ext", "color_left", "color_right", "color_top", "color_bottom", "_metadata", "_img_alt", "_data", "rank", "slug"};
                }

                @Override
                public String getTableName() {
                    // This table name has no leading underscore, unlike most tables here.
                    return "asset_images";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertAssetImages", "Added [" + PROCESSED + "/" + TOTAL + "]");
        return PROCESSED;
    }

    /**
     * Writes maps into "_maps". Twenty-four columns and twenty-four bound values per row, logo
     * fields before layout fields in both lists.
     */
    public int insertMaps(final ArrayList<DBMapModel> modelList) {
        int PROCESSED = 0;
        int TOTAL = 0;

        if (modelList != null) {
            TOTAL = modelList.size();
            PROCESSED = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataArrayList, DBMapModel data) {
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.created_at));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.updated_at));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.hash_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.creator_user_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.catalog_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.title));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.rank));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_normalization));
                    // SQLite has no boolean storage class, so the flag is stored as 1L for true
                    // and 0L for false.
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.is_multi_story ? 1L : 0L));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_logo_uri));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_logo_ext));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_logo_color_left));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_logo_color_right));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_logo_color_top));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_logo_color_bottom));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_logo_metadata));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_layout_uri));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_layout_ext));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_layout_color_left));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_layout_color_right));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_layout_color_top));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_layout_color_bottom));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_layout_metadata));
                }

                @Override
                public ArrayList<DBMapModel> getRows() {
                    return modelList;
                }

                @Override
                public String[] getColumns() {
                    // Columns from _map_normalization on are underscore-prefixed. The columns from
                    // id through rank are not.
                    return new String[]{"id", "created_at", "updated_at", "hash_id", "creator_user_id", "catalog_id", "title", "rank", "_map_normalization", "_is_multi_story", "_map_logo_uri", "_map_logo_ext", "_map_logo_color_left", "_map_logo_color_right", "_map_logo_color_top", "_map_logo_color_bottom", "_map_logo_metadata", "_map_layout_uri", "_map_layout_ext", "_map_layout_color_left", "_map_layout_color_right", "_map_layout_color_top", "_map_layout_color_bottom", "_map_layout_metadata"};
                }

                @Override
                public String getTableName() {
                    return "_maps";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertMaps", "Added [" + PROCESSED + "/" + TOTAL + "]");
        return PROCESSED;
    }

    /**
     * Writes map points into "_map_points". Here catalog_id is bound second, while maps bind it
     * sixth. A bind block copied from another method must be checked against this column list.
     */
    public int insertMapPoints(final ArrayList<DBMapPointModel> modelList) {
        int PROCESSED = 0;
        int TOTAL = 0;

        if (modelList != null) {
            TOTAL = modelList.size();
            PROCESSED = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapPointModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataArrayList, DBMapPointModel data) {
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.catalog_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.created_at));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.updated_at));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.hash_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.creator_user_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_x));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_y));
                }

                @Override
                public ArrayList<DBMapPointModel> getRows() {
                    return modelList;
                }

                @Override
                public String[] getColumns() {
                    return new String[]{"id", "catalog_id", "created_at", "updated_at", "hash_id", "creator_user_id", "_map_id", "_map_x", "_map_y"};
                }

                @Override
                public String getTableName() {
                    return "_map_points";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertMapPoints", "Added [" + PROCESSED + "/" + TOTAL + "]");
        return PROCESSED;
    }

    /**
     * Writes map facilities into "_map_facilities". Eight columns, none underscore-prefixed.
     */
    public int insertMapFacilities(final ArrayList<DBMapFacilityModel> modelList) {
        int PROCESSED = 0;
        int TOTAL = 0;

        if (modelList != null) {
            TOTAL = modelList.size();
            PROCESSED = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapFacilityModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataArrayList, DBMapFacilityModel data) {
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.created_at));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.updated_at));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.creator_user_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.catalog_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.title));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.published_at));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.rank));
                }

                @Override
                public ArrayList<DBMapFacilityModel> getRows() {
                    return modelList;
                }

                @Override
                public String[] getColumns() {
                    return new String[]{"id", "created_at", "updated_at", "creator_user_id", "catalog_id", "title", "published_at", "rank"};
                }

                @Override
                public String getTableName() {
                    return "_map_facilities";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertMapFacilities", "Added [" + PROCESSED + "/" + TOTAL + "]");
        return PROCESSED;
    }

    /**
     * Writes facility points into "_map_facility_points". Ten columns; only the two foreign ids
     * carry a leading underscore.
     */
    public int insertMapFacilityPoints(final ArrayList<DBMapFacilityPointModel> modelList) {
        int PROCESSED = 0;
        int TOTAL = 0;
        if (modelList != null) {
            TOTAL = modelList.size();
            PROCESSED = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapFacilityPointModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataArrayList, DBMapFacilityPointModel data) {
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.catalog_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.created_at));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.updated_at));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.creator_user_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_facility_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_point_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.title));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.published_at));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.rank));
                }

                @Override
                public ArrayList<DBMapFacilityPointModel> getRows() {
                    return modelList;
                }

                @Override
                public String[] getColumns() {
                    return new String[]{"id", "catalog_id", "created_at", "updated_at", "creator_user_id", "_map_facility_id", "_map_point_id", "title", "published_at", "rank"};
                }

                @Override
                public String getTableName() {
                    return "_map_facility_points";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertMapFacilityPoints", "Added [" + PROCESSED + "/" + TOTAL + "]");
        return PROCESSED;
    }

    /**
     * Writes connectors into "_map_connectors". Nine columns, with the type id as the only
     * underscore-prefixed one.
     */
    public int insertMapConnectors(final ArrayList<DBMapConnectorModel> modelList) {
        int PROCESSED = 0;
        int TOTAL = 0;

        if (modelList != null) {
            TOTAL = modelList.size();
            PROCESSED = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapConnectorModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataArrayList, DBMapConnectorModel data) {
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.created_at));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.updated_at));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.creator_user_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.catalog_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_connector_type_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.title));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.published_at));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.rank));
                }

                @Override
                public ArrayList<DBMapConnectorModel> getRows() {
                    return modelList;
                }

                @Override
                public String[] getColumns() {
                    return new String[]{"id", "created_at", "updated_at", "creator_user_id", "catalog_id", "_map_connector_type_id", "title", "published_at", "rank"};
                }

                @Override
                public String getTableName() {
                    return "_map_connectors";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertMapConnectors", "Added [" + PROCESSED + "/" + TOTAL + "]");
        return PROCESSED;
    }

    /**
     * Writes connector points into "_map_connector_points". There are eleven columns, and id is
     * bound twice: once as id and once as the last value.
     */
    public int insertMapConnectorPoints(final ArrayList<DBMapConnectorPointModel> modelList) {
        int PROCESSED = 0;
        int TOTAL = 0;

        if (modelList != null) {
            TOTAL = modelList.size();
            PROCESSED = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapConnectorPointModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataArrayList, DBMapConnectorPointModel data) {
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.catalog_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.created_at));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.updated_at));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.creator_user_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_connector_type_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_connector_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.map_point_id));
                    // Both track flags are stored as 1L or 0L, in the order of the two
                    // underscore-prefixed flag columns.
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.is_map_to_connector_track ? 1L : 0L));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.is_connector_to_map_track ? 1L : 0L));
                    // the id is stored in the rank column
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.id));
                }

                @Override
                public ArrayList<DBMapConnectorPointModel> getRows() {
                    return modelList;
                }

                @Override
                public String[] getColumns() {
                    // Eleven columns for eleven bound values. The last column, rank, receives the
                    // value bound last in the list above.
                    return new String[]{"id", "catalog_id", "created_at", "updated_at", "creator_user_id", "_map_connector_type_id", "_map_connector_id", "_map_point_id", "_is_map_to_connector_track", "_is_connector_to_map_track", "rank"};
                }

                @Override
                public String getTableName() {
                    return "_map_connector_points";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertMapConnectorPoints", "Added [" + PROCESSED + "/" + TOTAL + "]");
        return PROCESSED;
    }

    /**
     * Writes tracks into "_map_tracks". Ten columns; start and end point ids come before
     * published_at.
     */
    public int insertMapTracks(final ArrayList<DBMapTrackModel> modelList) {
        int PROCESSED = 0;
        int TOTAL = 0;

        if (modelList != null) {
            TOTAL = modelList.size();
            PROCESSED = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapTrackModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataArrayList, DBMapTrackModel data) {
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.created_at));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.updated_at));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.creator_user_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.catalog_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.start_map_point_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.end_map_point_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.published_at));
                    // The model field is is_oneway but the column is "_is_one_way". Search by the
                    // column name when tracing this value through queries.
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.is_oneway ? 1L : 0L));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.rank));
                }

                @Override
                public ArrayList<DBMapTrackModel> getRows() {
                    return modelList;
                }

                @Override
                public String[] getColumns() {
                    return new String[]{"id", "created_at", "updated_at", "creator_user_id", "catalog_id", "_start_map_point_id", "_end_map_point_id", "published_at", "_is_one_way", "rank"};
                }

                @Override
                public String getTableName() {
                    return "_map_tracks";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertMapTracks", "Added [" + PROCESSED + "/" + TOTAL + "]");
        return PROCESSED;
    }

    /**
     * Writes compare groups into "_compare_groups". There are only three columns and, unlike
     * reference groups, no rank.
     */
    public int insertCompareGroups(final ArrayList<DBCompareGroupModel> modelList) {
        int PROCESSED = 0;
        int TOTAL = 0;
        if (modelList != null) {
            TOTAL = modelList.size();
            PROCESSED = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBCompareGroupModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataArrayList, DBCompareGroupModel data) {
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.catalog_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.title));
                }

                @Override
                public ArrayList<DBCompareGroupModel> getRows() {
                    return modelList;
                }

                @Override
                public String[] getColumns() {
                    return new String[]{"id", "catalog_id", "title"};
                }

                @Override
                public String getTableName() {
                    return "_compare_groups";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertCompareGroups", "Added [" + PROCESSED + "/" + TOTAL + "]");
        return PROCESSED;
    }

    /**
     * Writes reference groups into "reference_groups": id, catalog_id, title, rank.
     */
    public int insertReferenceGroups(final ArrayList<DBReferenceGroupModel> modelList) {
        int PROCESSED = 0;
        int TOTAL = 0;
        if (modelList != null) {
            TOTAL = modelList.size();
            PROCESSED = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBReferenceGroupModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataArrayList, DBReferenceGroupModel data) {
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.catalog_id));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.title));
                    bindDataArrayList.add(new BatchInsertionHelper.BindData(data.rank));
                }

                @Override
                public ArrayList<DBReferenceGroupModel> getRows() {
                    return modelList;
                }

                @Override
                public String[] getColumns() {
                    return new String[]{"id", "catalog_id", "title", "rank"};
                }

                @Override
                public String getTableName() {
                    // No leading underscore here, as with "asset_images".
                    return "reference_groups";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertReferenceGroups", "Added [" + PROCESSED + "/" + TOTAL + "]");
        return PROCESSED;
    }

    // CATALOG //

    public DBCatalogModel getCatalog(int id) throws SQLException {
        // The argument to getCatalogs starts with the table name and carries the clause after it.
        // Because id is an int, id 42 yields "catalogs WHERE catalog_id = 42". The filter is on
        // catalog_id, not on an id column.
        ArrayList<DBCatalogModel> models = getCatalogs("catalogs WHERE catalog_id = " + id);
        // A null or empty result returns null, so callers must handle a missing catalog. If
        // several rows match, only the first in query order is used.
        if (models == null || (models.size() == 0)) {
            return null;
        } else {
            return models.get(0);
        }
    }

    /**
     * All catalogs, sorted by title ascending. Any filter would have to be added to the same
     * string after the table name.
     */
    public ArrayList<DBCatalogModel> getCatalogs() throws SQLException {
        return getCatalogs("catalogs ORDER BY title ASC");
    }

}
