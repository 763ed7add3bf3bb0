package com.telmelix.android.user.storage.sqlite;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.text.TextUtils;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBAssetImage;
import com.telmelix.android.user.model.db.DBCloudFileModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBMapConnectorModel;
import com.telmelix.android.user.model.db.DBMapConnectorPointModel;
import com.telmelix.android.user.model.db.DBMapConnectorTypeModel;
import com.telmelix.android.user.model.db.DBMapFacilityModel;
import com.telmelix.android.user.model.db.DBMapFacilityPointModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBMapPointModel;
import com.telmelix.android.user.model.db.DBMapTrackModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is responsible to database operation
 */
class DatabaseHelper extends DatabaseHelperBase implements AppConstants {

    /**
     * for_table names the table read in full, with no filter or ordering. An empty table gives an
     * empty list.
     */
    public ArrayList<DBCurrencyModel> getCurrencies(String for_table) throws SQLException {
        Cursor c = getReadableDatabase().query(for_table, null, null, null, null, null, null);
        ArrayList<DBCurrencyModel> currencies = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            // The cursor starts before the first row, so one moveToNext per pass visits rows 0 to
            // count-1 exactly once.
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                DBCurrencyModel currency = new DBCurrencyModel();
                // Every named column must be in the result, because getColumnIndex returns -1 for
                // a name it does not find.
                currency.id = c.getInt(c.getColumnIndex("currency_id"));
                currency.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                currency.title = c.getString(c.getColumnIndex("title"));
                currency.currency_code_iso = c.getString(c.getColumnIndex("currency_code_iso"));
                // The raw column text goes through the model's getUnicodesHex before it is stored.
                currency.unicodes_hex = currency.getUnicodesHex(c.getString(c.getColumnIndex("unicodes_hex")));
                currency.published_at = c.getString(c.getColumnIndex("published_at"));
                currency.preferred_rank = c.getString(c.getColumnIndex("preferred_rank"));
                currency.country_codes_iso2 = c.getString(c.getColumnIndex("country_codes_iso2"));
                currencies.add(currency);
            }
        }
        c.close();
        LogUtils.d("DatabaseHelper", "getCurrencies", "Found [" + currencies.size() + "]");
        return currencies;
    }

    public DBAssetImage getAssetImage(int id) throws SQLException {
        // Looks up by primary key alone; the catalog is not checked.
        ArrayList<DBAssetImage> asset_images = getAssetImages(
                "asset_images WHERE id = " + id
        );
        if (asset_images != null && !asset_images.isEmpty()) {
            return asset_images.get(0);
        }
        return null;
    }

    public DBAssetImage getAssetImage(int catalog_id, String slug) throws SQLException {
        // An empty or null slug drops the slug test, so this returns the lowest-rank image of the
        // whole catalog. The slug is quoted by sqlEscapeString; catalog_id is an int and needs no
        // quoting.
        ArrayList<DBAssetImage> asset_images = getAssetImages(
                "asset_images WHERE catalog_id = " + catalog_id + (TextUtils.isEmpty(slug) ? "" : (" AND slug = " + DatabaseUtils.sqlEscapeString(slug))) + " ORDER BY rank ASC"
        );
        if (asset_images != null && !asset_images.isEmpty()) {
            return asset_images.get(0);
        }
        return null;
    }

    /**
     * Same filter as the single-image lookup, but returns every match, lowest rank first. Empty
     * list when nothing matches.
     */
    public ArrayList<DBAssetImage> getAssetImages(int catalog_id, String slug) throws SQLException {
        return getAssetImages(
                "asset_images WHERE catalog_id = " + catalog_id + (TextUtils.isEmpty(slug) ? "" : (" AND slug = " + DatabaseUtils.sqlEscapeString(slug))) + " ORDER BY rank ASC"
        );
    }

    private ArrayList<DBAssetImage> getAssetImages(String for_table) throws SQLException {
        // The table argument is placed straight after "SELECT * FROM" by the query builder, so a
        // caller's string may carry its own WHERE, JOIN and ORDER BY clauses. Any text value
        // inside it must already be escaped; ints can be concatenated as they are.
        Cursor c = getReadableDatabase().query(for_table, null, null, null, null, null, null);
        ArrayList<DBAssetImage> asset_images = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                DBAssetImage asset_image = new DBAssetImage();
                asset_image.id = c.getInt(c.getColumnIndex("id"));
                asset_image.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                asset_image.catalog_asset_image_type_id = c.getInt(c.getColumnIndex("_catalog_asset_image_type_id"));
                asset_image.uri = c.getString(c.getColumnIndex("uri"));
                asset_image.ext = c.getString(c.getColumnIndex("ext"));
                asset_image.color_left = c.getString(c.getColumnIndex("color_left"));
                asset_image.color_right = c.getString(c.getColumnIndex("color_right"));
                asset_image.color_top = c.getString(c.getColumnIndex("color_top"));
                asset_image.color_bottom = c.getString(c.getColumnIndex("color_bottom"));
                asset_image.rank = c.getInt(c.getColumnIndex("rank"));
                asset_image.metadata = c.getString(c.getColumnIndex("_metadata"));
                asset_image.img_alt = c.getString(c.getColumnIndex("_img_alt"));
                asset_image.data = c.getString(c.getColumnIndex("_data"));
                asset_image.slug = c.getString(c.getColumnIndex("slug"));
                asset_images.add(asset_image);
            }
        }
        c.close();
        LogUtils.d("DatabaseHelper", "getAssetImages", "Found [" + asset_images.size() + "]");
        return asset_images;
    }

    public DBCloudFileModel getCloudFile(int catalog_id, String trigger_from) throws SQLException {
        // String.valueOf turns a null trigger_from into the text "null", so a null argument
        // matches rows whose _trigger_from holds that text, not rows where the column is SQL NULL.
        // With no ORDER BY, which of several matching rows comes first is up to SQLite.
        ArrayList<DBCloudFileModel> cloudFiles = getCloudFile(
                "_cloud_file WHERE catalog_id = " + catalog_id + " AND _trigger_from = " + DatabaseUtils.sqlEscapeString(String.valueOf(trigger_from))
        );
        if (cloudFiles != null && !cloudFiles.isEmpty()) {
            return cloudFiles.get(0);
        }
        return null;
    }

    private ArrayList<DBCloudFileModel> getCloudFile(String for_table) throws SQLException {
        Cursor c = getReadableDatabase().query(for_table, null, null, null, null, null, null);
        ArrayList<DBCloudFileModel> files = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                DBCloudFileModel file = new DBCloudFileModel();
                file.id = c.getInt(c.getColumnIndex("id"));
                file.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                file.status = c.getString(c.getColumnIndex("_status"));
                file.hash_id = c.getString(c.getColumnIndex("hash_id"));
                file.uri = c.getString(c.getColumnIndex("uri"));
                file.ext = c.getString(c.getColumnIndex("ext"));
                // Read as long, so byte counts beyond the int range are kept.
                file.byte_count = c.getLong(c.getColumnIndex("_byte"));
                file.metadata = c.getString(c.getColumnIndex("_metadata"));
                file.trigger_from = c.getString(c.getColumnIndex("_trigger_from"));
                files.add(file);
            }
        }
        c.close();
        LogUtils.d("DatabaseHelper", "getCloudFile", "Found [" + files.size() + "]");
        return files;
    }

    public HashMap<Integer, DBMapConnectorTypeModel> getMapConnectorTypes() throws SQLException {
        return getMapConnectorTypes("_map_connector_types");
    }

    /**
     * Reads every row of the given table with no catalog filter. A later row with a repeated id
     * replaces the earlier one in the map.
     */
    private HashMap<Integer, DBMapConnectorTypeModel> getMapConnectorTypes(String for_table) throws SQLException {
        Cursor c = getReadableDatabase().query(for_table, null, null, null, null, null, null);
        HashMap<Integer, DBMapConnectorTypeModel> connector_types = new HashMap<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                DBMapConnectorTypeModel connector_type = new DBMapConnectorTypeModel();
                connector_type.id = c.getInt(c.getColumnIndex("id"));
                connector_type.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                connector_type.title = c.getString(c.getColumnIndex("title"));
                connector_type.slug = c.getString(c.getColumnIndex("slug"));
                connector_type.description = c.getString(c.getColumnIndex("item_description"));
                connector_types.put(connector_type.id, connector_type);
            }
        }
        c.close();
        LogUtils.d("DatabaseHelper", "getMapConnectorTypes", "Found [" + connector_types.size() + "]");
        return connector_types;
    }

    /**
     * Both catalog_id and id must match, so a map from another catalog gives null.
     */
    public DBMapModel getMap(int catalog_id, int map_id) throws SQLException {
        ArrayList<DBMapModel> maps = getMaps(
                "_maps WHERE catalog_id = " + catalog_id + " AND id = " + map_id
        );
        if (maps != null && !maps.isEmpty()) {
            return maps.get(0);
        }
        return null;
    }

    public DBMapModel getMapByPointId(int catalog_id, int pointId) throws SQLException {
        // If no point has pointId, the subquery yields NULL, the id test matches nothing and null
        // is returned. Only the map's catalog_id is checked, not the point's.
        ArrayList<DBMapModel> maps = getMaps(
                "_maps WHERE catalog_id = " + catalog_id + " AND id = (SELECT _map_id FROM _map_points WHERE id = " + pointId + ")"
        );
        if (maps != null && !maps.isEmpty()) {
            return maps.get(0);
        }
        return null;
    }

    /**
     * Maps come back lowest rank first; an unknown catalog gives an empty list.
     */
    public ArrayList<DBMapModel> getMaps(int catalog_id) throws SQLException {
        return getMaps(
                "_maps WHERE catalog_id = " + catalog_id + " ORDER BY rank ASC"
        );
    }

    /**
     * The list keeps the row order of the query, so an ORDER BY in the caller's string decides the
     * order of the result.
     */
    public ArrayList<DBMapModel> getMaps(String for_table) throws SQLException {
        Cursor c = getReadableDatabase().query(for_table, null, null, null, null, null, null);
        ArrayList<DBMapModel> maps = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                DBMapModel map = new DBMapModel();
                map.id = c.getInt(c.getColumnIndex("id"));
                map.created_at = c.getString(c.getColumnIndex("created_at"));
                map.updated_at = c.getString(c.getColumnIndex("updated_at"));
                map.hash_id = c.getString(c.getColumnIndex("hash_id"));
                map.creator_user_id = c.getInt(c.getColumnIndex("creator_user_id"));
                map.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                map.title = c.getString(c.getColumnIndex("title"));
                map.rank = c.getInt(c.getColumnIndex("rank"));
                // Read as a double; a NULL column gives 0.0.
                map.map_normalization = c.getDouble(c.getColumnIndex("_map_normalization"));
                // Only a stored 1 counts as true. 0, NULL (read as 0) and any other number give
                // false.
                map.is_multi_story = c.getInt(c.getColumnIndex("_is_multi_story")) == 1;
                map.map_logo_uri = c.getString(c.getColumnIndex("_map_logo_uri"));
                map.map_logo_ext = c.getString(c.getColumnIndex("_map_logo_ext"));
                map.map_logo_color_left = c.getString(c.getColumnIndex("_map_logo_color_left"));
                map.map_logo_color_right = c.getString(c.getColumnIndex("_map_logo_color_right"));
                map.map_logo_color_top = c.getString(c.getColumnIndex("_map_logo_color_top"));
                map.map_logo_color_bottom = c.getString(c.getColumnIndex("_map_logo_color_bottom"));
                map.map_logo_metadata = c.getString(c.getColumnIndex("_map_logo_metadata"));
                map.map_layout_uri = c.getString(c.getColumnIndex("_map_layout_uri"));
                map.map_layout_ext = c.getString(c.getColumnIndex("_map_layout_ext"));
                map.map_layout_color_left = c.getString(c.getColumnIndex("_map_layout_color_left"));
                map.map_layout_color_right = c.getString(c.getColumnIndex("_map_layout_color_right"));
                map.map_layout_color_top = c.getString(c.getColumnIndex("_map_layout_color_top"));
                map.map_layout_color_bottom = c.getString(c.getColumnIndex("_map_layout_color_bottom"));
                map.map_layout_metadata = c.getString(c.getColumnIndex("_map_layout_metadata"));
                maps.add(map);
            }
        }
        c.close();
        LogUtils.d("DatabaseHelper", "getMaps", "Found [" + maps.size() + "]");
        return maps;
    }

    /**
     * Every point of the catalog across all maps, keyed by point id.
     */
    public HashMap<Integer, DBMapPointModel> getAllMapPoints(int catalog_id) throws SQLException {
        return getMapPoints(
                "_map_points WHERE catalog_id = " + catalog_id
        );
    }

    public HashMap<Integer, DBMapPointModel> getMapPoints(int catalog_id, int map_id) throws SQLException {
        return getMapPoints(
                "_map_points WHERE catalog_id = " + catalog_id + " AND _map_id = " + map_id
        );
    }

    /**
     * Points are keyed by id, so of two rows with the same id only the last one read is kept. The
     * method is public, so callers may pass their own table-and-clause string.
     */
    public HashMap<Integer, DBMapPointModel> getMapPoints(String for_table) throws SQLException {
        Cursor c = getReadableDatabase().query(for_table, null, null, null, null, null, null);
        HashMap<Integer, DBMapPointModel> points = new HashMap<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                DBMapPointModel point = new DBMapPointModel();
                point.id = c.getInt(c.getColumnIndex("id"));
                point.created_at = c.getString(c.getColumnIndex("created_at"));
                point.updated_at = c.getString(c.getColumnIndex("updated_at"));
                point.hash_id = c.getString(c.getColumnIndex("hash_id"));
                point.creator_user_id = c.getInt(c.getColumnIndex("creator_user_id"));
                point.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                point.map_id = c.getInt(c.getColumnIndex("_map_id"));
                point.map_x = c.getInt(c.getColumnIndex("_map_x"));
                point.map_y = c.getInt(c.getColumnIndex("_map_y"));
                points.put(point.id, point);
            }
        }
        c.close();
        LogUtils.d("DatabaseHelper", "getMapPoints", "Found [" + points.size() + "]");
        return points;
    }

    public HashMap<Integer, DBMapConnectorModel> getMapConnectors(int catalog_id) throws SQLException {
        return getMapConnectors(
                "_map_connectors WHERE catalog_id = " + catalog_id + " ORDER BY rank ASC"
        );
    }

    /**
     * Keyed by connector id; a duplicate id keeps only the last row read.
     */
    public HashMap<Integer, DBMapConnectorModel> getMapConnectors(String for_table) throws SQLException {
        Cursor c = getReadableDatabase().query(for_table, null, null, null, null, null, null);
        HashMap<Integer, DBMapConnectorModel> connectors = new HashMap<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                DBMapConnectorModel connector = new DBMapConnectorModel();
                connector.id = c.getInt(c.getColumnIndex("id"));
                connector.created_at = c.getString(c.getColumnIndex("created_at"));
                connector.updated_at = c.getString(c.getColumnIndex("updated_at"));
                connector.creator_user_id = c.getInt(c.getColumnIndex("creator_user_id"));
                connector.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                connector.map_connector_type_id = c.getInt(c.getColumnIndex("_map_connector_type_id"));
                connector.title = c.getString(c.getColumnIndex("title"));
                connector.published_at = c.getString(c.getColumnIndex("published_at"));
                connector.rank = c.getInt(c.getColumnIndex("rank"));
                connectors.put(connector.id, connector);
            }
        }
        c.close();
        LogUtils.d("DatabaseHelper", "getMapConnectors", "Found [" + connectors.size() + "]");
        return connectors;
    }

    public HashMap<Integer, ArrayList<DBMapConnectorPointModel>> getAllMapConnectorPoints(int catalog_id) throws SQLException {
        return getAllMapConnectorPoints(
                "_map_connector_points WHERE catalog_id = " + catalog_id + " ORDER BY rank ASC"
        );
    }

    public HashMap<Integer, ArrayList<DBMapConnectorPointModel>> getAllMapConnectorPoints(String for_table) throws SQLException {
        Cursor c = getReadableDatabase().query(for_table, null, null, null, null, null, null);
        HashMap<Integer, ArrayList<DBMapConnectorPointModel>> connector_points = new HashMap<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                DBMapConnectorPointModel connector_point = new DBMapConnectorPointModel();
                connector_point.id = c.getInt(c.getColumnIndex("id"));
                connector_point.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                connector_point.created_at = c.getString(c.getColumnIndex("created_at"));
                connector_point.updated_at = c.getString(c.getColumnIndex("updated_at"));
                connector_point.creator_user_id = c.getInt(c.getColumnIndex("creator_user_id"));
                connector_point.map_connector_type_id = c.getInt(c.getColumnIndex("_map_connector_type_id"));
                connector_point.map_connector_id = c.getInt(c.getColumnIndex("_map_connector_id"));
                connector_point.map_point_id = c.getInt(c.getColumnIndex("_map_point_id"));
                // Both track flags are true only for a stored 1. Any other value, NULL included,
                // reads as false.
                connector_point.is_map_to_connector_track = c.getInt(c.getColumnIndex("_is_map_to_connector_track")) == 1;
                connector_point.is_connector_to_map_track = c.getInt(c.getColumnIndex("_is_connector_to_map_track")) == 1;
                connector_point.rank = c.getInt(c.getColumnIndex("rank"));
                // Rows are grouped by connector id, and each list appends in cursor order, so the
                // rank order of the query is kept inside each group. Example: rows (connector 7,
                // rank 1), (connector 9, rank 1), (connector 7, rank 2) give {7: [rank 1, rank 2],
                // 9: [rank 1]}.
                ArrayList<DBMapConnectorPointModel> tmp = connector_points.get(connector_point.map_connector_id);
                if (tmp == null) {
                    tmp = new ArrayList<>();
                    connector_points.put(connector_point.map_connector_id, tmp);
                }
                tmp.add(connector_point);
            }
        }
        c.close();
        // The logged count is the number of connector groups, not points: three points on two
        // connectors log 2.
        LogUtils.d("DatabaseHelper", "getAllMapConnectorPoints", "Found [" + connector_points.size() + "]");
        return connector_points;
    }

    public HashMap<Integer, DBMapFacilityModel> getMapFacilities(int catalog_id) throws SQLException {
        return getMapFacilities(
                "_map_facilities WHERE catalog_id = " + catalog_id + " ORDER BY rank ASC"
        );
    }

    /**
     * Keyed by facility id; a duplicate id keeps only the last row read.
     */
    public HashMap<Integer, DBMapFacilityModel> getMapFacilities(String for_table) throws SQLException {
        Cursor c = getReadableDatabase().query(for_table, null, null, null, null, null, null);
        HashMap<Integer, DBMapFacilityModel> facilities = new HashMap<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                DBMapFacilityModel facility = new DBMapFacilityModel();
                facility.id = c.getInt(c.getColumnIndex("id"));
                facility.created_at = c.getString(c.getColumnIndex("created_at"));
                facility.updated_at = c.getString(c.getColumnIndex("updated_at"));
                facility.creator_user_id = c.getInt(c.getColumnIndex("creator_user_id"));
                facility.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                facility.title = c.getString(c.getColumnIndex("title"));
                facility.published_at = c.getString(c.getColumnIndex("published_at"));
                facility.rank = c.getInt(c.getColumnIndex("rank"));
                facilities.put(facility.id, facility);
            }
        }
        c.close();
        LogUtils.d("DatabaseHelper", "getMapFacilities", "Found [" + facilities.size() + "]");
        return facilities;
    }

    public HashMap<Integer, ArrayList<DBMapFacilityPointModel>> getMapFacilityPoints(int catalog_id) throws SQLException {
        return getMapFacilityPoints(
                "_map_facility_points WHERE catalog_id = " + catalog_id + " ORDER BY rank ASC"
        );
    }

    /**
     * The catalog and map tests run against the joined _map_points row, not against the facility
     * point's own catalog_id. Groups come back in title order, not rank order.
     */
    public HashMap<Integer, ArrayList<DBMapFacilityPointModel>> getMapFacilityPoints(int catalog_id, int map_id) throws SQLException {
        return getMapFacilityPoints(
                "_map_facility_points " +
                        "LEFT JOIN _map_points ON (_map_points.id=_map_facility_points._map_point_id) " +
                        "WHERE _map_points.catalog_id=" + catalog_id + " AND _map_points._map_id = " + map_id + " ORDER BY _map_facility_points.title ASC"
        );
    }

    public DBMapFacilityPointModel getFacilityPoint(int catalog_id, int point_id) throws SQLException {
        // A point can carry several facilities, one group each. Which group comes first follows
        // HashMap iteration, so when there is more than one, any of them may be returned. Null
        // when the point has no facility point in this catalog.
        HashMap<Integer, ArrayList<DBMapFacilityPointModel>> points = getMapFacilityPoints(
                "_map_facility_points WHERE catalog_id = " + catalog_id + " AND _map_point_id = " + point_id
        );
        if (points != null && !points.isEmpty()) {
            for (Integer facility_id : points.keySet()) {
                ArrayList<DBMapFacilityPointModel> list = points.get(facility_id);
                if (list != null && !list.isEmpty()) {
                    return list.get(0);
                }
            }
        }
        return null;
    }

    public HashMap<Integer, ArrayList<DBMapFacilityPointModel>> getMapFacilityPoints(String for_table) throws SQLException {
        Cursor c = getReadableDatabase().query(for_table, null, null, null, null, null, null);
        HashMap<Integer, ArrayList<DBMapFacilityPointModel>> facility_points = new HashMap<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                DBMapFacilityPointModel facility_point = new DBMapFacilityPointModel();
                facility_point.id = c.getInt(c.getColumnIndex("id"));
                facility_point.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                facility_point.created_at = c.getString(c.getColumnIndex("created_at"));
                facility_point.updated_at = c.getString(c.getColumnIndex("updated_at"));
                facility_point.creator_user_id = c.getInt(c.getColumnIndex("creator_user_id"));
                facility_point.map_facility_id = c.getInt(c.getColumnIndex("_map_facility_id"));
                facility_point.map_point_id = c.getInt(c.getColumnIndex("_map_point_id"));
                facility_point.title = c.getString(c.getColumnIndex("title"));
                facility_point.published_at = c.getString(c.getColumnIndex("published_at"));
                facility_point.rank = c.getInt(c.getColumnIndex("rank"));
                // Grouped by _map_facility_id the same way, so each list keeps the order the query
                // asked for: rank for the catalog-wide overload, title for the per-map overload.
                ArrayList<DBMapFacilityPointModel> tmp = facility_points.get(facility_point.map_facility_id);
                if (tmp == null) {
                    tmp = new ArrayList<>();
                    facility_points.put(facility_point.map_facility_id, tmp);
                }
                tmp.add(facility_point);
            }
        }
        c.close();
        // The logged count is the number of facility groups, not facility points.
        LogUtils.d("DatabaseHelper", "getMapFacilityPoints", "Found [" + facility_points.size() + "]");
        return facility_points;
    }

    /**
     * Tracks of every map in the catalog, lowest rank first.
     */
    public ArrayList<DBMapTrackModel> getAllMapTracks(int catalog_id) throws SQLException {
        return getMapTracks(
                "_map_tracks WHERE catalog_id = " + catalog_id + " ORDER BY rank ASC"
        );
    }

    public ArrayList<DBMapTrackModel> getMapTracks(int catalog_id, int map_id) throws SQLException {
        return getMapTracks(
                "_map_tracks WHERE catalog_id = " + catalog_id + " AND _start_map_point_id IN (SELECT id FROM _map_points WHERE _map_id = " + map_id + ") OR _end_map_point_id IN (SELECT id FROM _map_points WHERE _map_id = " + map_id + ") ORDER BY rank ASC"
        );
    }

}
