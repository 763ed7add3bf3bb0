package com.telmelix.android.user.storage.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBAssetImage;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBCategoryProductPivotModel;
import com.telmelix.android.user.model.db.DBCloudFileModel;
import com.telmelix.android.user.model.db.DBCompareGroupModel;
import com.telmelix.android.user.model.db.DBCountryModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBFormAnswerModel;
import com.telmelix.android.user.model.db.DBFormModel;
import com.telmelix.android.user.model.db.DBFormPageModel;
import com.telmelix.android.user.model.db.DBFormPivotModel;
import com.telmelix.android.user.model.db.DBFormQuestionModel;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMapConnectorModel;
import com.telmelix.android.user.model.db.DBMapConnectorPointModel;
import com.telmelix.android.user.model.db.DBMapConnectorTypeModel;
import com.telmelix.android.user.model.db.DBMapFacilityModel;
import com.telmelix.android.user.model.db.DBMapFacilityPointModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBMapPointModel;
import com.telmelix.android.user.model.db.DBMapTrackModel;
import com.telmelix.android.user.model.db.DBMessageBroadcastUserModel;
import com.telmelix.android.user.model.db.DBMessageModel;
import com.telmelix.android.user.model.db.DBMessageThreadModel;
import com.telmelix.android.user.model.db.DBOrderItemModel;
import com.telmelix.android.user.model.db.DBOrderItemStatusModel;
import com.telmelix.android.user.model.db.DBOrderModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBReferenceGroupModel;
import com.telmelix.android.user.model.db.DBReferencePageModel;
import com.telmelix.android.user.model.db.DBResourceModel;
import com.telmelix.android.user.model.db.DBResourceTypeModel;
import com.telmelix.android.user.model.db.DBScriptModel;
import com.telmelix.android.user.model.db.DBScriptPivotModel;
import com.telmelix.android.user.model.db.DBScriptResponseModel;
import com.telmelix.android.user.model.db.DBSpecificationModel;
import com.telmelix.android.user.model.db.DBStateModel;
import com.telmelix.android.user.model.db.DBTypeModel;
import com.telmelix.android.user.model.db.DBUserAddressModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.model.db.DBVideoPivotModel;
import com.telmelix.android.user.model.ui.ColumnModel;
import com.telmelix.android.user.model.ui.DisplayModel;
import com.telmelix.android.user.model.ui.SearchResultSourceType;
import com.telmelix.android.user.storage.sqlite.BatchInsertionHelper.BatchInterface;
import com.telmelix.android.user.storage.sqlite.BatchInsertionHelper.BindData;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Writes downloaded rows into the local tables. Every list insert gives the batch helper a table
 * name, a column list and a way to bind one row. The values bound for a row must match the columns
 * one for one and in the same order.
 */
/**
 * Write operations for the local SQLite store. Each bulk insert gives
 * BatchInsertionHelper.insertBatch a table name, an ordered column list and a per-row binder, and
 * returns the count the helper reports. Each single-row insert wraps its row in a one-element list
 * and reuses the bulk path.
 */
/**
 * Table access for catalog content and user responses. Insert methods hand a row list to
 * BatchInsertionHelper, and status updates go through ContentValues. Every write method takes the
 * writable database itself, so callers never open or pass one.
 */
/**
 * Insert helpers, one per table, plus catalog lookups. Every insert method has the same shape. A
 * null list never touches the database and returns 0. Otherwise the rows go to
 * BatchInsertionHelper.insertBatch, and its return value is both logged and returned.
 */
/**
 * Query helpers for products, packages, specifications and resources. Most methods build SQL text
 * by string concatenation and read rows back into model objects.
 */
/**
 * Reads rows of local SQLite tables into model objects. Each public query builds a "table WHERE
 * ... ORDER BY ..." string and hands it to a private reader for that table. The ids are ints, so
 * the concatenated text holds only digits and an optional minus sign.
 * android.database.SQLException is unchecked, so the throws clauses do not force callers to catch
 * it.
 */
/**
 * Every reader here passes the whole "table WHERE ... ORDER BY ..." text as the table argument of
 * query(). With null columns and no other clauses, SQLiteDatabase builds "SELECT * FROM " followed
 * by that text. Callers must therefore start the string with the table name, and the filter and
 * order must follow it.
 */
/**
 * This class is responsible to database operation
 */
/**
 * Reads catalog content and stored user data from the local database into model objects. Every
 * query string starts with a table name and carries its own WHERE, ORDER BY and LIMIT clauses,
 * because every other query argument is passed as null.
 */
class DatabaseHelper extends DatabaseHelperBase implements AppConstants {

    /**
     * Class
     */

    private static final String LOG_CLASS = "DatabaseHelper";

    /**
     * Variables
     */

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        // The file name and schema version are handed to the base helper. Changing the name opens
        // a different file and leaves existing data in the old one.
        super(context, "telmelix.db", null, 49);
    }

    /**
     * getInstance method returns the shared helper, creating it on first use
     */

    public static DatabaseHelper getInstance(Context context) {
        // Only the context from the first call is kept. Later calls return the same helper,
        // whatever context they pass.
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    /**
     * isEmpty method is used to check is table empty or not
     * returns true if no record exists otherwise returns false
     */

    public boolean isEmpty(String table_name) throws SQLException {
        SQLiteDatabase database = getReadableDatabase();
        // Every row is read only to be counted. A null cursor is treated as an empty table.
        Cursor result = database.query(table_name, null, null, null, null, null, null);

        if (result == null) {
            return true;
        } else {
            int count = result.getCount();
            result.close();
            LogUtils.d(LOG_CLASS, "isEmpty", "query [" + table_name + "] count [" + count + "]");
            // An empty table means zero rows. The cursor is closed before the count is returned.
            return count < 1;
        }
    }

    /**
     * getRowIds method is used to get row id list
     */

    public ArrayList<Integer> getRowIds(String table_name) throws SQLException {
        SQLiteDatabase database = getReadableDatabase();

        String[] columns = new String[] { "id" };
        // There is no ORDER BY, so the ids come back in whatever order SQLite reads them, with no
        // guaranteed sequence.
        Cursor result = database.query(table_name, columns, null, null, null, null, null);

        ArrayList<Integer> list = null;
        int count = 0;

        if (result != null) {
            count = result.getCount();
            list = new ArrayList<>(count);
            int index;

            // The loop runs count times instead of testing moveToNext. Starting from position -1,
            // each step lands on the next row, so count steps visit every row exactly once.
            for (int i = 0; i < count; i++) {
                result.moveToNext();
                index = result.getColumnIndex("id");
                list.add(result.getInt(index));
            }
        }

        result.close();
        LogUtils.d(LOG_CLASS, "getRowIds", "query [" + table_name + "] count [" + count + "]");
        return list;
    }

    /*
     * Catalog Table
     */

    /**
     * insertCatalogLastSync method is used to save catalog last sync at time
     */

    public int insertCatalogLastSync(int catalog_id, String last_synced_at) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("last_synced_at", last_synced_at);
        // This updates the row whose catalog_id column equals catalog_id and never inserts one.
        // The return value is the number of rows changed, which is 0 when no such row exists. The
        // other catalog updates in this class match on the same column.
        int result = database.update("catalogs", values, "catalog_id = " + catalog_id, null);
        LogUtils.d(LOG_CLASS, "insertCatalogLastSync", "Updated [" + result + "]");
        return result;
    }

    /**
     * insertCatalog method is used to insert catalog
     * @return number of values inserted
     */

    public int insertCatalog(DBCatalogModel catalog) {
        // A null catalog returns 0 without opening the database.
        if (catalog == null) {
            return 0;
        } else {
            // The single catalog is wrapped in a one-element list so it goes through the same
            // batch path as insertCatalogs.
            ArrayList<DBCatalogModel> list = new ArrayList<>();
            list.add(catalog);
            return insertCatalogs(list);
        }
    }

    /**
     * insertCatalogs method is used to insert catalog list
     * @return number of values inserted
     */
    public int insertCatalogs(final ArrayList<DBCatalogModel> list) {
        int listSize = 0;
        int inserted = 0;

        // A null list skips the database entirely. The method logs "Added [0/0]" and returns 0.
        if (list != null) {
            listSize = list.size();

            // Insert batch
            inserted = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBCatalogModel>() {
                        @Override
                        public void addValuesIntoBindDataList(
                                ArrayList<BatchInsertionHelper.BindData> list,
                                DBCatalogModel catalog) {
                            // Called once per catalog. It appends exactly one value for each name
                            // in getColumns, in the same order. The parameter list here is the
                            // bind list and hides the outer list of rows.
                            list.add(new BatchInsertionHelper.BindData(catalog.id));
                            list.add(new BatchInsertionHelper.BindData(catalog.catalog_id));
                            list.add(new BatchInsertionHelper.BindData(catalog.hash_id));
                            list.add(new BatchInsertionHelper.BindData(catalog.uid));
                            list.add(new BatchInsertionHelper.BindData(catalog.published_at));
                            // Booleans are bound as 1L or 0L because SQLite has no boolean type.
                            // The same encoding is used for every is_* flag below.
                            list.add(new BatchInsertionHelper.BindData(catalog.is_enterprise ? 1L : 0L));
                            list.add(new BatchInsertionHelper.BindData(catalog.title));
                            list.add(new BatchInsertionHelper.BindData(catalog.item_description));
                            list.add(new BatchInsertionHelper.BindData(catalog.root_category_id));
                            list.add(new BatchInsertionHelper.BindData(catalog.theme_bg_color));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.theme_text_color));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.theme_screen_color));
                            list.add(new BatchInsertionHelper.BindData(catalog.calling_hours));
                            list.add(new BatchInsertionHelper.BindData(catalog.phone));
                            list.add(new BatchInsertionHelper.BindData(catalog.email));
                            list.add(new BatchInsertionHelper.BindData(catalog.social_facebook));
                            list.add(new BatchInsertionHelper.BindData(catalog.social_twitter));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.social_google_plus));
                            list.add(new BatchInsertionHelper.BindData(catalog.social_linkedin));
                            list.add(new BatchInsertionHelper.BindData(catalog.social_youtube));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.social_pinterest));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.social_instagram));
                            list.add(new BatchInsertionHelper.BindData(catalog.social_tumblr));
                            list.add(new BatchInsertionHelper.BindData(catalog.social_digg));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.migration_app_id));
                            list.add(new BatchInsertionHelper.BindData(catalog.headings));
                            list.add(new BatchInsertionHelper.BindData(catalog.logo_uri));
                            list.add(new BatchInsertionHelper.BindData(catalog.logo_ext));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.color_logo_left));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.color_logo_right));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.color_logo_top));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.color_logo_bottom));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.logo_metadata));
                            list.add(new BatchInsertionHelper.BindData(catalog.banner_uri));
                            list.add(new BatchInsertionHelper.BindData(catalog.banner_ext));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.color_banner_left));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.color_banner_right));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.color_banner_top));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.color_banner_bottom));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.banner_metadata));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.shared_by_user_name));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.shared_by_user_mobile));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.shared_by_user_email));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.default_logo_uri));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.default_logo_ext));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.color_default_logo_left));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.color_default_logo_right));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.color_default_logo_top));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.color_default_logo_bottom));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.default_logo_metadata));
                            // The last_synced_at column takes the current time when the row is
                            // bound, not a field of the model. Every inserted catalog is therefore
                            // stamped with its insertion time.
                            list.add(new BatchInsertionHelper.BindData(
                                    TimeUtils.getCurrentTimeAsText()));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.sync_started_at));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.catalog_status));
                            list.add(new BatchInsertionHelper.BindData(catalog.theme));
                            list.add(new BatchInsertionHelper.BindData(
                                    catalog.app_home_theme_id));
                            list.add(new BatchInsertionHelper.BindData(catalog.theme_configs_computed));
                            list.add(new BatchInsertionHelper.BindData(catalog.is_cta_product_enabled ? 1L : 0L));
                            list.add(new BatchInsertionHelper.BindData(catalog.is_cta_category_enabled ? 1L : 0L));
                            list.add(new BatchInsertionHelper.BindData(catalog.enquiry_form_id));
                            list.add(new BatchInsertionHelper.BindData(catalog.sections_order));
                            list.add(new BatchInsertionHelper.BindData(catalog.sections_hidden));
                            list.add(new BatchInsertionHelper.BindData(catalog.specification_configs));
                            list.add(new BatchInsertionHelper.BindData(catalog.package_configs));
                            list.add(new BatchInsertionHelper.BindData(catalog.image_configs));
                            list.add(new BatchInsertionHelper.BindData(catalog.map_configs));
                            list.add(new BatchInsertionHelper.BindData(catalog.language_code));
                            list.add(new BatchInsertionHelper.BindData(catalog.country_code));
                            list.add(new BatchInsertionHelper.BindData(catalog.cta));
                            list.add(new BatchInsertionHelper.BindData(catalog.is_show_login_screen ? 1L : 0L));
                            list.add(new BatchInsertionHelper.BindData(catalog.is_show_login_skip ? 1L : 0L));
                            list.add(new BatchInsertionHelper.BindData(catalog.is_private_project ? 1L : 0L));
                            list.add(new BatchInsertionHelper.BindData(catalog.test_users));
                            list.add(new BatchInsertionHelper.BindData(catalog.order_business_note));
                            list.add(new BatchInsertionHelper.BindData(catalog.resource_button));
                        }

                        @Override
                        public ArrayList<DBCatalogModel> getRows() {
                            // Here list is the captured method parameter holding the catalogs to
                            // insert. It is not the bind list, which only shadows this name inside
                            // addValuesIntoBindDataList.
                            return list;
                        }

                        @Override
                        public String[] getColumns() {
                            // Columns are matched by position to the values added in
                            // addValuesIntoBindDataList, so each name here must sit at the same
                            // index as its value there. Adding, removing or reordering an entry on
                            // only one side writes values into the wrong columns. Several column
                            // names differ from the field names: headings goes to "_headings",
                            // app_home_theme_id to "_app_home_theme_id" and resource_button to
                            // "_btn_data".
                            return new String[] {
                                "id", "catalog_id", "hash_id", "uid", "published_at", "is_enterprise", "title",
                                "item_description", "root_category_id", "theme_bg_color", "theme_text_color",
                                "theme_screen_color", "calling_hours", "phone", "email", "social_facebook",
                                "social_twitter", "social_google_plus", "social_linkedin", "social_youtube",
                                "social_pinterest", "social_instagram", "social_tumblr", "social_digg",
                                "migration_app_id", "_headings", "logo_uri", "logo_ext", "color_logo_left",
                                "color_logo_right", "color_logo_top", "color_logo_bottom", "logo_metadata",
                                "banner_uri", "banner_ext", "color_banner_left", "color_banner_right",
                                "color_banner_top", "color_banner_bottom", "banner_metadata",
                                "shared_by_user_name", "shared_by_user_mobile", "shared_by_user_email",
                                "default_logo_uri", "default_logo_ext", "color_default_logo_left",
                                "color_default_logo_right", "color_default_logo_top",
                                "color_default_logo_bottom", "default_logo_metadata", "last_synced_at",
                                "sync_started_at", "catalog_status", "theme", "_app_home_theme_id",
                                "_theme_configs_computed", "is_cta_product_enabled",
                                "is_cta_category_enabled", "_enquiry_form_id", "_sections_order",
                                "_sections_hidden", "_specification_configs", "_package_configs", "_image_configs",
                                "_map_configs", "_language_code", "_country_code", "_cta", "_is_show_login_screen",
                                "_is_show_login_skip", "_is_private_project", "_test_users",
                                "_order_business_note", "_btn_data"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "catalogs";
                        }
                    });
        }

        // Log Details
        LogUtils.d(LOG_CLASS, "insertCatalogs",
                "Added [" + inserted + "/" + listSize + "]");
        // This is the count reported by the batch helper. The log above compares it with listSize
        // to show how many of the given catalogs were written.
        return inserted;
    }

    /**
     * updateCatalogUpdateAt method is used to update catalog update_at value
     */

    public void updateCatalogUpdateAt(int catalog_id, String update_at) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();

        try {
            values.put("updated_at", update_at);
            // The row is matched on catalog_id. A constraint failure is logged and dropped, so the
            // caller gets no sign that the write did not happen.
            database.update("catalogs", values, "catalog_id=" + catalog_id, null);
        } catch (SQLiteConstraintException e) {
            LogUtils.ex(LOG_CLASS, "updateCatalogUpdateAt", e);
        }

        // This log runs whether or not the update succeeded.
        LogUtils.d(LOG_CLASS, "updateCatalogUpdateAt",
                "Update Catalog Update At [" + catalog_id + "] [update_at / " + update_at + "]");
    }

    public void clearCatalogUpdateAt(SQLiteDatabase database) {
        clearCatalogUpdateAt(database, null);
    }

    /**
     * Works on the handle the caller passes in instead of opening one, so the update runs on that
     * connection and inside any transaction the caller holds. whereClause is used as raw SQL with
     * no bind arguments.
     */
    public void clearCatalogUpdateAt(SQLiteDatabase database, String whereClause) {
        ContentValues values = new ContentValues();
        int affectedRows = 0;

        try {
            values.put("updated_at", "");
            // With a null whereClause, SQLiteDatabase.update changes every row. The one-argument
            // overload therefore clears updated_at for all catalogs. The column is set to an empty
            // string, not SQL NULL.
            affectedRows = database.update("catalogs", values, whereClause, null);
        } catch (SQLiteConstraintException e) {
            // A constraint failure is logged and swallowed. affectedRows then stays 0, and the log
            // line below still runs.
            LogUtils.ex(LOG_CLASS, "clearCatalogUpdateAt", e);
        }

        LogUtils.d(LOG_CLASS, "clearCatalogUpdateAt",
                "Clear Catalog Update At[ Count = "+ affectedRows +", WhereClause = " +
                        whereClause + " ]");
    }

    /**
     * updateCatalogStatus method is used to update catalog status
     */

    public void updateCatalogStatus(int catalog_id, String status) {
        String sync_started_at;

        // A switch on a String throws NullPointerException when the value is null, so status must
        // not be null. Only "syncing" and "updating" record a start time. Any other status clears
        // sync_started_at to an empty string.
        switch (status) {
            case "syncing":
            case "updating":
                sync_started_at = TimeUtils.getCurrentTimeAsText();
                break;
            default:
                sync_started_at = "";
                break;
        }

        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();

        try {
            values.put("catalog_status", status);
            values.put("sync_started_at", sync_started_at);
            // The row is matched on the catalog_id column, not id. If no row has that catalog_id,
            // nothing changes and no error is raised.
            database.update("catalogs", values, "catalog_id=" + catalog_id, null);
        } catch (SQLiteConstraintException e) {
            LogUtils.ex(LOG_CLASS, "updateCatalogStatus", e);
        }

        LogUtils.d(LOG_CLASS, "updateCatalogStatus", "Update Status [" + catalog_id + "] " +
                "[status / " + status + "] [SyncTime:"+ sync_started_at + "]");
    }


    /**
     * Category Table
     */

    /**
     * insertCategories method is used to insert the category list
     * @return number of values inserted
     */

    public int insertCategories(final ArrayList<DBCategoryModel> list) {
        int listSize = 0;
        int inserted = 0;

        // A null list skips the database entirely. The method logs "Added [0/0]" and returns 0.
        if (list != null) {
            listSize = list.size();

            // Insert batch
            inserted = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBCategoryModel>() {
                        @Override
                        public void addValuesIntoBindDataList(
                                ArrayList<BatchInsertionHelper.BindData> list,
                                DBCategoryModel category) {
                            // Called once per category. It appends one value for each name in
                            // getColumns, in the same order.
                            list.add(new BatchInsertionHelper.BindData(category.id));
                            list.add(new BatchInsertionHelper.BindData(category.catalog_id));
                            list.add(new BatchInsertionHelper.BindData(
                                    category.parent_category_id));
                            list.add(new BatchInsertionHelper.BindData(category.title));
                            list.add(new BatchInsertionHelper.BindData(category.item_description));
                            list.add(new BatchInsertionHelper.BindData(category.hash_id));
                            list.add(new BatchInsertionHelper.BindData(category.rank));
                            list.add(new BatchInsertionHelper.BindData(category.phone));
                            list.add(new BatchInsertionHelper.BindData(category.enquiry_form_id));
                            list.add(new BatchInsertionHelper.BindData(
                                    category.theme_bg_color));
                            list.add(new BatchInsertionHelper.BindData(
                                    category.theme_text_color));
                            list.add(new BatchInsertionHelper.BindData(
                                    category.theme_screen_color));
                            list.add(new BatchInsertionHelper.BindData(category.headings));
                            list.add(new BatchInsertionHelper.BindData(category.video_link));
                            list.add(new BatchInsertionHelper.BindData(category.logo_uri));
                            list.add(new BatchInsertionHelper.BindData(category.logo_ext));
                            list.add(new BatchInsertionHelper.BindData(
                                    category.color_logo_left));
                            list.add(new BatchInsertionHelper.BindData(
                                    category.color_logo_right));
                            list.add(new BatchInsertionHelper.BindData(
                                    category.color_logo_top));
                            list.add(new BatchInsertionHelper.BindData(
                                    category.color_logo_bottom));
                            list.add(new BatchInsertionHelper.BindData(
                                    category.logo_metadata));
                            list.add(new BatchInsertionHelper.BindData(
                                    category.default_logo_uri));
                            list.add(new BatchInsertionHelper.BindData(
                                    category.default_logo_ext));
                            list.add(new BatchInsertionHelper.BindData(
                                    category.color_default_logo_left));
                            list.add(new BatchInsertionHelper.BindData(
                                    category.color_default_logo_right));
                            list.add(new BatchInsertionHelper.BindData(
                                    category.color_default_logo_top));
                            list.add(new BatchInsertionHelper.BindData(
                                    category.color_default_logo_bottom));
                            list.add(new BatchInsertionHelper.BindData(
                                    category.default_logo_metadata));
                            list.add(new BatchInsertionHelper.BindData(category.hq_image_sync));
                            list.add(new BatchInsertionHelper.BindData(category.cta));
                            // updated_at is copied from the model here. Catalog rows do not take
                            // updated_at on insert and get it only through updateCatalogUpdateAt.
                            list.add(new BatchInsertionHelper.BindData(category.updated_at));
                        }

                        @Override
                        public ArrayList<DBCategoryModel> getRows() {
                            // Returns the category list passed to insertCategories, not the
                            // per-row bind list.
                            return list;
                        }

                        @Override
                        public String[] getColumns() {
                            // The same positional rule applies: the values in
                            // addValuesIntoBindDataList must keep this order. enquiry_form_id,
                            // headings and cta are written to their underscore-prefixed columns.
                            return new String[] {
                                    "id", "catalog_id", "parent_category_id", "title", "item_description",
                                    "hash_id", "rank", "phone", "_enquiry_form_id", "theme_bg_color",
                                    "theme_text_color", "theme_screen_color", "_headings", "video_link",
                                    "logo_uri", "logo_ext", "color_logo_left", "color_logo_right",
                                    "color_logo_top", "color_logo_bottom", "logo_metadata",
                                    "default_logo_uri", "default_logo_ext", "color_default_logo_left",
                                    "color_default_logo_right", "color_default_logo_top",
                                    "color_default_logo_bottom", "default_logo_metadata", "hq_image_sync",
                                    "_cta", "updated_at"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "categories";
                        }
                    });
        }

        // Log Details
        LogUtils.d(LOG_CLASS, "insertCategories",
                "Added [" + inserted + "/" + listSize + "]");
        // This is the count reported by the batch helper. The log above compares it with listSize.
        return inserted;
    }

    /*
     * Product Table
     */

    /**
     * insertProducts method is used to insert the product list
     * @return number of values inserted
     */

    public int insertProducts(final ArrayList<DBProductModel> list) {
        int listSize = 0;
        int inserted = 0;

        // A null list skips the database entirely. The method logs "Added [0/0]" and returns 0.
        if (list != null) {
            listSize = list.size();

            // Insert batch
            inserted = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBProductModel>() {
                        @Override
                        public void addValuesIntoBindDataList(
                                ArrayList<BatchInsertionHelper.BindData> list, DBProductModel product) {
                            // Called once per product. It appends one value for each name in
                            // getColumns, in the same order.
                            list.add(new BatchInsertionHelper.BindData(product.id));
                            list.add(new BatchInsertionHelper.BindData(product.compare_group_id));
                            list.add(new BatchInsertionHelper.BindData(product.catalog_id));
                            list.add(new BatchInsertionHelper.BindData(product.title));
                            list.add(new BatchInsertionHelper.BindData(product.item_description));
                            list.add(new BatchInsertionHelper.BindData(product.hash_id));
                            list.add(new BatchInsertionHelper.BindData(product.rank));
                            list.add(new BatchInsertionHelper.BindData(product.phone));
                            list.add(new BatchInsertionHelper.BindData(
                                    product.theme_bg_color));
                            list.add(new BatchInsertionHelper.BindData(
                                    product.theme_text_color));
                            list.add(new BatchInsertionHelper.BindData(
                                    product.theme_screen_color));
                            list.add(new BatchInsertionHelper.BindData(product.video_link));
                            list.add(new BatchInsertionHelper.BindData(product.headings));
                            list.add(new BatchInsertionHelper.BindData(product.logo_uri));
                            list.add(new BatchInsertionHelper.BindData(product.logo_ext));
                            list.add(new BatchInsertionHelper.BindData(
                                    product.color_logo_left));
                            list.add(new BatchInsertionHelper.BindData(
                                    product.color_logo_right));
                            list.add(new BatchInsertionHelper.BindData(
                                    product.color_logo_top));
                            list.add(new BatchInsertionHelper.BindData(
                                    product.color_logo_bottom));
                            list.add(new BatchInsertionHelper.BindData(
                                    product.logo_metadata));
                            list.add(new BatchInsertionHelper.BindData(
                                    product.default_logo_uri));
                            list.add(new BatchInsertionHelper.BindData(
                                    product.default_logo_ext));
                            list.add(new BatchInsertionHelper.BindData(
                                    product.color_default_logo_left));
                            list.add(new BatchInsertionHelper.BindData(
                                    product.color_default_logo_right));
                            list.add(new BatchInsertionHelper.BindData(
                                    product.color_default_logo_top));
                            list.add(new BatchInsertionHelper.BindData(
                                    product.color_default_logo_bottom));
                            list.add(new BatchInsertionHelper.BindData(
                                    product.default_logo_metadata));
                            // updated_at and created_at are taken from the model, not from the
                            // current time.
                            list.add(new BatchInsertionHelper.BindData(product.updated_at));
                            list.add(new BatchInsertionHelper.BindData(product.created_at));
                            list.add(new BatchInsertionHelper.BindData(product.featured_rank));
                            list.add(new BatchInsertionHelper.BindData(product.datasets));
                            list.add(new BatchInsertionHelper.BindData(product.search_keywords));
                            list.add(new BatchInsertionHelper.BindData(product.map_point_id));
                            list.add(new BatchInsertionHelper.BindData(product.mode));
                            list.add(new BatchInsertionHelper.BindData(product.cta));
                            list.add(new BatchInsertionHelper.BindData(product.enquiry_form_id));
                        }

                        @Override
                        public ArrayList<DBProductModel> getRows() {
                            // Returns the product list passed to insertProducts, not the per-row
                            // bind list.
                            return list;
                        }

                        @Override
                        public String[] getColumns() {
                            // The same positional rule applies: the values in
                            // addValuesIntoBindDataList must keep this order. Several names differ
                            // from the fields: compare_group_id goes to "_compare_group_id",
                            // datasets to "_data_sets", search_keywords to "_search_keywords",
                            // map_point_id to "_map_point_id" and mode to "_product_mode".
                            return new String[] {
                                    "id", "_compare_group_id", "catalog_id", "title", "item_description",
                                    "hash_id", "rank", "phone", "theme_bg_color", "theme_text_color",
                                    "theme_screen_color", "video_link", "_headings", "logo_uri", "logo_ext",
                                    "color_logo_left", "color_logo_right", "color_logo_top",
                                    "color_logo_bottom", "logo_metadata", "default_logo_uri",
                                    "default_logo_ext", "color_default_logo_left", "color_default_logo_right",
                                    "color_default_logo_top", "color_default_logo_bottom",
                                    "default_logo_metadata", "updated_at", "created_at", "featured_rank",
                                    "_data_sets", "_search_keywords", "_map_point_id", "_product_mode",
                                    "_cta", "_enquiry_form_id"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "products";
                        }
                    }
            );
        }

        // Log details
        LogUtils.d(LOG_CLASS, "insertProducts", "Added [" + inserted + "/" + listSize + "]");
        // This is the count reported by the batch helper. The log above compares it with listSize.
        return inserted;
    }

    /*
     * ******************
     * INSERTION METHODS
     * ******************
     * */

    /**
     * PACKAGES METHODS
     */
    public int insertPackages(final ArrayList<DBPackageModel> packages) {
        // A null list inserts nothing and logs "Added [0/0]". Otherwise the log shows the count
        // the batch helper reports against the list size, e.g. "Added [8/10]".
        int numRowsInserted = 0;
        int numRows = 0;
        if (packages != null) {
            numRows = packages.size();
            numRowsInserted = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBPackageModel>() {
                        @Override
                        public ArrayList<DBPackageModel> getRows() {
                            // The caller's own list is handed to the batch, not a copy.
                            return packages;
                        }

                        @Override
                        public String[] getColumns() {
                            // Any column added here needs a matching value, at the same position,
                            // in addValuesIntoBindDataList.
                            return new String[]{"id", "catalog_id", "product_id", "title", "price", "hash_id", "rank",
                                    "derived_min_quantity", "derived_max_quantity"};
                        }

                        @Override
                        public String getTableName() {
                            return "packages";
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBPackageModel row) {
                            // Values must be added in exactly the order of getColumns, one per
                            // column. That is 9 here, so a batch of 10 packages binds 90 values.
                            bindDataList.add(new BatchInsertionHelper.BindData(row.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.catalog_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.product_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.title));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.price));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.hash_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.rank));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.derived_min_quantity));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.derived_max_quantity));
                        }
                    }
            );
        }
        LogUtils.d("DatabaseHelper", "insertPackages", "Added [" + numRowsInserted + "/" + numRows + "]");
        return numRowsInserted;
    }

    /**
     * SPECIFICATIONS METHODS
     */
    public int insertSpecifications(final ArrayList<DBSpecificationModel> specifications) {
        // A null list inserts nothing and returns 0. The log compares the inserted count with the
        // list size.
        int numRowsInserted = 0;
        int numRows = 0;
        if (specifications != null) {
            numRows = specifications.size();
            numRowsInserted = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBSpecificationModel>() {
                        @Override
                        public ArrayList<DBSpecificationModel> getRows() {
                            return specifications;
                        }

                        @Override
                        public String[] getColumns() {
                            // There are six columns, so each specification binds six values in
                            // this order.
                            return new String[]{"id", "catalog_id", "product_id", "title", "specification", "rank"};
                        }

                        @Override
                        public String getTableName() {
                            return "specifications";
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBSpecificationModel row) {
                            bindDataList.add(new BatchInsertionHelper.BindData(row.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.catalog_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.product_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.title));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.specification));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.rank));
                        }
                    }
            );
        }
        LogUtils.d("DatabaseHelper", "insertSpecifications", "Added [" + numRowsInserted + "/" + numRows + "]");
        return numRowsInserted;
    }

    /**
     * CATEGORY BANNER METHODS
     * PRODUCT BANNER METHODS
     * PRODUCT IMAGES METHODS
     */
    private int insertImages(final String table, final ArrayList<DBImageModel> images, final boolean hasTitle) {
        // Three tables share this method, so the table name is a parameter. It is also added to
        // the log line to tell the tables apart.
        int numRowsInserted = 0;
        int numRows = 0;
        if (images != null) {
            numRows = images.size();
            numRowsInserted = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBImageModel>() {
                        @Override
                        public ArrayList<DBImageModel> getRows() {
                            return images;
                        }

                        @Override
                        public String[] getColumns() {
                            // The "title" column is listed only when hasTitle is true, and the
                            // bind method adds its value under the same flag. Both checks must
                            // change together, or every later value lands one column off.
                            if (hasTitle) {
                                return new String[]{"id", "catalog_id", "owner_id", "title", "uri", "ext", "color_left",
                                        "color_right", "color_top", "color_bottom", "original_file_name", "checksum_sha256",
                                        "_metadata", "_byte", "rank"};
                            }
                            // This is the list without "title", used for both banner tables.
                            return new String[]{"id", "catalog_id", "owner_id", "uri", "ext", "color_left", "color_right",
                                    "color_top", "color_bottom", "original_file_name", "checksum_sha256", "_metadata", "_byte",
                                    "rank"};
                        }

                        @Override
                        public String getTableName() {
                            return table;
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBImageModel row) {
                            bindDataList.add(new BatchInsertionHelper.BindData(row.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.catalog_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.owner_id));
                            // This uses the same flag as getColumns, which keeps the fourth value
                            // aligned with "title". Rows carry 15 values with a title and 14
                            // without.
                            if (hasTitle) {
                                bindDataList.add(new BatchInsertionHelper.BindData(row.title));
                            }
                            bindDataList.add(new BatchInsertionHelper.BindData(row.uri));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.ext));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.color_left));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.color_right));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.color_top));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.color_bottom));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.original_file_name));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.checksum_sha256));
                            // The "_metadata" column is filled from the field metadata. The
                            // underscore appears only in the column name.
                            bindDataList.add(new BatchInsertionHelper.BindData(row.metadata));
                            bindDataList.add(new BatchInsertionHelper.BindData(row._byte));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.rank));
                        }
                    }
            );
        }
        LogUtils.d("DatabaseHelper", "insertImages", "Added [" + numRowsInserted + "/" + numRows + "] [" + table + "]");
        return numRowsInserted;
    }

    private int insertReferencePages(final String table, final ArrayList<DBReferencePageModel> referencePages) {
        // The reference product and reference category tables share this method and the same six
        // columns.
        int numRowsInserted = 0;
        int numRows = 0;
        if (referencePages != null) {
            numRows = referencePages.size();
            numRowsInserted = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBReferencePageModel>() {
                        @Override
                        public ArrayList<DBReferencePageModel> getRows() {
                            return referencePages;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{"id", "catalog_id", "_reference_group_id", "product_id", "_reference_id",
                                    "rank"};
                        }

                        @Override
                        public String getTableName() {
                            return table;
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBReferencePageModel row) {
                            bindDataList.add(new BatchInsertionHelper.BindData(row.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.catalog_id));
                            // The "_reference_group_id" column is filled from reference_group_id,
                            // and "_reference_id" below from reference_id.
                            bindDataList.add(new BatchInsertionHelper.BindData(row.reference_group_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.product_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.reference_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.rank));
                        }
                    }
            );
        }
        LogUtils.d("DatabaseHelper", "insertReferencePages", "Added [" + numRowsInserted + "/" + numRows + "] [" + table + "]");
        return numRowsInserted;
    }

    public int insertCategoryBanners(ArrayList<DBImageModel> category_banners) {
        // Category banners have no title column.
        return insertImages("category_banners", category_banners, false);
    }

    public int insertProductBanners(ArrayList<DBImageModel> product_banners) {
        // Product banners have no title column either.
        return insertImages("product_banners", product_banners, false);
    }

    public int insertProductImages(ArrayList<DBImageModel> product_images) {
        // Only product images bind a title.
        return insertImages("product_images", product_images, true);
    }

    public int insertReferenceProducts(ArrayList<DBReferencePageModel> reference_products) {
        return insertReferencePages("reference_products", reference_products);
    }

    public int insertReferenceCategories(ArrayList<DBReferencePageModel> reference_categories) {
        return insertReferencePages("reference_categories", reference_categories);
    }

    public int insertCategoryProductPivots(final ArrayList<DBCategoryProductPivotModel> category_product_pivots) {
        // A null list inserts nothing and returns 0.
        int numRowsInserted = 0;
        int numRows = 0;
        if (category_product_pivots != null) {
            numRows = category_product_pivots.size();
            numRowsInserted = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBCategoryProductPivotModel>() {
                        @Override
                        public ArrayList<DBCategoryProductPivotModel> getRows() {
                            return category_product_pivots;
                        }

                        @Override
                        public String[] getColumns() {
                            // Pivot rows carry no id of their own; only these three ids are
                            // written.
                            return new String[]{"catalog_id", "category_id", "product_id"};
                        }

                        @Override
                        public String getTableName() {
                            return "category_product_pivots";
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBCategoryProductPivotModel row) {
                            bindDataList.add(new BatchInsertionHelper.BindData(row.catalog_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.category_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.product_id));
                        }
                    }
            );
        }
        LogUtils.d("DatabaseHelper", "insertCategoryProductPivots", "Added [" + numRowsInserted + "/" + numRows + "]");
        return numRowsInserted;
    }

    /**
     * ADDRESS MANAGEMENT METHODS
     */
    public int insertAddress(DBAddressModel address) {
        // A null address returns 0 without logging. Otherwise it is wrapped in a one-item list, so
        // it takes the same batch path and log line as a list.
        if (address == null) return 0;
        ArrayList<DBAddressModel> addresses = new ArrayList<>();
        addresses.add(address);
        return insertAddresses(addresses);
    }

    public int insertAddresses(final ArrayList<DBAddressModel> addresses) {
        // A null list inserts nothing and returns 0. Rows go to "catalog_addresses".
        int numRowsInserted = 0;
        int numRows = 0;
        if (addresses != null) {
            numRows = addresses.size();

            numRowsInserted = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBAddressModel>() {
                        @Override
                        public ArrayList<DBAddressModel> getRows() {
                            return addresses;
                        }

                        @Override
                        public String[] getColumns() {
                            // There are 18 columns, so each address binds 18 values in this order.
                            return new String[]{"id", "catalog_id", "title", "address_line_1", "address_line_2", "city",
                                    "state_id", "state_title", "country_id", "country_title", "pin_code", "latitude",
                                    "longitude", "email", "phone_1", "phone_2", "calling_hours", "rank"};
                        }

                        @Override
                        public String getTableName() {
                            return "catalog_addresses";
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBAddressModel row) {
                            bindDataList.add(new BatchInsertionHelper.BindData(row.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.catalog_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.title));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.address_line_1));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.address_line_2));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.city));
                            // Here the model names differ from the columns. stateId, stateTitle,
                            // countryId and countryTitle fill the state_ and country_ columns, and
                            // pin fills pin_code.
                            bindDataList.add(new BatchInsertionHelper.BindData(row.stateId));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.stateTitle));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.countryId));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.countryTitle));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.pin));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.latitude));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.longitude));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.email));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.phone_1));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.phone_2));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.calling_hours));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.rank));
                        }
                    }
            );
        }
        LogUtils.d("DatabaseHelper", "insertAddresses", "Added [" + numRowsInserted + "/" + numRows + "]");
        return numRowsInserted;
    }

    /**
     * BROADCAST MANAGEMENT METHODS
     */
    public int insertBroadcast(DBMessageBroadcastUserModel broadcast) {
        // A null broadcast returns 0 without logging. Otherwise it goes through the list insert as
        // a single row.
        if (broadcast == null) return 0;
        ArrayList<DBMessageBroadcastUserModel> broadcasts = new ArrayList<>();
        broadcasts.add(broadcast);
        return insertBroadcasts(broadcasts);
    }

    public int insertBroadcasts(final ArrayList<DBMessageBroadcastUserModel> messageBroadcastUsers) {
        // A null list inserts nothing and returns 0. Rows go to the "broadcasts" table.
        int numRowsInserted = 0;
        int numRows = 0;
        if (messageBroadcastUsers != null) {
            numRows = messageBroadcastUsers.size();
            numRowsInserted = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBMessageBroadcastUserModel>() {
                        @Override
                        public ArrayList<DBMessageBroadcastUserModel> getRows() {
                            return messageBroadcastUsers;
                        }

                        @Override
                        public String[] getColumns() {
                            // Nine columns, with created_at second. Binding below follows the same
                            // order.
                            return new String[]{"id", "created_at", "catalog_id", "message_broadcast_id", "message_thread_id",
                                    "product_id", "catalog_address_id", "title", "message"};
                        }

                        @Override
                        public String getTableName() {
                            return "broadcasts";
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBMessageBroadcastUserModel row) {
                            bindDataList.add(new BatchInsertionHelper.BindData(row.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.created_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.catalog_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.message_broadcast_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.message_thread_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.product_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.catalog_address_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.title));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.message));
                        }
                    }
            );
        }
        LogUtils.d("DatabaseHelper", "insertBroadcasts", "Added [" + numRowsInserted + "/" + numRows + "]");
        return numRowsInserted;
    }

    /**
     * MESSAGE THREAD MANAGEMENT METHODS
     */
    public int insertMessageThread(DBMessageThreadModel messageThread) {
        // A null thread returns 0 without logging. Otherwise it goes through the list insert as a
        // single row.
        if (messageThread == null) return 0;
        ArrayList<DBMessageThreadModel> messageThreads = new ArrayList<>();
        messageThreads.add(messageThread);
        return insertMessageThreads(messageThreads);
    }

    public int insertMessageThreads(final ArrayList<DBMessageThreadModel> messageThreads) {
        // A null list inserts nothing and returns 0.
        int numRowsInserted = 0;
        int numRows = 0;
        if (messageThreads != null) {
            numRows = messageThreads.size();
            numRowsInserted = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBMessageThreadModel>() {
                        @Override
                        public ArrayList<DBMessageThreadModel> getRows() {
                            return messageThreads;
                        }

                        @Override
                        public String[] getColumns() {
                            // There are 17 columns, so each thread binds 17 values in this order.
                            return new String[]{"id", "catalog_id", "created_at", "updated_at", "message_type",
                                    "message_status", "creator_user_id", "creator_user_name", "product_id", "category_id",
                                    "order_id", "catalog_address_id", "reference_message_thread_id", "title", "alternate_name",
                                    "alternate_email", "source_type"};
                        }

                        @Override
                        public String getTableName() {
                            return "message_threads";
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBMessageThreadModel row) {
                            bindDataList.add(new BatchInsertionHelper.BindData(row.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.catalog_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.created_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.updated_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.message_type));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.message_status));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.creator_user_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.creator_user_name));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.product_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.category_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.order_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.catalog_address_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.reference_message_thread_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.title));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.alternate_name));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.alternate_email));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.source_type));
                        }
                    }
            );
        }
        LogUtils.d("DatabaseHelper", "insertMessageThreads", "Added [" + numRowsInserted + "/" + numRows + "]");
        return numRowsInserted;
    }

    /**
     * MESSAGE MANAGEMENT METHODS
     */
    public int insertMessage(DBMessageModel message) {
        // A null message returns 0 without logging. Otherwise it goes through the list insert as a
        // single row.
        if (message == null) return 0;
        ArrayList<DBMessageModel> messages = new ArrayList<>();
        messages.add(message);
        return insertMessages(messages);
    }

    public int insertMessages(final ArrayList<DBMessageModel> messages) {
        // A null list inserts nothing and returns 0.
        int numRowsInserted = 0;
        int numRows = 0;
        if (messages != null) {
            numRows = messages.size();
            numRowsInserted = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBMessageModel>() {
                        @Override
                        public ArrayList<DBMessageModel> getRows() {
                            return messages;
                        }

                        @Override
                        public String[] getColumns() {
                            // There are 12 columns. The temp message insert below writes the same
                            // set without "id".
                            return new String[]{"id", "catalog_id", "created_at", "creator_user_id", "creator_user_name",
                                    "message_thread_id", "message_status", "message", "message_sending_state",
                                    "read_by_user_at", "read_by_business_at", "source_type"};
                        }

                        @Override
                        public String getTableName() {
                            return "messages";
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBMessageModel row) {
                            bindDataList.add(new BatchInsertionHelper.BindData(row.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.catalog_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.created_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.creator_user_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.creator_user_name));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.message_thread_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.message_status));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.message));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.message_sending_state));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.read_by_user_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.read_by_business_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(row.source_type));
                        }
                    }
            );
        }
        LogUtils.d("DatabaseHelper", "insertMessages", "Added [" + numRowsInserted + "/" + numRows + "]");
        return numRowsInserted;
    }

    public long insertTempMessage(DBMessageModel model) {
        // Callers get -1 for a null model or a row rejected by a constraint. Otherwise they get
        // the new row id.
        long rowId = -1;
        int numRowsInserted = 0;
        if (model != null) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            try {
                // No "id" is put, so the row id comes from the table itself, and that id is what
                // this method returns.
                cv.put("catalog_id", model.catalog_id);
                cv.put("created_at", model.created_at);
                cv.put("creator_user_id", model.creator_user_id);
                cv.put("creator_user_name", model.creator_user_name);
                cv.put("message_thread_id", model.message_thread_id);
                cv.put("message_status", model.message_status);
                cv.put("message", model.message);
                cv.put("message_sending_state", model.message_sending_state);
                cv.put("read_by_user_at", model.read_by_user_at);
                cv.put("read_by_business_at", model.read_by_business_at);
                cv.put("source_type", model.source_type);

                // REPLACE settles a clash on a unique or primary key by deleting the old row, so
                // such a clash still yields a row id. A constraint REPLACE cannot settle ends up
                // in the catch below.
                rowId = db.insertWithOnConflict("temp_messages", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                // This is set to 1 whenever the call returns. The returned rowId itself is not
                // checked here.
                numRowsInserted = 1;
            } catch (SQLiteConstraintException ex) {
                LogUtils.ex("DatabaseHelper", "insertTempMessage", ex);
                rowId = -1;
                numRowsInserted = 0;
            }
        }
        LogUtils.d("DatabaseHelper", "insertTempMessage", "Added [" + numRowsInserted + "/0]");
        return rowId;
    }

    /**
     * USER ADDRESS MANAGEMENT METHODS
     */
    public int insertUserAddress(DBUserAddressModel userAddress) {
        // A null user address returns 0 without logging. Otherwise it goes to insertUserAddresses
        // as a one-item list.
        if (userAddress == null) return 0;
        ArrayList<DBUserAddressModel> userAddresses = new ArrayList<>();
        userAddresses.add(userAddress);
        return insertUserAddresses(userAddresses);
    }

    /**
     * Insert {@link DBUserAddressModel}
     * */
    public int insertUserAddresses(final ArrayList<DBUserAddressModel> users) {
        // Only used for the log line, so a null list logs as [0/0].
        int length = users != null ? users.size() : 0;
        int insertedRows = 0;
        // A null list returns 0 without opening the database. An empty list is still passed to the
        // batch helper.
        if(users != null) {
            insertedRows = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBUserAddressModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBUserAddressModel rowData) {
                    // Values are bound by position, so this order must match getColumns() one for
                    // one: the first value goes to "id", the eighteenth to "rank". Adding or
                    // moving a field here without the same change in getColumns() shifts every
                    // later value into the wrong column.
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.user_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.full_name));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.phone_number));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.alternate_phone_number));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.title));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.address_line_1));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.address_line_2));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.city));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.stateId));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.stateTitle));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.countryId));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.countryTitle));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.pin));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.latitude));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.longitude));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.landmark));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.rank));
                }

                @Override
                public ArrayList<DBUserAddressModel> getRows() { return users; }

                @Override
                public String[] getColumns() {
                    // Some column names differ from the field names: stateId goes to "state_id",
                    // countryId to "country_id" and pin to "pin_code". This array has 18 names,
                    // and each row must bind exactly 18 values.
                    return new String[] {"id", "user_id", "full_name", "phone_number", "alternate_phone_number", "title", "address_line_1", "address_line_2", "city", "state_id", "state_title", "country_id", "country_title", "pin_code", "latitude", "longitude", "landmark", "rank"};
                }

                @Override
                public String getTableName() {
                    return "user_addresses";
                }
            });
        }
        // The log compares the rows reported by the helper with the rows supplied. For example,
        // "Added [3/5]" means the helper reported 3 of 5.
        LogUtils.d("DatabaseHelper", "insertUserAddresses", "Added [" + insertedRows + "/" + length + "]");
        return insertedRows;
    }

    /**
     * Insert {@link DBCountryModel}
     * */
    public int insertCountry(DBCountryModel country) {
        int insertedRow = 0;
        // A null country returns 0 without opening the database. Otherwise the single row goes
        // through the same batch path as insertCountries.
        if(country == null) return insertedRow;
        ArrayList<DBCountryModel> arrayList = new ArrayList<>();
        arrayList.add(country);
        insertedRow = insertCountries(arrayList);
        return insertedRow;
    }

    /**
     * Insert {@link DBCountryModel}
     * */
    public int insertCountries(final ArrayList<DBCountryModel> countries) {
        int length = countries != null ? countries.size() : 0;
        int insertedRows = 0;
        if(countries != null) {
            insertedRows = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBCountryModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBCountryModel rowData) {
                    // Five values, bound in the same order as the five column names in
                    // getColumns().
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.title));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.country_codes_iso2));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.country_codes_iso3));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.dial_code));
                }

                @Override
                public ArrayList<DBCountryModel> getRows() {
                    return countries;
                }

                @Override
                public String[] getColumns() {
                    return new String[] {
                            "id",
                            "title",
                            "country_codes_iso2",
                            "country_codes_iso3",
                            "dial_code"
                    };
                }

                @Override
                public String getTableName() {
                    return "countries";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertCountries", "Added [" + insertedRows + "/" + length + "]");
        return insertedRows;
    }

    /**
     * Insert {@link DBStateModel}
     * */
    public int insertState(DBStateModel state) {
        int insertedRow = 0;
        // A null state returns 0 without opening the database.
        if(state == null) return insertedRow;
        ArrayList<DBStateModel> arrayList = new ArrayList<>();
        arrayList.add(state);
        insertedRow = insertStates(arrayList);
        return insertedRow;
    }

    /**
     * Insert {@link DBStateModel}
     * */
    public int insertStates(final ArrayList<DBStateModel> states) {
        int length = states != null ? states.size() : 0;
        int insertedRows = 0;
        if(states != null) {
            insertedRows = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBStateModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBStateModel rowData) {
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.id));
                    // Bound in the order id, country_id, title to match getColumns().
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.country_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.title));
                }

                @Override
                public ArrayList<DBStateModel> getRows() {
                    return states;
                }

                @Override
                public String[] getColumns() {
                    return new String[] {
                            "id",
                            "country_id",
                            "title"
                    };
                }

                @Override
                public String getTableName() {
                    return "states";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertStates", "Added [" + insertedRows + "/" + length + "]");
        return insertedRows;
    }

    /**
     * Insert {@link DBCartModel}
     * */
    public int insertCart(DBCartModel cart) {
        int insertedRow = 0;
        // A null cart returns 0 without opening the database.
        if(cart == null) return insertedRow;
        ArrayList<DBCartModel> arrayList = new ArrayList<>();
        arrayList.add(cart);
        insertedRow = insertCarts(arrayList);
        return insertedRow;
    }

    /**
     * Insert {@link DBCartModel}
     * */
    public int insertCarts(final ArrayList<DBCartModel> carts) {
        int length = carts != null ? carts.size() : 0;
        int insertedRows = 0;
        if(carts != null) {
            insertedRows = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBCartModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBCartModel rowData) {
                    // No id column is written. Values follow getColumns() from catalog_id through
                    // note, eight in all.
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.catalog_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.package_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.product_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.quantity));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.price));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.package_title));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.product_title));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.note));
                }

                @Override
                public ArrayList<DBCartModel> getRows() {
                    return carts;
                }

                @Override
                public String[] getColumns() {
                    return new String[] {
                            "catalog_id",
                            "package_id",
                            "product_id",
                            "quantity",
                            "price",
                            "package_title",
                            "product_title",
                            "note"
                    };
                }

                @Override
                public String getTableName() {
                    return "cart";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertCarts", "Added [" + insertedRows + "/" + length + "]");
        return insertedRows;
    }

    /**
     * Updates the cart row that has the same catalog_id and package_id, using the quantity, price,
     * titles and note from cart. product_id is not updated and is not part of the match. Returns
     * the number of rows the update matched. cart must be non-null. Only SQLiteConstraintException
     * is caught here, so any other error reaches the caller.
     */
    public int updateCart(DBCartModel cart) {
        SQLiteDatabase db = getWritableDatabase();
        int updatedRow = 0;
        ContentValues contentValues = new ContentValues();

        try {
            contentValues.put("quantity", cart.quantity);
            contentValues.put("price", cart.price);
            contentValues.put("package_title", cart.package_title);
            contentValues.put("product_title", cart.product_title);
            contentValues.put("note", cart.note);
            // The row is matched on both ids together, so a row with the same catalog_id but
            // another package_id is left untouched.
            String where =
                    "catalog_id = "  + cart.catalog_id  +
                            " AND package_id = " + cart.package_id;
            // A constraint failure leaves updatedRow at 0, so the caller gets the same result as
            // when no row matched.
            updatedRow = db.update("cart", contentValues, where, null);
        } catch (SQLiteConstraintException err) {
        }
        LogUtils.d("DatabaseHelper", "updateCart", "Updated [" + updatedRow + "]");
        return updatedRow;
    }

    /**
     * Insert {@link DBOrderModel}
     * */
    public int insertOrder(DBOrderModel order) {
        int insertedRow = 0;
        // A null order returns 0 without opening the database.
        if(order == null) return insertedRow;
        ArrayList<DBOrderModel> arrayList = new ArrayList<>();
        arrayList.add(order);
        insertedRow = insertOrders(arrayList);
        return insertedRow;
    }

    /**
     * Insert {@link DBOrderModel}
     * */
    public int insertOrders(final ArrayList<DBOrderModel> orders) {
        int length = orders != null ? orders.size() : 0;
        int insertedRows = 0;
        if(orders != null) {
            insertedRows = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBOrderModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBOrderModel rowData) {
                    // Twelve values, ordered to match getColumns(). order_business_note is stored
                    // in the column "_order_business_note".
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.catalog_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.created_at));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.updated_at));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.total_items));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.total_price));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.total_quantity));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.shipping_address_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.billing_address_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.full_shipping_address));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.full_billing_address));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.order_business_note));
                }

                @Override
                public ArrayList<DBOrderModel> getRows() {
                    return orders;
                }

                @Override
                public String[] getColumns() {
                    return new String[] {
                            "id",
                            "catalog_id",
                            "created_at",
                            "updated_at",
                            "total_items",
                            "total_price",
                            "total_quantity",
                            "shipping_address_id",
                            "billing_address_id",
                            "full_shipping_address",
                            "full_billing_address",
                            "_order_business_note"
                    };
                }

                @Override
                public String getTableName() {
                    return "orders";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertOrders", "Added [" + insertedRows + "/" + length + "]");
        return insertedRows;
    }

    /**
     * Insert {@link DBOrderItemModel}
     * */
    public int insertOrderItem(DBOrderItemModel orderItem) {
        int insertedRow = 0;
        // A null orderItem returns 0 without opening the database.
        if(orderItem == null) return insertedRow;
        ArrayList<DBOrderItemModel> arrayList = new ArrayList<>();
        arrayList.add(orderItem);
        insertedRow = insertOrderItems(arrayList);
        return insertedRow;
    }

    /**
     * Insert {@link DBOrderItemModel}
     * */
    public int insertOrderItems(final ArrayList<DBOrderItemModel> orderItems) {
        int length = orderItems != null ? orderItems.size() : 0;
        int insertedRows = 0;
        if(orderItems != null) {
            insertedRows = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBOrderItemModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBOrderItemModel rowData) {
                    // The field update_at is bound to the column "updated_at". The eleven
                    // positions here must stay aligned with getColumns().
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.catalog_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.update_at));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.order_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.order_status));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.package_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.package_title));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.package_price));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.product_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.product_title));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.quantity));
                }

                @Override
                public ArrayList<DBOrderItemModel> getRows() {
                    return orderItems;
                }

                @Override
                public String[] getColumns() {
                    return new String[] {
                            "id",
                            "catalog_id",
                            "updated_at",
                            "order_id",
                            "order_status",
                            "package_id",
                            "package_title",
                            "package_price",
                            "product_id",
                            "product_title",
                            "quantity"
                    };
                }

                @Override
                public String getTableName() {
                    return "order_items";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertOrderItems", "Added [" + insertedRows + "/" + length + "]");
        return insertedRows;
    }

    /**
     * Insert {@link DBOrderItemStatusModel}
     * */
    public int insertOrderItemStatus(DBOrderItemStatusModel orderItemStatus) {
        int insertedRow = 0;
        // A null orderItemStatus returns 0 without opening the database.
        if(orderItemStatus == null) return insertedRow;
        ArrayList<DBOrderItemStatusModel> arrayList = new ArrayList<>();
        arrayList.add(orderItemStatus);
        insertedRow = insertOrderItemStatuses(arrayList);
        return insertedRow;
    }

    /**
     * Insert {@link DBOrderItemStatusModel}
     * */
    public int insertOrderItemStatuses(final ArrayList<DBOrderItemStatusModel> orderItemStatuses) {
        int length = orderItemStatuses != null ? orderItemStatuses.size() : 0;
        int insertedRows = 0;
        if(orderItemStatuses != null) {
            insertedRows = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBOrderItemStatusModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBOrderItemStatusModel rowData) {
                    // Six values, bound by position against the six names in getColumns().
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.catalog_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.created_at));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.order_item_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.order_status));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.note));
                }

                @Override
                public ArrayList<DBOrderItemStatusModel> getRows() {
                    return orderItemStatuses;
                }

                @Override
                public String[] getColumns() {
                    return new String[] {
                            "id",
                            "catalog_id",
                            "created_at",
                            "order_id",
                            "order_status",
                            "note"
                    };
                }

                @Override
                public String getTableName() {
                    return "order_item_statuses";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertOrderItemStatuses", "Added [" + insertedRows + "/" + length + "]");
        return insertedRows;
    }

    /**
     * Insert {@link DBVideoModel}
     * */
    public int insertVideos(final ArrayList<DBVideoModel> videos) {
        int length = videos != null ? videos.size() : 0;
        int insertedRows = 0;
        if(videos != null) {
            insertedRows = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBVideoModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBVideoModel rowData) {
                    // Values are bound by position against the eighteen column names in
                    // getColumns(). video_byte goes to "_byte" and description to
                    // "item_description".
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.created_at));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.updated_at));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.published_at));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.hash_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.creator_user_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.catalog_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.uri));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.ext));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.original_file_name));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.checksum_sha256));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.width));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.height));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.video_byte));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.rank));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.title));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.description));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.state.id));
                }

                @Override
                public ArrayList<DBVideoModel> getRows() {
                    return videos;
                }

                @Override
                public String[] getColumns() {
                    return new String[] {
                            "id",
                            "created_at",
                            "updated_at",
                            "published_at",
                            "hash_id",
                            "creator_user_id",
                            "catalog_id",
                            "uri",
                            "ext",
                            "original_file_name",
                            "checksum_sha256",
                            "width",
                            "height",
                            "_byte",
                            "rank",
                            "title",
                            "item_description",
                            "video_state"
                    };
                }

                @Override
                public String getTableName() {
                    return "videos";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertVideos", "Added [" + insertedRows + "/" + length + "]");
        return insertedRows;
    }

    /**
     * Insert form answer. The form id also serves as the row id, so a new answer
     * replaces the stored one for the same form.
     * */
    public void insertFormAnswer(DBFormAnswerModel formAnswer) {
        SQLiteDatabase db = getWritableDatabase();
        long insertedRow = 0;
        ContentValues registerContentValues = new ContentValues();

        try {
            // Writing form_id into both "id" and "_form_id" makes a later answer for the same form
            // collide with the earlier row. CONFLICT_REPLACE then replaces that row instead of
            // failing.
            registerContentValues.put("id", formAnswer.form_id);
            registerContentValues.put("catalog_id", formAnswer.catalog_id);
            registerContentValues.put("_form_id", formAnswer.form_id);
            registerContentValues.put("_answers", formAnswer.answers);

            // insertWithOnConflict returns the new row id, or -1 on failure. A caught constraint
            // error leaves insertedRow at 0, so the log can tell the two apart. The method returns
            // nothing, so callers see neither outcome.
            insertedRow = db.insertWithOnConflict("_form_answer", null, registerContentValues, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteConstraintException err) {
        }
        LogUtils.d("DatabaseHelper", "insertFormAnswer", "Added/Updated [" + insertedRow + "/" + 1 + "]");
    }

    /**
     * Insert {@link DBFormResponseModel}
     * */
    public int insertFormResponse(DBFormResponseModel formResponse) {
        // A null formResponse is not filtered out here. It is placed in the list as is and passed
        // on to insertFormResponses.
        ArrayList<DBFormResponseModel> dbOrderModels = new ArrayList<>(1);
        dbOrderModels.add(formResponse);
        int insertedRows = insertFormResponses(dbOrderModels);
        return insertedRows;
    }

    /**
     * Insert multiple {@link DBFormResponseModel}
     * */
    public int insertFormResponses(final ArrayList<DBFormResponseModel> dbFormResponseModels) {
        int length = dbFormResponseModels != null ? dbFormResponseModels.size() : 0;
        int insertedRows = 0;
        if(dbFormResponseModels != null) {
            insertedRows = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBFormResponseModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBFormResponseModel rowData) {
                    // No id column is written. Nine values are bound by position: form_id goes to
                    // "_form_id", submitted_at to "_submitted_at" and questionsInfo to
                    // "_questions_info".
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.catalog_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.form_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.title));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.product_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.category_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.submitted_at));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.questionsInfo));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.status));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.response));
                }

                @Override
                public ArrayList<DBFormResponseModel> getRows() {
                    return dbFormResponseModels;
                }

                @Override
                public String[] getColumns() {
                    return new String[] {
                            "catalog_id",
                            "_form_id",
                            "title",
                            "product_id",
                            "category_id",
                            "_submitted_at",
                            "_questions_info",
                            "_status",
                            "_response"
                    };
                }

                @Override
                public String getTableName() {
                    return "_form_response";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertFormResponses", "Added [" + insertedRows + "/" + length + "]");
        return insertedRows;
    }

    /**
     * Insert {@link DBScriptResponseModel}
     * */
    public int insertScriptResponse(DBScriptResponseModel scriptResponse) {
        // A null scriptResponse is not filtered out here. It is placed in the list as is and
        // passed on to insertScriptResponses.
        ArrayList<DBScriptResponseModel> dbScriptResponseModels = new ArrayList<>(1);
        dbScriptResponseModels.add(scriptResponse);
        int insertedRows = insertScriptResponses(dbScriptResponseModels);
        return insertedRows;
    }

    /**
     * Insert multiple {@link DBScriptResponseModel}
     * */
    public int insertScriptResponses(final ArrayList<DBScriptResponseModel> dbScriptResponseModels) {
        int length = dbScriptResponseModels != null ? dbScriptResponseModels.size() : 0;
        int insertedRows = 0;
        if(dbScriptResponseModels != null) {
            insertedRows = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBScriptResponseModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBScriptResponseModel rowData) {
                    // Six values bound by position: script_id goes to "_script_id", and status and
                    // response go to "_status" and "_response".
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.catalog_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.script_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.product_id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.submitted_at));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.status));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.response));
                }

                @Override
                public ArrayList<DBScriptResponseModel> getRows() {
                    return dbScriptResponseModels;
                }

                @Override
                public String[] getColumns() {
                    return new String[] {
                            "catalog_id",
                            "_script_id",
                            "product_id",
                            "_submitted_at",
                            "_status",
                            "_response"
                    };
                }

                @Override
                public String getTableName() {
                    return "_script_response";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertScriptResponses", "Added [" + insertedRows + "/" + length + "]");
        return insertedRows;
    }

    /**
     * Insert {@link DBResourceTypeModel}
     * */
    public int insertResourceTypes(final ArrayList<DBResourceTypeModel> dbResourceTypeModels) {
        int length = dbResourceTypeModels != null ? dbResourceTypeModels.size() : 0;
        int insertedRows = 0;
        if(dbResourceTypeModels != null) {
            insertedRows = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBResourceTypeModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBResourceTypeModel rowData) {
                    // Five values bound by position: description goes to "item_description" and
                    // icon to "_icon".
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.id));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.title));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.slug));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.description));
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.icon));
                }

                @Override
                public ArrayList<DBResourceTypeModel> getRows() {
                    return dbResourceTypeModels;
                }

                @Override
                public String[] getColumns() {
                    return new String[] {
                            "id",
                            "title",
                            "slug",
                            "item_description",
                            "_icon"
                    };
                }

                @Override
                public String getTableName() {
                    return "resource_types";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertResourceTypes", "Added [" + insertedRows + "/" + length + "]");
        return insertedRows;
    }

    /**
     * Sets the _status column of one _form_response row. Nothing changes if no row has this id,
     * and that case is not reported to the caller.
     */
    public void updateFormResponse(int id, String status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("_status", status);
            // The id is an int, so the where clause is built by string concatenation and needs no
            // bind arguments.
            db.update("_form_response", values, "id=" + id, null);
        } catch (SQLiteConstraintException e) {
            LogUtils.ex("DatabaseHelper", "updateFormResponse", e);
        }
        // This log line runs after the try block, so it is written even when the update threw or
        // matched no row.
        LogUtils.d("DatabaseHelper", "updateFormResponse", "Update Status [" + id + "] [submitted / " + status + "]");
    }

    /**
     * Deletes only the response row. Its answers are removed separately through removeFormAnswer.
     */
    public void removeFormResponse(int id) {
        delete("_form_response", "id = " + id);
    }

    /**
     * Deletes every _form_answer row whose _form_id equals the given response id. Zero matching
     * rows is not an error.
     */
    public void removeFormAnswer(int formResponseId) {
        delete("_form_answer", "_form_id = " + formResponseId);
    }

    /**
     * Same rules as updateFormResponse, applied to the _script_response table.
     */
    public void updateScriptResponse(int id, String status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("_status", status);
            db.update("_script_response", values, "id=" + id, null);
        } catch (SQLiteConstraintException e) {
            LogUtils.ex("DatabaseHelper", "updateScriptResponse", e);
        }
        LogUtils.d("DatabaseHelper", "updateScriptResponse", "Update Status [" + id + "] [submitted / " + status + "]");
    }

    /**
     * Deletes only the _script_response row with this id.
     */
    public void removeScriptResponse(int id) {
        delete("_script_response", "id = " + id);
    }

    /**
     * Batch-inserts script rows into _scripts and returns the count reported by
     * BatchInsertionHelper. A null list inserts nothing, returns 0 and logs "Added [0/0]".
     */
    public int insertScripts(ArrayList<DBScriptModel> scripts) {
        int added = 0;
        int total = 0;
        // This null check is the only guard. An empty list is still passed on to insertBatch.
        if (scripts != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            total = scripts.size();
            // The anonymous BatchInterface supplies rows, columns and the table name. Values for
            // each row are added in the same order getColumns lists the columns.
            added = BatchInsertionHelper.insertBatch(db, new BatchInterface<DBScriptModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BindData> list, DBScriptModel model) {
                    list.add(new BindData(model.id));
                    list.add(new BindData(model.published_at));
                    list.add(new BindData(model.catalog_id));
                    list.add(new BindData(model.rank));
                    list.add(new BindData(model.title));
                    list.add(new BindData(model.code));
                    // SQLite has no boolean type, so flags are stored as 1 or 0. The same encoding
                    // is used for every flag in this class.
                    list.add(new BindData(model.is_available_for_user ? 1L : 0L));
                }

                @Override
                public ArrayList<DBScriptModel> getRows() {
                    return scripts;
                }

                @Override
                public String[] getColumns() {
                    // The column names are database names, not field names. For example,
                    // model.code is stored as "_code". If a column is added or reordered here,
                    // addValuesIntoBindDataList must change the same way.
                    return new String[]{"id",
                            "published_at",
                            "catalog_id",
                            "rank",
                            "title",
                            "_code",
                            "_is_available_for_user"
                    };
                }

                @Override
                public String getTableName() {
                    return "_scripts";
                }
            });
        }
        // added may be lower than total. For example, "Added [8/10]" means insertBatch counted 8
        // of 10 rows.
        LogUtils.d("DatabaseHelper", "insertScripts", "Added [" + added + "/" + total + "]");
        return added;
    }

    /**
     * Batch-inserts forms into _forms. It has 15 columns, so each row contributes 15 bound values
     * in the order getColumns lists them.
     */
    public int insertForms(ArrayList<DBFormModel> forms) {
        int added = 0;
        int total = 0;
        if (forms != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            total = forms.size();
            added = BatchInsertionHelper.insertBatch(db, new BatchInterface<DBFormModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BindData> list, DBFormModel model) {
                    list.add(new BindData(model.id));
                    list.add(new BindData(model.catalog_id));
                    list.add(new BindData(model.rank));
                    list.add(new BindData(model.version_id));
                    list.add(new BindData(model.form_archive_id));
                    list.add(new BindData(model.title));
                    list.add(new BindData(model.description));
                    list.add(new BindData(model.button_submit));
                    list.add(new BindData(model.thankyou_title));
                    list.add(new BindData(model.thankyou_message));
                    // is_title_visible, is_available_for_user and is_auth_required are stored as 1
                    // or 0 in their underscore-prefixed columns.
                    list.add(new BindData(model.is_title_visible ? 1L : 0L));
                    list.add(new BindData(model.footer_title));
                    list.add(new BindData(model.footer_description));
                    list.add(new BindData(model.is_available_for_user ? 1L : 0L));
                    list.add(new BindData(model.is_auth_required ? 1L : 0L));
                }

                @Override
                public ArrayList<DBFormModel> getRows() {
                    return forms;
                }

                @Override
                public String[] getColumns() {
                    // Several fields map to renamed columns: version_id to "_version_id",
                    // form_archive_id to "_archive_id", description to "item_description", and
                    // footer_description to "_footer_desc".
                    return new String[]{
                            "id",
                            "catalog_id",
                            "rank",
                            "_version_id",
                            "_archive_id",
                            "title",
                            "item_description",
                            "_button_submit",
                            "_thank_you_title",
                            "_thank_you_message",
                            "_is_title_visible",
                            "_footer_title",
                            "_footer_desc",
                            "_is_available_for_user",
                            "_is_auth_required"
                    };
                }

                @Override
                public String getTableName() {
                    return "_forms";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertForms", "Added [" + added + "/" + total + "]");
        return added;
    }

    /**
     * Batch-inserts form pages into _form_pages. form_page_version_id and form_page_archive_id go
     * into the shared column names "_version_id" and "_archive_id".
     */
    public int insertFormPages(ArrayList<DBFormPageModel> form_pages) {
        int added = 0;
        int total = 0;
        if (form_pages != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            total = form_pages.size();
            added = BatchInsertionHelper.insertBatch(db, new BatchInterface<DBFormPageModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BindData> list, DBFormPageModel model) {
                    list.add(new BindData(model.id));
                    list.add(new BindData(model.catalog_id));
                    list.add(new BindData(model.form_id));
                    list.add(new BindData(model.form_page_version_id));
                    list.add(new BindData(model.form_page_archive_id));
                    list.add(new BindData(model.title));
                    list.add(new BindData(model.description));
                }

                @Override
                public ArrayList<DBFormPageModel> getRows() {
                    return form_pages;
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "catalog_id",
                            "_form_id",
                            "_version_id",
                            "_archive_id",
                            "title",
                            "item_description"
                    };
                }

                @Override
                public String getTableName() {
                    return "_form_pages";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertFormPages", "Added [" + added + "/" + total + "]");
        return added;
    }

    /**
     * Batch-inserts form questions into _form_questions. It has 11 columns, and the bound values
     * follow the same order.
     */
    public int insertFormQuestions(ArrayList<DBFormQuestionModel> form_questions) {
        int added = 0;
        int total = 0;
        if (form_questions != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            total = form_questions.size();
            added = BatchInsertionHelper.insertBatch(db, new BatchInterface<DBFormQuestionModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BindData> list, DBFormQuestionModel model) {
                    list.add(new BindData(model.id));
                    list.add(new BindData(model.catalog_id));
                    list.add(new BindData(model.form_id));
                    list.add(new BindData(model.form_page_id));
                    list.add(new BindData(model.form_question_version_id));
                    list.add(new BindData(model.form_question_archive_id));
                    list.add(new BindData(model.form_question_type_id));
                    list.add(new BindData(model.title));
                    list.add(new BindData(model.description));
                    list.add(new BindData(model.is_required ? 1L : 0L));
                    // config is bound as a single value into "_config". Its content is stored as
                    // given.
                    list.add(new BindData(model.config));
                }

                @Override
                public ArrayList<DBFormQuestionModel> getRows() {
                    return form_questions;
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "catalog_id",
                            "_form_id",
                            "_form_page_id",
                            "_version_id",
                            "_archive_id",
                            "_form_question_type_id",
                            "title",
                            "item_description",
                            "_is_required",
                            "_config"
                    };
                }

                @Override
                public String getTableName() {
                    return "_form_questions";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertFormQuestions", "Added [" + added + "/" + total + "]");
        return added;
    }

    /**
     * Batch-inserts permissions. No id is bound, so the row key comes from whatever the
     * "permissions" table defines.
     */
    public int insertPermissions(ArrayList<DBPermissionModel> permissions) {
        int added = 0;
        int total = 0;
        if (permissions != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            total = permissions.size();
            added = BatchInsertionHelper.insertBatch(db, new BatchInterface<DBPermissionModel>() {

                @Override
                public void addValuesIntoBindDataList(ArrayList<BindData> list, DBPermissionModel model) {
                    // Four values per row, matching the four columns: catalog_id, _name, slug and
                    // item_description.
                    list.add(new BindData(model.catalog_id));
                    list.add(new BindData(model.name));
                    list.add(new BindData(model.slug));
                    list.add(new BindData(model.description));
                }

                @Override
                public ArrayList<DBPermissionModel> getRows() {
                    return permissions;
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "catalog_id",
                            "_name",
                            "slug",
                            "item_description"
                    };
                }

                @Override
                public String getTableName() {
                    return "permissions";
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertPermissions", "Added [" + added + "/" + total + "]");
        return added;
    }

    /**
     * Batch-inserts resources. It has 21 columns, and the URL is stored both whole ("url") and
     * split into its parts (scheme, user, pass, host, port, path, query and fragment).
     */
    public int insertResources(ArrayList<DBResourceModel> resources) {
        int added = 0;
        int total = 0;
        if (resources != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            total = resources.size();
            added = BatchInsertionHelper.insertBatch(db, new BatchInterface<DBResourceModel>() {

                @Override
                public void addValuesIntoBindDataList(ArrayList<BindData> list, DBResourceModel model) {
                    list.add(new BindData(model.id));
                    list.add(new BindData(model.catalog_id));
                    list.add(new BindData(model.created_at));
                    list.add(new BindData(model.creator_user_id));
                    list.add(new BindData(model.product_id));
                    list.add(new BindData(model.resource_type_id));
                    list.add(new BindData(model.hash_id));
                    // is_url_action_external and is_available_for_user are stored as 1 or 0.
                    list.add(new BindData(model.is_url_action_external ? 1L : 0L));
                    list.add(new BindData(model.rank));
                    list.add(new BindData(model.title));
                    list.add(new BindData(model.url));
                    list.add(new BindData(model.url_scheme));
                    list.add(new BindData(model.url_user));
                    list.add(new BindData(model.url_pass));
                    list.add(new BindData(model.url_host));
                    list.add(new BindData(model.url_port));
                    list.add(new BindData(model.url_path));
                    list.add(new BindData(model.url_query));
                    list.add(new BindData(model.url_fragment));
                    list.add(new BindData(model.is_available_for_user ? 1L : 0L));
                    // model.button is stored in the "_btn_data" column.
                    list.add(new BindData(model.button));
                }

                @Override
                public ArrayList<DBResourceModel> getRows() {
                    return resources;
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "catalog_id",
                            "created_at",
                            "creator_user_id",
                            "product_id",
                            "resource_type_id",
                            "hash_id",
                            "_is_url_action_external",
                            "rank",
                            "title",
                            "url",
                            "url_scheme",
                            "url_user",
                            "url_pass",
                            "url_host",
                            "url_port",
                            "url_path",
                            "url_query",
                            "url_fragment",
                            "_is_available_for_user",
                            "_btn_data",
                    };
                }

                @Override
                public String getTableName() {
                    return "resources";
                }
            });

        }
        LogUtils.d("DatabaseHelper", "insertResources", "Added [" + added + "/" + total + "]");
        return added;
    }

    /**
     * Batch-inserts currencies into the "currency" table. It lists nine columns, and the helper
     * pairs each bound value with the column at the same position.
     */
    public int insertCurrencies(ArrayList<DBCurrencyModel> currencies) {
        int added = 0;
        int total = 0;
        if (currencies != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            total = currencies.size();
            added = BatchInsertionHelper.insertBatch(db, new BatchInterface<DBCurrencyModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BindData> list, DBCurrencyModel model) {
                    list.add(new BindData(model.catalog_id));
                    list.add(new BindData(model.id));
                    list.add(new BindData(model.catalog_id));
                    list.add(new BindData(model.title));
                    list.add(new BindData(model.currency_code_iso));
                    // The value comes from getUnicodeCommaSep() and is stored as returned in the
                    // "unicodes_hex" column.
                    list.add(new BindData(model.getUnicodeCommaSep()));
                    list.add(new BindData(model.published_at));
                    list.add(new BindData(model.preferred_rank));
                    list.add(new BindData(model.country_codes_iso2));
                }

                @Override
                public ArrayList<DBCurrencyModel> getRows() {
                    return currencies;
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "currency_id",
                            "catalog_id",
                            "title",
                            "currency_code_iso",
                            "unicodes_hex",
                            "published_at",
                            "preferred_rank",
                            "country_codes_iso2"
                    };
                }

                @Override
                public String getTableName() {
                    return "currency";

                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertCurrencies", "Added [" + added + "/" + total + "]");
        return added;
    }

    /**
     * Batch-inserts product-to-video links. owner_id is the product side of each link.
     */
    public int insertProductVideoPivots(ArrayList<DBVideoPivotModel> productVideoPivots) {
        int added = 0;
        int total = 0;
        if (productVideoPivots != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            total = productVideoPivots.size();
            added = BatchInsertionHelper.insertBatch(db, new BatchInterface<DBVideoPivotModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BindData> list, DBVideoPivotModel model) {
                    // Values for each row follow the column order: catalog_id, owner_id, video_id.
                    list.add(new BindData(model.catalog_id));
                    list.add(new BindData(model.owner_id));
                    list.add(new BindData(model.video_id));
                }

                @Override
                public ArrayList<DBVideoPivotModel> getRows() {
                    return productVideoPivots;
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "catalog_id",
                            "owner_id",
                            "video_id"
                    };
                }

                @Override
                public String getTableName() {
                    return "product_video_pivots";

                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertProductVideoPivots", "Added [" + added + "/" + total + "]");
        return added;
    }

    /**
     * Batch-inserts product-to-script links into _product_script_pivots.
     */
    public int insertProductScriptPivots(ArrayList<DBScriptPivotModel> productScriptPivots) {
        int added = 0;
        int total = 0;
        if (productScriptPivots != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            total = productScriptPivots.size();
            added = BatchInsertionHelper.insertBatch(db, new BatchInterface<DBScriptPivotModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BindData> list, DBScriptPivotModel model) {
                    // Here product_id comes before catalog_id, which matches this table's column
                    // list. This order is not the same as the video pivots.
                    list.add(new BindData(model.product_id));
                    list.add(new BindData(model.catalog_id));
                    list.add(new BindData(model.script_id));
                }

                @Override
                public ArrayList<DBScriptPivotModel> getRows() {
                    return productScriptPivots;
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "product_id",
                            "catalog_id",
                            "_script_id"
                    };
                }

                @Override
                public String getTableName() {
                    return "_product_script_pivots";

                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertProductScriptPivots", "Added [" + added + "/" + total + "]");
        return added;
    }

    /**
     * Batch-inserts product-to-form links into _form_product_pivots. Each row binds product_id,
     * catalog_id and form_id, in the same order as its columns.
     */
    public int insertFormProductPivots(ArrayList<DBFormPivotModel> productFormPivots) {
        int added = 0;
        int total = 0;
        if (productFormPivots != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            total = productFormPivots.size();
            added = BatchInsertionHelper.insertBatch(db, new BatchInterface<DBFormPivotModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BindData> list, DBFormPivotModel model) {
                    list.add(new BindData(model.product_id));
                    list.add(new BindData(model.catalog_id));
                    list.add(new BindData(model.form_id));
                }

                @Override
                public ArrayList<DBFormPivotModel> getRows() {
                    return productFormPivots;
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "product_id",
                            "catalog_id",
                            "_form_id"
                    };
                }

                @Override
                public String getTableName() {
                    return "_form_product_pivots";

                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertFormProductPivots", "Added [" + added + "/" + total + "]");
        return added;
    }

    /**
     * Uses the same model and columns as insertProductVideoPivots, but writes to
     * category_video_pivots, so owner_id here is the category side of each link.
     */
    public int insertCategoryVideoPivots(ArrayList<DBVideoPivotModel> categoryVideoPivots) {
        int added = 0;
        int total = 0;
        if (categoryVideoPivots != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            total = categoryVideoPivots.size();
            added = BatchInsertionHelper.insertBatch(db, new BatchInterface<DBVideoPivotModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BindData> list, DBVideoPivotModel model) {
                    list.add(new BindData(model.catalog_id));
                    list.add(new BindData(model.owner_id));
                    list.add(new BindData(model.video_id));
                }

                @Override
                public ArrayList<DBVideoPivotModel> getRows() {
                    return categoryVideoPivots;
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "catalog_id",
                            "owner_id",
                            "video_id"
                    };
                }

                @Override
                public String getTableName() {
                    return "category_video_pivots";

                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertCategoryVideoPivots", "Added [" + added + "/" + total + "]");
        return added;
    }

    /**
     * Inserts or replaces a single cloud file row. It returns 1 once the insert call returns
     * without throwing, and 0 for a null model or a constraint exception.
     */
    public int insertCloudFile(DBCloudFileModel cloudFile) {
        int added = 0;
        if (cloudFile != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            try {
                values.put("id", cloudFile.id);
                values.put("catalog_id", cloudFile.catalog_id);
                values.put("_status", cloudFile.status);
                values.put("hash_id", cloudFile.hash_id);
                values.put("uri", cloudFile.uri);
                values.put("ext", cloudFile.ext);
                // byte_count is stored under the "_byte" column.
                values.put("_byte", cloudFile.byte_count);
                values.put("_metadata", cloudFile.metadata);
                values.put("_trigger_from", cloudFile.trigger_from);

                // CONFLICT_REPLACE means a row that clashes with a unique key, such as an existing
                // id, is deleted and this row is written in its place. Saving the same file twice
                // therefore leaves one row.
                db.insertWithOnConflict("_cloud_file", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // The row id returned by insertWithOnConflict is not checked. Only an exception
                // keeps added at 0.
                added = 1;
            } catch (SQLiteConstraintException e) {
                LogUtils.ex("DatabaseHelper", "insertCloudFile", e);
            }
        }
        LogUtils.d("DatabaseHelper", "insertCloudFile", "Added [" + added + "/1]");
        return added;
    }

    /**
     * Batch-inserts map connector types into _map_connector_types. Five values per row, in column
     * order: id, catalog_id, title, slug and item_description.
     */
    public int insertMapConnectorTypes(ArrayList<DBMapConnectorTypeModel> mapConnectorTypeModels) {
        int added = 0;
        int total = 0;
        if (mapConnectorTypeModels != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            total = mapConnectorTypeModels.size();
            added = BatchInsertionHelper.insertBatch(db, new BatchInterface<DBMapConnectorTypeModel>() {
                @Override
                public void addValuesIntoBindDataList(ArrayList<BindData> list, DBMapConnectorTypeModel model) {
                    list.add(new BindData(model.id));
                    list.add(new BindData(model.catalog_id));
                    list.add(new BindData(model.title));
                    list.add(new BindData(model.slug));
                    list.add(new BindData(model.description));
                }

                @Override
                public ArrayList<DBMapConnectorTypeModel> getRows() {
                    return mapConnectorTypeModels;
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "catalog_id",
                            "title",
                            "slug",
                            "item_description"
                    };
                }

                @Override
                public String getTableName() {
                    return "_map_connector_types";

                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertMapConnectorTypes", "Added [" + added + "/" + total + "]");
        return added;
    }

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

    // =============================================================================================
    // # Helper | Conversions
    // =============================================================================================

    private ArrayList<DBCatalogModel> getCatalogs(String query) throws SQLException {

        // The argument goes to db.query as its table parameter, with null columns meaning all
        // columns. It therefore holds the table name followed by any clauses.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(query, null, null, null, null, null, null);
        ArrayList<DBCatalogModel> catalogs = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToNext();
                final DBCatalogModel catalog = new DBCatalogModel();
                catalog.id = cursor.getInt(cursor.getColumnIndex("id"));
                catalog.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                catalog.hash_id = cursor.getString(cursor.getColumnIndex("hash_id"));
                catalog.uid = cursor.getString(cursor.getColumnIndex("uid"));
                catalog.published_at = cursor.getString(cursor.getColumnIndex("published_at"));
                // Only a stored 1 counts as true; 0, 2 or any other number gives false. The other
                // flag columns below follow the same rule.
                catalog.is_enterprise = (cursor.getInt(cursor.getColumnIndex("is_enterprise")) == 1);
                catalog.title = cursor.getString(cursor.getColumnIndex("title"));
                catalog.item_description = cursor.getString(cursor.getColumnIndex("item_description"));
                catalog.root_category_id = cursor.getInt(cursor.getColumnIndex("root_category_id"));
                catalog.theme_bg_color = cursor.getString(cursor.getColumnIndex("theme_bg_color"));
                catalog.theme_text_color = cursor.getString(cursor.getColumnIndex("theme_text_color"));
                catalog.theme_screen_color = cursor.getString(cursor.getColumnIndex("theme_screen_color"));
                catalog.calling_hours = cursor.getString(cursor.getColumnIndex("calling_hours"));
                catalog.phone = cursor.getString(cursor.getColumnIndex("phone"));
                catalog.email = cursor.getString(cursor.getColumnIndex("email"));
                catalog.social_facebook = cursor.getString(cursor.getColumnIndex("social_facebook"));
                catalog.social_twitter = cursor.getString(cursor.getColumnIndex("social_twitter"));
                catalog.social_google_plus = cursor.getString(cursor.getColumnIndex("social_google_plus"));
                catalog.social_linkedin = cursor.getString(cursor.getColumnIndex("social_linkedin"));
                catalog.social_youtube = cursor.getString(cursor.getColumnIndex("social_youtube"));
                catalog.social_pinterest = cursor.getString(cursor.getColumnIndex("social_pinterest"));
                catalog.social_instagram = cursor.getString(cursor.getColumnIndex("social_instagram"));
                catalog.social_tumblr = cursor.getString(cursor.getColumnIndex("social_tumblr"));
                catalog.social_digg = cursor.getString(cursor.getColumnIndex("social_digg"));
                catalog.migration_app_id = cursor.getString(cursor.getColumnIndex("migration_app_id"));
                catalog.headings = cursor.getString(cursor.getColumnIndex("_headings"));

                // Logo
                catalog.logo_uri = cursor.getString(cursor.getColumnIndex("logo_uri"));
                catalog.logo_ext = cursor.getString(cursor.getColumnIndex("logo_ext"));
                catalog.color_logo_left = cursor.getString(cursor.getColumnIndex("color_logo_left"));
                catalog.color_logo_right = cursor.getString(cursor.getColumnIndex("color_logo_right"));
                catalog.color_logo_top = cursor.getString(cursor.getColumnIndex("color_logo_top"));
                catalog.color_logo_bottom = cursor.getString(cursor.getColumnIndex("color_logo_bottom"));
                catalog.logo_metadata = cursor.getString(cursor.getColumnIndex("logo_metadata"));

                // Banner
                catalog.banner_uri = cursor.getString(cursor.getColumnIndex("banner_uri"));
                catalog.banner_ext = cursor.getString(cursor.getColumnIndex("banner_ext"));
                catalog.color_banner_left = cursor.getString(cursor.getColumnIndex("color_banner_left"));
                catalog.color_banner_right = cursor.getString(cursor.getColumnIndex("color_banner_right"));
                catalog.color_banner_top = cursor.getString(cursor.getColumnIndex("color_banner_top"));
                catalog.color_banner_bottom = cursor.getString(cursor.getColumnIndex("color_banner_bottom"));
                catalog.banner_metadata = cursor.getString(cursor.getColumnIndex("banner_metadata"));

                // Shared by
                catalog.shared_by_user_name = cursor.getString(cursor.getColumnIndex("shared_by_user_name"));
                catalog.shared_by_user_mobile = cursor.getString(cursor.getColumnIndex("shared_by_user_mobile"));
                catalog.shared_by_user_email = cursor.getString(cursor.getColumnIndex("shared_by_user_email"));

                // Default Logo
                catalog.default_logo_uri = cursor.getString(cursor.getColumnIndex("default_logo_uri"));
                catalog.default_logo_ext = cursor.getString(cursor.getColumnIndex("default_logo_ext"));
                catalog.color_default_logo_left = cursor.getString(cursor.getColumnIndex("color_default_logo_left"));
                catalog.color_default_logo_right = cursor.getString(cursor.getColumnIndex("color_default_logo_right"));
                catalog.color_default_logo_top = cursor.getString(cursor.getColumnIndex("color_default_logo_top"));
                catalog.color_default_logo_bottom = cursor.getString(cursor.getColumnIndex("color_default_logo_bottom"));
                catalog.default_logo_metadata = cursor.getString(cursor.getColumnIndex("default_logo_metadata"));

                // Updation date
                catalog.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                // An empty string stands for no date, whether the column is NULL or holds the text
                // "null" in any case. Callers then need to test only for "".
                if (catalog.updated_at == null || catalog.updated_at.equalsIgnoreCase("null")) {
                    catalog.updated_at = "";
                }

                // Last synced at
                catalog.last_synced_at = cursor.getString(cursor.getColumnIndex("last_synced_at"));

                // Sync started at
                catalog.sync_started_at = cursor.getString(cursor.getColumnIndex("sync_started_at"));

                // Status
                catalog.catalog_status = cursor.getString(cursor.getColumnIndex("catalog_status"));

                // Theme
                catalog.theme = cursor.getString(cursor.getColumnIndex("theme"));
                catalog.app_home_theme_id = cursor.getInt(cursor.getColumnIndex("_app_home_theme_id"));
                catalog.theme_configs_computed = cursor.getString(cursor.getColumnIndex("_theme_configs_computed"));

                // CTA
                catalog.is_cta_product_enabled = (cursor.getInt(cursor.getColumnIndex("is_cta_product_enabled")) == 1);
                catalog.is_cta_category_enabled = (cursor.getInt(cursor.getColumnIndex("is_cta_category_enabled")) == 1);

                // Enquiry form id
                catalog.enquiry_form_id = cursor.getInt(cursor.getColumnIndex("_enquiry_form_id"));

                // Column | Sections
                catalog.sections_order = cursor.getString(cursor.getColumnIndex("_sections_order"));
                catalog.sections_hidden = cursor.getString(cursor.getColumnIndex("_sections_hidden"));

                // Column | Specification and package configs
                catalog.specification_configs = cursor.getString(cursor.getColumnIndex("_specification_configs"));
                catalog.package_configs = cursor.getString(cursor.getColumnIndex("_package_configs"));

                // Column | Image and map configs
                catalog.image_configs = cursor.getString(cursor.getColumnIndex("_image_configs"));
                catalog.map_configs = cursor.getString(cursor.getColumnIndex("_map_configs"));

                // Column | Language
                catalog.language_code = cursor.getString(cursor.getColumnIndex("_language_code"));
                catalog.country_code = cursor.getString(cursor.getColumnIndex("_country_code"));

                // CTA
                catalog.cta = cursor.getString(cursor.getColumnIndex("_cta"));

                // Column | Login
                catalog.is_show_login_screen = (cursor.getInt(cursor.getColumnIndex("_is_show_login_screen")) == 1);
                catalog.is_show_login_skip = (cursor.getInt(cursor.getColumnIndex("_is_show_login_skip")) == 1);
                catalog.is_private_project = (cursor.getInt(cursor.getColumnIndex("_is_private_project")) == 1);
                catalog.test_users = cursor.getString(cursor.getColumnIndex("_test_users"));

                // Order note
                catalog.order_business_note = cursor.getString(cursor.getColumnIndex("_order_business_note"));

                // Resource Button
                catalog.resource_button = cursor.getString(cursor.getColumnIndex("_btn_data"));

                catalogs.add(catalog);
            }
        }

        cursor.close();
        LogUtils.d("DatabaseHelper", "getCatalogs", "Found [" + catalogs.size() + "]");
        return catalogs;
    }

    public DBCategoryModel getCategory(int catalog_id, int category_id) throws SQLException {
        String query = "categories WHERE id = "
                + category_id
                + " AND "
                + "catalog_id" + " = " + catalog_id;

        ArrayList<DBCategoryModel> categories = getCategories(query);
        // Returns the first match, or null when the catalog has no category with this id.
        return (categories == null || categories.size() == 0) ? null : categories.get(0);
    }

    /**
     * A limit of -1 leaves out the LIMIT clause, and 0 returns nothing. Other negative values go
     * into the SQL as written, and SQLite treats a negative LIMIT as no bound.
     */
    public ArrayList<DBCategoryModel> getCategories(int catalog_id, int parent_category_id, int limit) throws SQLException {

        String query = "categories WHERE "
                + "parent_category_id" + " = " + parent_category_id + " AND "
                + "catalog_id" + " = " + catalog_id + " AND "

                // Do not add the parent category itself
                + "id" + " != " + parent_category_id + " ORDER BY " + "rank" + " ASC" // Rank
                + (limit == -1 ? "" : (" LIMIT " + limit)); // Limit

        return getCategories(query);
    }

    /**
     * Runs four LIKE passes into one list, so matches from an earlier pass come first. The passes
     * are, in order: title starting with the text, a later word in the title starting with it, the
     * text anywhere in the title, and the text anywhere in the description. Example for "tea":
     * "Tea Sets", then "Green Tea", then "Steamed Buns". A category found by several passes is
     * kept once, at its first place, and the list stops at 50. SQLite LIKE ignores case only for
     * ASCII letters.
     */
    public ArrayList<DBCategoryModel> getCategories(String categoryName, int catalogId) throws SQLException {

        // The search text is passed as a bound argument of the query
        String searchText = categoryName == null ? "" : categoryName;

        ArrayList<DBCategoryModel> tempItems = new ArrayList<>();

        // Maximum number of categories
        int limit = 50;

        // Search 1: Search with starting words
        getCategoriesSpecificToQuery(tempItems, catalogId, "title" + " LIKE ?",
                new String[]{searchText + "%"}, limit);

        // Search 2: With spaces before keyword
        getCategoriesSpecificToQuery(tempItems, catalogId, "title" + " LIKE ?",
                new String[]{"% " + searchText + "%"}, limit);

        // Search 3: Without spaces before keyword
        getCategoriesSpecificToQuery(tempItems, catalogId, "title" + " LIKE ?",
                new String[]{"%" + searchText + "%"}, limit);

        // Search 4: Item description
        getCategoriesSpecificToQuery(tempItems, catalogId, "item_description" + " LIKE ?",
                new String[]{"%" + searchText + "%"}, limit);

        return tempItems;
    }

    private void getCategoriesSpecificToQuery(ArrayList<DBCategoryModel> items, int catalogId, String whereCondition,
                                              int limit) {
        // For where conditions that have no ? placeholders.
        getCategoriesSpecificToQuery(items, catalogId, whereCondition, null, limit);
    }

    /**
     * Each pass asks for up to limit rows even when fewer can still fit. Rows already in the list
     * are skipped and do not count, so asking for the full limit leaves room to replace them.
     * Adding stops as soon as the shared list holds limit items.
     */
    private void getCategoriesSpecificToQuery(ArrayList<DBCategoryModel> items, int catalogId, String whereCondition,
                                              String[] whereArgs, int limit) {
        // Skip if the limit is reached
        if (items.size() >= limit) {
            return;
        }

        // Query
        String query = "SELECT * FROM categories WHERE " + "catalog_id" + " = " + catalogId
                + " AND "
                + "(" + whereCondition + ")"
                + " LIMIT " + limit;
        // items is shared across all passes of one search, so the size checks count matches from
        // earlier passes too.
        ArrayList<DBCategoryModel> categories = getCategoriesByRawQuery(query, whereArgs);
        for (DBCategoryModel category : categories) {
            // Skip if the limit is reached
            if (items.size() >= limit) {
                break;
            }

            // Only add if its not already in the list
            if (!isCategoryExist(items, category)) {
                items.add(category);
            }
        }
    }

    /**
     * Matches by id only, scanning the whole list. With the search cap of 50, that is at most 50
     * comparisons per candidate.
     */
    public boolean isCategoryExist(ArrayList<DBCategoryModel> items, DBCategoryModel itemToCheck) {
        for (DBCategoryModel item : items) {
            if (item.id == itemToCheck.id) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<DBCategoryModel> getRecentViewCategories(int catalogId, int limit) {
        String query = getRecentQuery("categories", catalogId, "categories_recent_info", "recent_view", limit);
        return getCategories(query);
    }

    public ArrayList<DBCategoryModel> getEnquiredCategories(int catalogId, int limit) {
        String query = getRecentQuery("categories", catalogId, "categories_recent_info", "enquired_items", limit);
        return getCategories(query);
    }

    public ArrayList<DBCategoryModel> getFavouriteCategories(int catalogId, int limit) {
        String query = getRecentQuery("categories", catalogId, "categories_recent_info", "favourite", limit);
        return getCategories(query);
    }

    /**
     * NULL values drop out as well as empty strings, since NULL != '' is not true in SQL. The DESC
     * order compares stored text, so it gives newest first only if updated_at is stored in a form
     * that sorts as text, such as ISO dates.
     */
    public ArrayList<DBCategoryModel> getUpdatedCategories(int catalogId, int limit) {
        String query = "categories WHERE " + "catalog_id" + " = " + catalogId
                + " AND "
                + "updated_at" +
                " !=''"
                + " ORDER BY "
                + "updated_at" +
                " DESC"
                + (limit == -1 ? "" : (" LIMIT " + limit));
        return getCategories(query);
    }

    /**
     * Categories belonging to a video
     *
     * @return Category list
     */
    public ArrayList<DBCategoryModel> getVideoCategories(int catalogId, int videoId) {
        // owner_id in category_video_pivots is matched against category ids. The categories come
        // back sorted by their own rank.
        String query = "categories WHERE "
                + "catalog_id" + " = " + catalogId
                + " AND id IN ( "
                + "SELECT "
                + "owner_id" + " FROM "
                + "category_video_pivots"
                + " WHERE "
                + "video_id" + " = " + videoId
                + ") ORDER BY rank ASC";
        return getCategories(query);
    }

    /**
     * @param catalogId Catalog id
     * @param productId Product Id
     * @return Referenced categories grouped by reference group id
     */
    public HashMap<Integer, ArrayList<DBCategoryModel>> getReferenceCategories(int catalogId, int productId) throws SQLException {
        String query = "reference_categories"
                + " WHERE catalog_id = " + catalogId
                + " AND product_id = " + productId
                + " ORDER BY rank ASC";
        HashMap<Integer, ArrayList<DBReferencePageModel>> poReferencePages = getReferencePages(query);

        // No reference rows gives null rather than an empty map, so callers must check for null.
        if (poReferencePages != null && !poReferencePages.isEmpty()) {
            Set<Integer> ids = poReferencePages.keySet();

            // Sized to the number of groups, since each group id gets exactly one entry.
            HashMap<Integer, ArrayList<DBCategoryModel>> list = new HashMap<>(ids.size());
            ArrayList<DBCategoryModel> references;
            // One query runs per group, so a product with three reference groups costs four
            // queries in all, counting the one above. HashMap keeps no fixed order of the groups.
            for (int groupId : ids) {
                // The LEFT JOIN acts as an inner join here, because the WHERE tests columns of
                // reference_categories. A category with no matching reference row has NULL in
                // those columns, so it never passes.
                query = "SELECT categories.* FROM categories"
                        + " LEFT JOIN reference_categories"
                        + " ON (reference_categories._reference_id=categories.id)"
                        + " WHERE reference_categories.catalog_id = " + catalogId
                        + " AND reference_categories.product_id=" + productId
                        + " AND reference_categories._reference_group_id=" + groupId
                        + " ORDER BY reference_categories.rank ASC";
                references = getCategoriesByRawQuery(query);

                // Add to map
                list.put(groupId, references);
            }

            return list;

        } else {
            return null;
        }
    }

    /**
     * @return DBCategoryModel list
     */
    private ArrayList<DBCategoryModel> getCategories(String category_table) throws SQLException {
        // The argument is more than a table name. Callers pass the table followed by their own
        // WHERE, ORDER BY and LIMIT clauses, and it is appended after "SELECT * FROM" as is.
        String query = "SELECT * FROM " + category_table;
        return getCategoriesByRawQuery(query);
    }

    private ArrayList<DBCategoryModel> getCategoriesByRawQuery(String query) throws SQLException {
        return getCategoriesByRawQuery(query, null);
    }

    /**
     * Every column read below must be present in the result, since getColumnIndex gives -1 for a
     * missing name and reading column -1 throws. The queries built in this class select * or
     * categories.*, which keeps this true. A new cursor sits before the first row, so the first
     * moveToNext lands on row 0.
     */
    private ArrayList<DBCategoryModel> getCategoriesByRawQuery(String query, String[] args) throws SQLException {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query, args);
        ArrayList<DBCategoryModel> categories = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToNext();
                DBCategoryModel categoryModel = new DBCategoryModel();
                categoryModel.id = cursor.getInt(cursor.getColumnIndex("id"));
                categoryModel.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                categoryModel.parent_category_id = cursor.getInt(cursor.getColumnIndex("parent_category_id"));
                categoryModel.title = cursor.getString(cursor.getColumnIndex("title"));
                categoryModel.item_description = cursor.getString(cursor.getColumnIndex("item_description"));
                categoryModel.hash_id = cursor.getString(cursor.getColumnIndex("hash_id"));
                categoryModel.rank = cursor.getInt(cursor.getColumnIndex("rank"));
                categoryModel.phone = cursor.getString(cursor.getColumnIndex("phone"));

                // Enquiry form id
                categoryModel.enquiry_form_id = cursor.getInt(cursor.getColumnIndex("_enquiry_form_id"));

                // Theme
                categoryModel.theme_bg_color = cursor.getString(cursor.getColumnIndex("theme_bg_color"));
                categoryModel.theme_text_color = cursor.getString(cursor.getColumnIndex("theme_text_color"));
                categoryModel.theme_screen_color = cursor.getString(cursor.getColumnIndex("theme_screen_color"));

                // Column | Headings
                categoryModel.headings = cursor.getString(cursor.getColumnIndex("_headings"));

                // Video link
                categoryModel.video_link = cursor.getString(cursor.getColumnIndex("video_link"));

                // Logo
                categoryModel.logo_uri = cursor.getString(cursor.getColumnIndex("logo_uri"));
                categoryModel.logo_ext = cursor.getString(cursor.getColumnIndex("logo_ext"));
                categoryModel.color_logo_left = cursor.getString(cursor.getColumnIndex("color_logo_left"));
                categoryModel.color_logo_right = cursor.getString(cursor.getColumnIndex("color_logo_right"));
                categoryModel.color_logo_top = cursor.getString(cursor.getColumnIndex("color_logo_top"));
                categoryModel.color_logo_bottom = cursor.getString(cursor.getColumnIndex("color_logo_bottom"));
                categoryModel.logo_metadata = cursor.getString(cursor.getColumnIndex("logo_metadata"));

                // Default Logo
                categoryModel.default_logo_uri = cursor.getString(cursor.getColumnIndex("default_logo_uri"));
                categoryModel.default_logo_ext = cursor.getString(cursor.getColumnIndex("default_logo_ext"));
                categoryModel.color_default_logo_left = cursor.getString(cursor.getColumnIndex("color_default_logo_left"));
                categoryModel.color_default_logo_right = cursor.getString(cursor.getColumnIndex("color_default_logo_right"));
                categoryModel.color_default_logo_top = cursor.getString(cursor.getColumnIndex("color_default_logo_top"));
                categoryModel.color_default_logo_bottom = cursor.getString(cursor.getColumnIndex("color_default_logo_bottom"));
                categoryModel.default_logo_metadata = cursor.getString(cursor.getColumnIndex("default_logo_metadata"));

                // Image
                categoryModel.hq_image_sync = cursor.getString(cursor.getColumnIndex("hq_image_sync"));

                // CTA
                categoryModel.cta = cursor.getString(cursor.getColumnIndex("_cta"));

                // Updation date
                categoryModel.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));

                categories.add(categoryModel);
            }
        }

        cursor.close();
        LogUtils.d("DatabaseHelper", "getCategoriesByRawQuery", "Found [" + categories.size() + "]");
        return categories;
    }

    // =============================================================================================
    // # DBProductModel Conversion
    // =============================================================================================

    public DBProductModel getProduct(int catalogId, int productId) throws SQLException {
        // Returns the first match, or null when the catalog has no product with this id.
        String query = "products WHERE "
                + "id" + " = " + productId
                + " AND "
                + "catalog_id" + " = " + catalogId;

        ArrayList<DBProductModel> products = getProducts(query);
        return (products == null || products.size() == 0) ? null : products.get(0);
    }

    /**
     * Fetches product for a particular map point.
     *
     * @param catalogId  CatalogModel database id
     * @param mapPointId DBMapPointModel database id
     * @return Product
     * @throws SQLException Exception
     */
    public DBProductModel getProductByMapPointId(int catalogId, int mapPointId) throws SQLException {
        // If several products share the map point, the query has no ORDER BY, so which one is
        // returned is whichever row SQLite yields first.
        String query = "products WHERE "
                + "catalog_id" + " = " + catalogId + " AND "

                // DBMapPointModel
                + "_map_point_id" + " = " + mapPointId;

        ArrayList<DBProductModel> products = getProducts(query);
        return (products == null || products.size() == 0) ? null : products.get(0);
    }

    /**
     * The IN subquery lists each product once, even if the pivot table links it to the category
     * more than once. A join would repeat it. A limit of -1 means no LIMIT clause.
     */
    public ArrayList<DBProductModel> getProducts(int catalogId, int categoryId, int limit) throws SQLException {
        String query = "products WHERE "
                + "catalog_id" + " = " + catalogId
                + " AND "
                + "id" + " IN ( SELECT "
                + "product_id" + " FROM "
                + "category_product_pivots"
                + " WHERE "
                + "category_id" + " = " + categoryId + ") ORDER BY " + "rank" + " ASC" //Rank
                + (limit == -1 ? "" : (" LIMIT " + limit)); // Limit
        return getProducts(query);
    }

    /**
     * Fetches products whose map point is the start or end of a map track
     *
     * @param catalogId CatalogModel database id
     * @return List of DBProductModel
     */
    public ArrayList<DBProductModel> getProductsHasMapPointId(int catalogId) throws SQLException {
        // The subqueries read every row of _map_tracks with no catalog filter. Only the products
        // themselves are limited to catalogId.
        String query = "products WHERE "
                + "catalog_id" + " = " + catalogId
                + " AND ("

                // Start marker
                + "_map_point_id" + " IN ( SELECT "
                + "_start_map_point_id" + " FROM "
                + "_map_tracks"
                + " )"
                + " OR "

                // End marker
                + "_map_point_id" + " IN ( SELECT "
                + "_end_map_point_id" + " FROM "
                + "_map_tracks"
                + " )"

                + " ) ORDER BY title ASC";
        return getProducts(query);
    }

    /**
     * @param catalogId Catalog database id
     * @param mapId     DBMapModel database id
     * @return List of product based on the map id
     * @throws SQLException Exception
     */
    public ArrayList<DBProductModel> getProductsByMapId(int catalogId, int mapId) throws SQLException {
        // mapId is matched in _map_points and catalogId in products. A product is returned when
        // its map point belongs to that map.
        String mapQuery = "SELECT "
                + "id" + " FROM _map_points WHERE _map_id = " + mapId;

        String query = "products WHERE "
                + "catalog_id" + " = " + catalogId
                + " AND "

                // Map point
                + "_map_point_id" + " IN (" + mapQuery + ") "
                + " ORDER BY title ASC";
        return getProducts(query);
    }

    /**
     * Null or empty input gives an empty list, not null. Rows are sorted by rank, not by the order
     * of the ids passed, and are not limited to one catalog.
     */
    public ArrayList<DBProductModel> getProductsByIds(String productIdsWithComma) throws SQLException {
        if (TextUtils.isEmpty(productIdsWithComma)) {
            return new ArrayList<>();
        }

        String ids = toIdList(productIdsWithComma);
        // Input made only of commas and spaces, such as ", ,", ends here without a query.
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }

        String query = "products WHERE "
                + "id" + " IN ( " + ids + " ) ORDER BY " + "rank" + " ASC"; //Rank
        return getProducts(query);
    }

    /**
     * Rebuilds the list from parsed numbers, so only digits, minus signs and commas reach the SQL.
     * Example: " 3, ,07,-2 " becomes "3,7,-2". Blank pieces are dropped and leading zeros vanish.
     * A piece such as "abc", or a number past the long range, fails the whole call with an
     * SQLException naming that piece.
     */
    private static String toIdList(String idsWithComma) throws SQLException {
        StringBuilder ids = new StringBuilder();
        for (String id : idsWithComma.split(",")) {
            String trimmed = id.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            try {
                long value = Long.parseLong(trimmed);
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(value);
            } catch (NumberFormatException e) {
                throw new SQLException("Invalid id: " + trimmed);
            }
        }
        return ids.toString();
    }

    /**
     * Parses the ids the same way as getProductsByIds. There is no ORDER BY, so rows come in
     * whatever order SQLite returns.
     */
    public ArrayList<DBProductModel> getProductsByMapPointIds(String mapPointIdsWithComma) throws SQLException {
        if (TextUtils.isEmpty(mapPointIdsWithComma)) {
            return new ArrayList<>();
        }

        String ids = toIdList(mapPointIdsWithComma);
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }

        String query = "products WHERE "
                // DBMapPointModel id
                + "_map_point_id" + " IN ( " + ids + " )";
        return getProducts(query);
    }

    public ArrayList<DBProductModel> getAllProductsByTitle(int catalogId, int limit) throws SQLException {
        return getAllProducts(catalogId, limit, "title");
    }

    /**
     * An id below 1 returns null, unlike the empty lists of the id-list methods, so callers must
     * check for null.
     */
    public ArrayList<DBProductModel> getCompareGroupProducts(int catalogId, int compareGroupId, int limit) throws SQLException {
        if (compareGroupId < 1)
            return null;

        String query = "products WHERE "
                + "catalog_id" + " = " + catalogId
                + " AND "
                + "_compare_group_id" + " = " + compareGroupId + " ORDER BY " + "title" + " ASC" // Title
                + (limit == -1 ? "" : (" LIMIT " + limit)); // Limit

        return getProducts(query);
    }

    /**
     * Get all products ordered by a column
     *
     * @param catalogId    Catalog database id
     * @param limit        Maximum count of the product in the list
     * @param filterColumn Column name of the products table
     * @return List of all products
     */
    private ArrayList<DBProductModel> getAllProducts(int catalogId, int limit, String filterColumn) throws SQLException {
        // filterColumn goes into the SQL as written, so it must be a column name of products.
        // Within this class only "title" is passed.
        String query = "products WHERE "
                + "catalog_id" + " = " + catalogId
                + " ORDER BY "
                + filterColumn // Based on the order column
                + " ASC" // Order
                + (limit == -1 ? "" : (" LIMIT " + limit)); // Limit
        return getProducts(query);
    }

    /**
     * Returns null, not an empty list, when the search finds nothing.
     */
    public ArrayList<DisplayModel> getSearchDisplayList(int catalogId, int excludedId, String searchText) throws SQLException {
        ColumnModel[] columns = new ColumnModel[]{
                new ColumnModel("id"),
                new ColumnModel("catalog_id"),
                new ColumnModel("title"),
                new ColumnModel("item_description"),
                new ColumnModel("logo_uri"),
                new ColumnModel("logo_ext"),
                new ColumnModel("color_logo_left"),
                new ColumnModel("color_logo_right"),
                new ColumnModel("color_logo_top"),
                new ColumnModel("color_logo_bottom"),
                new ColumnModel("logo_metadata"),
                new ColumnModel("rank"),
                new ColumnModel("_search_source",
                        "'product' AS _search_source",
                        "'category' AS _search_source"
                )};

        // The last column is given two constant expressions, 'product' and 'category'. Each row's
        // source therefore names the table it came from.
        Cursor cursor = getSearchRawCursor(catalogId, excludedId, columns, searchText, true);

        ArrayList<DisplayModel> items = null;
        if (cursor != null && cursor.getCount() > 0) {
            items = new ArrayList<>(cursor.getCount());
            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToNext();

                DisplayModel item = new DisplayModel();
                item.id = cursor.getInt(cursor.getColumnIndex("id"));
                item.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                item.title = cursor.getString(cursor.getColumnIndex("title"));
                item.item_description = cursor.getString(cursor.getColumnIndex("item_description"));
                item.logo_uri = cursor.getString(cursor.getColumnIndex("logo_uri"));
                item.logo_ext = cursor.getString(cursor.getColumnIndex("logo_ext"));
                item.color_logo_left = cursor.getString(cursor.getColumnIndex("color_logo_left"));
                item.color_logo_right = cursor.getString(cursor.getColumnIndex("color_logo_right"));
                item.color_logo_top = cursor.getString(cursor.getColumnIndex("color_logo_top"));
                item.color_logo_bottom = cursor.getString(cursor.getColumnIndex("color_logo_bottom"));
                item.logo_metadata = cursor.getString(cursor.getColumnIndex("logo_metadata"));
                item.source = cursor.getString(cursor.getColumnIndex("_search_source"));

                // Add to list
                items.add(item);
            }
        }

        cursor.close();
        setFavouritesInDisplayModel(items);


        LogUtils.d("DatabaseHelper", "getSearchDisplayList", "Found [" + (items == null ? 0 : items.size()) + "]");
        return items;
    }

    /**
     * Builds one cursor for search results. Any extendedSearchRows come first as a single row,
     * then up to 50 product and category matches. The row must list its values in the same order
     * as the column names below.
     */
    public Cursor getSearchCursor(int catalogId, int excludedId, String query, Object[] extendedSearchRows) throws SQLException {
        // The first value of each ColumnModel becomes the cursor column name. The optional second
        // and third values are the select expressions used on products and on categories.
        // _search_source tags each row with the table it came from.
        ColumnModel[] columns = new ColumnModel[]
                {
                        new ColumnModel("_id", "id AS _id", "id AS _id"),
                        new ColumnModel("id"),
                        new ColumnModel("title"),
                        new ColumnModel("rank"),
                        new ColumnModel("_search_source", "'product' AS _search_source", "'category' AS _search_source"),
                        new ColumnModel("_search_query", DatabaseUtils.sqlEscapeString(String.valueOf(query)) + " AS _search_query", DatabaseUtils.sqlEscapeString(String.valueOf(query)) + " AS _search_query")
                };

        String[] originalColumns = new String[columns.length];
        for (int index = 0; index < originalColumns.length; index++) {
            ColumnModel model = columns[index];
            originalColumns[index] = model.getColumnName(ColumnModel.ColumnValueType.ORIGINAL);
        }
        MatrixCursor cursor = new MatrixCursor(originalColumns);

        if (extendedSearchRows != null && extendedSearchRows.length > 0) {
            cursor.addRow(extendedSearchRows);
        }

        // extendedSearchSequence is false here, so the specification, package, resource, image and
        // script branches (priorities 11 to 15) never run from this path.
        Cursor searchRawCursor = getSearchRawCursor(catalogId, excludedId, columns, query, false);
        if (searchRawCursor != null && searchRawCursor.getCount() > 0) {
            // The raw cursor starts before the first row, so the first moveToNext lands on row 0.
            for (int rowCounter = 0, rowCount = searchRawCursor.getCount(); rowCounter < rowCount; rowCounter++) {
                searchRawCursor.moveToNext();

                Object[] row = new Object[columns.length];
                for (int columnCounter = 0; columnCounter < columns.length; columnCounter++) {
                    ColumnModel columnModel = columns[columnCounter];
                    // A column missing from the raw result leaves null in that slot instead of
                    // failing.
                    int columnIndex = searchRawCursor.getColumnIndex(columnModel.getColumnName(ColumnModel.ColumnValueType.ORIGINAL));

                    Object object = null;
                    if (columnIndex >= 0) {
                        int type = searchRawCursor.getType(columnIndex);

                        // Only INTEGER, FLOAT and STRING values are copied; BLOB and NULL become
                        // null. Integers narrow to int and reals to float.
                        if (type == Cursor.FIELD_TYPE_INTEGER) {
                            object = searchRawCursor.getInt(columnIndex);
                        } else if (type == Cursor.FIELD_TYPE_FLOAT) {
                            object = searchRawCursor.getFloat(columnIndex);
                        } else if (type == Cursor.FIELD_TYPE_STRING) {
                            object = searchRawCursor.getString(columnIndex);
                        }
                    }

                    row[columnCounter] = object;
                }

                cursor.addRow(row);
            }
        }
        searchRawCursor.close();

        return cursor;
    }

    /**
     * Unions every matching rule into one query and tags each branch with a priority. Lower
     * numbers sort first, so product and category matches interleave by match strength. For
     * example, a product title prefix is 1 and a category title prefix is 2.
     */
    private Cursor getSearchRawCursor(int catalogId, int excludedId, ColumnModel[] columns, String query, boolean extendedSearchSequence) throws SQLException {
        SQLiteDatabase db = getReadableDatabase();

        // Every branch and subquery is limited to the given catalog. The clause ends in "AND " so
        // a condition can follow it.
        String defaultClause = "catalog_id = " + catalogId + " AND ";
        // Example for query "tea": prefix 'tea%' matches "Tea set", word prefix '% tea%' matches
        // "Green tea", and contains '%tea%' also matches "Steamer".
        String prefixPattern = DatabaseUtils.sqlEscapeString(query + "%");
        String wordPrefixPattern = DatabaseUtils.sqlEscapeString("% " + query + "%");
        String containsPattern = DatabaseUtils.sqlEscapeString("%" + query + "%");
        String productTitlePrefixQuery = defaultClause + "title LIKE " + prefixPattern;
        String productTitleWordPrefixQuery = defaultClause + "title LIKE " + wordPrefixPattern;
        String productTitleQuery = defaultClause + "title LIKE " + containsPattern;
        String productDescriptionQuery = defaultClause + "item_description LIKE " + containsPattern;
        String productDatasetQuery = defaultClause + "_data_sets LIKE " + containsPattern;
        String productSpecificationQuery = defaultClause + "id IN " + "(SELECT product_id FROM specifications WHERE " + defaultClause + "(title LIKE " + containsPattern + " OR specification LIKE " + containsPattern + "))";
        String productPackageQuery = defaultClause + "id IN " + "(SELECT product_id FROM packages WHERE " + defaultClause + "title LIKE " + containsPattern + ")";
        String productResourceQuery = defaultClause + "id IN (SELECT product_id FROM resources WHERE " + defaultClause + "_is_available_for_user = 1 AND title LIKE " + containsPattern + ")";
        String productImageQuery = defaultClause + "id IN (SELECT owner_id FROM product_images WHERE " + defaultClause + "title LIKE " + containsPattern + ")";
        String productScriptQuery = defaultClause + "id IN " + "(SELECT product_id FROM _product_script_pivots WHERE _script_id IN " + "(SELECT id FROM _scripts WHERE " + defaultClause + "_is_available_for_user = 1 AND (title LIKE " + containsPattern + " OR _code LIKE " + containsPattern + ")))";
        String productKeywordQuery = defaultClause + "_search_keywords LIKE " + containsPattern;

        // Category branches reuse the product conditions. Only categories exclude excludedId;
        // product branches never do.
        String categoryTitlePrefixQuery = productTitlePrefixQuery;
        String categoryTitleWordPrefixQuery = productTitleWordPrefixQuery;
        String categoryTitleQuery = productTitleQuery;
        String categoryDescriptionQuery = productDescriptionQuery;

        String categoryFilterIdQuery = " AND id != " + excludedId;
        categoryTitlePrefixQuery += categoryFilterIdQuery;
        categoryTitleWordPrefixQuery += categoryFilterIdQuery;
        categoryTitleQuery += categoryFilterIdQuery;
        categoryDescriptionQuery += categoryFilterIdQuery;

        String columnsSepByComma = getCommaSepValues(columns, ColumnModel.ColumnValueType.ORIGINAL);
        String productColumnsSepByComma = getCommaSepValues(columns, ColumnModel.ColumnValueType.PRODUCT);
        String categoryColumnsSepByComma = getCommaSepValues(columns, ColumnModel.ColumnValueType.CATEGORY);

        // The outer SELECT lists only the ORIGINAL column names and drops priority. A row matched
        // by several branches therefore collapses under DISTINCT, and LIMIT 50 counts rows after
        // that collapse.
        String sqlQuery = "SELECT DISTINCT " + columnsSepByComma + " FROM (";

        // Add Products with Query
        sqlQuery += addUnionQuery("products", productColumnsSepByComma, productTitlePrefixQuery, 1, false);
        // Only the first branch is added without a leading UNION. Any branch moved to the front
        // must switch its flag to false, and the old first branch must switch to true.
        sqlQuery += addUnionQuery("products", productColumnsSepByComma, productTitleWordPrefixQuery, 3, true);
        sqlQuery += addUnionQuery("products", productColumnsSepByComma, productTitleQuery, 5, true);
        sqlQuery += addUnionQuery("products", productColumnsSepByComma, productDescriptionQuery, 7, true);
        sqlQuery += addUnionQuery("products", productColumnsSepByComma, productDatasetQuery, 8, true);
        sqlQuery += addUnionQuery("products", productColumnsSepByComma, productKeywordQuery, 10, true);

        if (extendedSearchSequence) {
            sqlQuery += addUnionQuery("products", productColumnsSepByComma, productSpecificationQuery, 11, true);
            sqlQuery += addUnionQuery("products", productColumnsSepByComma, productPackageQuery, 12, true);
            sqlQuery += addUnionQuery("products", productColumnsSepByComma, productResourceQuery, 13, true);
            sqlQuery += addUnionQuery("products", productColumnsSepByComma, productImageQuery, 14, true);
            sqlQuery += addUnionQuery("products", productColumnsSepByComma, productScriptQuery, 15, true);
        }

        // Add Categories with Query
        sqlQuery += addUnionQuery("categories", categoryColumnsSepByComma, categoryTitlePrefixQuery, 2, true);
        sqlQuery += addUnionQuery("categories", categoryColumnsSepByComma, categoryTitleWordPrefixQuery, 4, true);
        sqlQuery += addUnionQuery("categories", categoryColumnsSepByComma, categoryTitleQuery, 6, true);
        sqlQuery += addUnionQuery("categories", categoryColumnsSepByComma, categoryDescriptionQuery, 9, true);

        // This ORDER BY applies to the whole compound select. Ties in priority fall back to title
        // and then rank.
        sqlQuery += " ORDER BY priority, title, rank ASC )AS t LIMIT " + 50;

        Cursor cursor = db.rawQuery(sqlQuery, null);
        return cursor;
    }

    /**
     * Joins the column expressions for one ColumnValueType with ", " and no trailing separator. An
     * empty array gives an empty string.
     */
    private String getCommaSepValues(ColumnModel[] columns, ColumnModel.ColumnValueType columnValueType) {
        StringBuilder originalColumnBuilder = new StringBuilder();

        boolean appendComma = false;
        for (ColumnModel model : columns) {
            if (appendComma) {
                originalColumnBuilder.append(", ");
                originalColumnBuilder.append(model.getColumnName(columnValueType));
            } else {
                originalColumnBuilder.append(model.getColumnName(columnValueType));
                appendComma = true;
            }
        }

        return originalColumnBuilder.toString();
    }

    /**
     * Builds one branch, for example " UNION SELECT 3 AS priority, <columns> FROM products WHERE
     * <condition>". The priority column is prepended so every branch has the same column count.
     */
    private String addUnionQuery(String tableName, String columns, String condition, int priority, boolean appendUnion) {
        String query = "";
        if (appendUnion) {
            query += " UNION ";
        }

        query += "SELECT " + priority + " AS " + "priority" + ", ";
        query += columns;
        query += " FROM ";
        query += tableName;
        query += " WHERE ";
        query += condition;

        return query;
    }

    /**
     * Tiered product search capped at 50. The tiers run in order: title prefix, word prefix,
     * anywhere in title, description, then datasets. Earlier tiers claim the slots first, and
     * later tiers add only products not already listed.
     */
    public ArrayList<DBProductModel> getProducts(String query, int catalogId) throws SQLException {
        query = escapeString(query);

        ArrayList<DBProductModel> products = new ArrayList<>();

        int productLimit = 50;

        {
            // products specific to query
            String queryCondition = "title LIKE \"" + query + "%\"";
            getProductSpecificToQuery(products, catalogId, queryCondition, productLimit);
        }

        {
            // products specific to query
            String queryCondition = "title LIKE \"% " + query + "%\"";
            getProductSpecificToQuery(products, catalogId, queryCondition, productLimit);
        }

        {
            // products specific to query
            String queryCondition = "title LIKE \"%" + query + "%\"";
            getProductSpecificToQuery(products, catalogId, queryCondition, productLimit);
        }

        {
            // products specific to query
            String queryCondition = "item_description LIKE \"%" + query + "%\"";
            getProductSpecificToQuery(products, catalogId, queryCondition, productLimit);
        }

        {
            // products specific to query
            String queryCondition = "_data_sets LIKE \"%" + query + "%\"";
            getProductSpecificToQuery(products, catalogId, queryCondition, productLimit);
        }

        return products;
    }

    private void getProductSpecificToQuery(ArrayList<DBProductModel> products, int catalogId, String queryCondition, int productLimit) {
        // Once the cap is reached, the remaining tiers are never queried.
        if (products.size() >= productLimit) {
            return;
        }

        String productTable = "products";
        String condition = "catalog_id = " + catalogId + " AND ";
        // Each tier fetches at most productLimit rows. If some are already in the list, the tier
        // does not fetch more to make up the shortfall.
        String limit = " LIMIT " + productLimit;

        String sqlString = productTable + " WHERE " + condition + "(" + queryCondition + ")" + limit;

        ArrayList<DBProductModel> productModels = getProducts(sqlString);
        for (DBProductModel model : productModels) {
            if (products.size() >= productLimit) {
                break;
            }

            if (!isProductExist(catalogId, products, model)) {
                products.add(model);
            }
        }

    }

    /**
     * Counts a match only when both the id and catalog_id equal the given values, so a product
     * with the same id from another catalog is not treated as present.
     */
    public boolean isProductExist(int catalogId, ArrayList<DBProductModel> models, DBProductModel checkModel) {
        boolean exist = false;

        for (DBProductModel productModel : models) {
            if (catalogId == productModel.catalog_id && productModel.id == checkModel.id) {
                exist = true;
                break;
            }
        }

        return exist;
    }

    /**
     * A limit below 1 returns null, not an empty list. The limit applies to distinct product ids
     * in the subquery, so at most that many products come back.
     */
    public ArrayList<DBProductModel> getProductsFromSpecification(String query, int catalogId, int limit) throws SQLException {
        if (limit < 1) {
            return null;
        }

        query = escapeString(query);

        return getProducts("products WHERE id IN ( " +
                "SELECT DISTINCT product_id FROM specifications " +
                "WHERE catalog_id = " + catalogId +
                " AND (title LIKE \"%" + query + "%\" OR specification LIKE \"%" + query + "%\")" +
                " LIMIT " + String.valueOf(limit) +
                " )");
    }

    /**
     * A limit below 1 returns null. The limit caps script ids, not products, and one script can be
     * pivoted to many products. For example, limit 2 with two scripts of three products each can
     * return six products.
     */
    public ArrayList<DBProductModel> getProductsFromScript(String query, int catalogId, int limit) throws SQLException {
        if (limit < 1) {
            return null;
        }

        query = escapeString(query);

        return getProducts("products WHERE id IN ( " +
                "SELECT DISTINCT product_id FROM _product_script_pivots WHERE _script_id IN ( " +
                "SELECT DISTINCT id FROM _scripts WHERE " +
                "catalog_id = " + catalogId + " AND " +
                "_is_available_for_user = 1 AND " +
                "(title LIKE \"%" + query + "%\" OR _code LIKE \"%" + query + "%\") " +
                "LIMIT " + String.valueOf(limit) +
                " ) )");
    }

    public ArrayList<DBProductModel> getRecentViewProducts(int catalogId, int limit) {
        String query = getRecentQuery("products", catalogId, "products_recent_info", "recent_view", limit);
        return getProducts(query);
    }

    /**
     * Collects the products of every order in the catalog. A product ordered several times appears
     * once, because IN matches each product row only once. A limit of -1 means no LIMIT clause.
     */
    public ArrayList<DBProductModel> getRecentOrderProducts(int catalogId, int limit) {
        ArrayList<DBOrderModel> orders = getOrders(catalogId);
        int orderSize = orders.size();

        String orderIds = "";
        for (int counter = 0; counter < orderSize; counter++) {
            DBOrderModel orderModel = orders.get(counter);

            if (counter == 0) {
                orderIds += orderModel.id;
            } else {
                orderIds += "," + orderModel.id;
            }
        }

        // order_id IN takes the comma-joined ids built above, for example "4,7,9".
        ArrayList<DBOrderItemModel> orderItems = getOrderItems("order_items WHERE " +
                "catalog_id = " + catalogId + " AND " +
                "order_id IN ( " + orderIds + " )");

        String productIds = "";
        for (int counter = 0, itemSize = orderItems.size(); counter < itemSize; counter++) {
            DBOrderItemModel itemModel = orderItems.get(counter);

            if (counter == 0) {
                productIds += itemModel.product_id;
            } else {
                productIds += "," + itemModel.product_id;
            }
        }

        String query = "products" + " WHERE " +
                "catalog_id = " + catalogId + " AND " +
                "id" + " IN ( " + productIds + " )" +
                (limit == -1 ? "" : " LIMIT " + limit);
        return getProducts(query);
    }

    /**
     * Uses message threads that point at a product (product_id > 0). A limit of -1 means no LIMIT
     * clause.
     */
    public ArrayList<DBProductModel> getEnquiredProducts(int catalogId, int limit) {
        ArrayList<DBMessageThreadModel> threads = getMessageThreads("message_threads WHERE " +
                "catalog_id = " + catalogId + " AND " +
                "product_id > 0 " +
                "ORDER BY created_at DESC");

        String productIds = "";
        for (int counter = 0, threadSize = threads.size(); counter < threadSize; counter++) {
            DBMessageThreadModel threadModel = threads.get(counter);

            if (threadModel != null && threadModel.product_id > 0) {
                if (counter == 0) {
                    productIds += threadModel.product_id;
                } else {
                    productIds += "," + threadModel.product_id;
                }
            }
        }

        String query = "products" + " WHERE " +
                "catalog_id = " + catalogId + " AND " +
                "id" + " IN ( " + productIds + " )" +
                (limit == -1 ? "" : " LIMIT " + limit);
        return getProducts(query);
    }

    public ArrayList<DBProductModel> getFavouriteProducts(int catalogId, int limit) {
        String query = getRecentQuery("products", catalogId, "products_recent_info", "favourite", limit);
        return getProducts(query);
    }

    /**
     * Looks up by product id only, with no catalog condition. A NULL favourite never counts, since
     * NULL != '' is not true in SQL.
     */
    public boolean isFavouriteProduct(int productId) {
        String query = "products_recent_info WHERE " +
                "id = " + productId + " AND " +
                "favourite !=" + "''";

        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " + query, null);
        int count = cursor.getCount();
        cursor.close();

        return count > 0;
    }

    /**
     * The != '' test drops rows whose updated_at is empty or NULL. A limit of -1 means no LIMIT
     * clause. The next two methods follow the same rule for their own columns.
     */
    public ArrayList<DBProductModel> getUpdatedProducts(int catalogId, int limit) {
        return getProducts("products" + " WHERE " +
                "catalog_id = " + catalogId + " AND " +
                "updated_at" + " !=''" +
                " ORDER BY updated_at DESC" +
                (limit == -1 ? "" : " LIMIT " + limit));
    }

    public ArrayList<DBProductModel> getFeaturedProducts(int catalogId, int limit) {
        return getProducts("products" + " WHERE " +
                "catalog_id = " + catalogId + " AND " +
                "featured_rank" + " !=''" +
                " ORDER BY featured_rank DESC" +
                (limit == -1 ? "" : " LIMIT " + limit));
    }

    public ArrayList<DBProductModel> getRecentlyAddedProducts(int catalogId, int limit) {
        return getProducts("products" + " WHERE " +
                "catalog_id = " + catalogId + " AND " +
                "created_at" + " !=''" +
                " ORDER BY created_at DESC" +
                (limit == -1 ? "" : " LIMIT " + limit));
    }

    /**
     * Products linked to a video through product_video_pivots.owner_id, sorted by title.
     */
    public ArrayList<DBProductModel> getVideoProducts(int catalogId, int videoId) {
        String query = "products WHERE catalog_id = " + catalogId + " AND id IN " +
                "( SELECT owner_id FROM product_video_pivots WHERE video_id = " + videoId +
                ") ORDER BY title ASC";

        return getProducts(query);
    }

    /**
     * Returns one product list per reference group for the given product, or null when it has no
     * reference rows. HashMap keys keep no group order; each list is in reference rank order.
     */
    public HashMap<Integer, ArrayList<DBProductModel>> getReferenceProducts(int catalogId, int productId) throws SQLException {
        String referenceQuery = "reference_products WHERE " +
                "product_id = " + productId + " ORDER BY rank ASC";

        HashMap<Integer, ArrayList<DBReferencePageModel>> referenceModels = getReferencePages(referenceQuery);

        if (referenceModels != null && !referenceModels.isEmpty()) {
            Set<Integer> keys = referenceModels.keySet();

            HashMap<Integer, ArrayList<DBProductModel>> productHashMap = new HashMap<>(keys.size());
            for (Integer referenceGroupId : keys) {
                // products.* supplies every column that getProductsByRawQuery reads.
                String productSql = "SELECT products.* FROM products";
                // The WHERE tests reference_products columns, so products without a matching
                // reference row drop out even with the LEFT JOIN.
                productSql += " LEFT JOIN reference_products";
                productSql += " ON (reference_products._reference_id=products.id)";
                productSql += " WHERE";
                productSql += " reference_products.catalog_id = " + catalogId;
                productSql += " AND";
                productSql += " reference_products.product_id=" + productId;
                productSql += " AND";
                productSql += " reference_products._reference_group_id=" + referenceGroupId;
                productSql += " ORDER BY reference_products.rank ASC";

                ArrayList<DBProductModel> products = getProductsByRawQuery(productSql);
                productHashMap.put(referenceGroupId, products);
            }

            return productHashMap;
        } else {
            return null;
        }
    }

    /**
     * The argument is everything after FROM: the table name plus any WHERE, ORDER BY and LIMIT
     * text.
     */
    private ArrayList<DBProductModel> getProducts(String query) throws SQLException {
        String sqlString = "SELECT * FROM " + query;
        return getProductsByRawQuery(sqlString);
    }

    /**
     * Every query passed here must return all the product columns read below. Android's
     * getColumnIndex returns -1 for a missing name.
     */
    private ArrayList<DBProductModel> getProductsByRawQuery(String sqlString) throws SQLException {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sqlString, null);
        ArrayList<DBProductModel> productModels = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int counter = 0, categorySize = cursor.getCount(); counter < categorySize; counter++) {
                cursor.moveToNext();

                DBProductModel productModel = new DBProductModel();
                productModel.id = cursor.getInt(cursor.getColumnIndex("id"));
                productModel.compare_group_id = cursor.getInt(cursor.getColumnIndex("_compare_group_id"));
                productModel.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                productModel.title = cursor.getString(cursor.getColumnIndex("title"));
                productModel.item_description = cursor.getString(cursor.getColumnIndex("item_description"));
                productModel.hash_id = cursor.getString(cursor.getColumnIndex("hash_id"));
                productModel.rank = cursor.getInt(cursor.getColumnIndex("rank"));
                productModel.phone = cursor.getString(cursor.getColumnIndex("phone"));

                productModel.theme_bg_color = cursor.getString(cursor.getColumnIndex("theme_bg_color"));
                productModel.theme_text_color = cursor.getString(cursor.getColumnIndex("theme_text_color"));
                productModel.theme_screen_color = cursor.getString(cursor.getColumnIndex("theme_screen_color"));

                productModel.video_link = cursor.getString(cursor.getColumnIndex("video_link"));
                productModel.headings = cursor.getString(cursor.getColumnIndex("_headings"));

                productModel.logo_uri = cursor.getString(cursor.getColumnIndex("logo_uri"));
                productModel.logo_ext = cursor.getString(cursor.getColumnIndex("logo_ext"));
                productModel.color_logo_left = cursor.getString(cursor.getColumnIndex("color_logo_left"));
                productModel.color_logo_right = cursor.getString(cursor.getColumnIndex("color_logo_right"));
                productModel.color_logo_top = cursor.getString(cursor.getColumnIndex("color_logo_top"));
                productModel.color_logo_bottom = cursor.getString(cursor.getColumnIndex("color_logo_bottom"));
                productModel.logo_metadata = cursor.getString(cursor.getColumnIndex("logo_metadata"));

                productModel.default_logo_uri = cursor.getString(cursor.getColumnIndex("default_logo_uri"));
                productModel.default_logo_ext = cursor.getString(cursor.getColumnIndex("default_logo_ext"));
                productModel.color_default_logo_left = cursor.getString(cursor.getColumnIndex("color_default_logo_left"));
                productModel.color_default_logo_right = cursor.getString(cursor.getColumnIndex("color_default_logo_right"));
                productModel.color_default_logo_top = cursor.getString(cursor.getColumnIndex("color_default_logo_top"));
                productModel.color_default_logo_bottom = cursor.getString(cursor.getColumnIndex("color_default_logo_bottom"));
                productModel.default_logo_metadata = cursor.getString(cursor.getColumnIndex("default_logo_metadata"));

                productModel.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                productModel.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                productModel.featured_rank = cursor.getString(cursor.getColumnIndex("featured_rank"));

                productModel.datasets = cursor.getString(cursor.getColumnIndex("_data_sets"));
                productModel.search_keywords = cursor.getString(cursor.getColumnIndex("_search_keywords"));
                productModel.map_point_id = cursor.getInt(cursor.getColumnIndex("_map_point_id"));
                productModel.mode = cursor.getString(cursor.getColumnIndex("_product_mode"));
                productModel.cta = cursor.getString(cursor.getColumnIndex("_cta"));
                productModel.enquiry_form_id = cursor.getInt(cursor.getColumnIndex("_enquiry_form_id"));

                productModels.add(productModel);
            }
        }
        cursor.close();

        // Runs after the cursor is closed, on the filled list, including when the list is empty.
        setFavourites(productModels);

        LogUtils.d("DatabaseHelper", "getProductsByRawQuery", "Found [" + productModels.size() + "]");

        return productModels;
    }

    /**
     * Returns the first matching package, or null when none matches.
     */
    public DBPackageModel getPackage(int catalogId, int packageId) throws SQLException {
        ArrayList<DBPackageModel> packageModels = getPackages("packages WHERE catalog_id = " + catalogId + " AND id = " + packageId);
        DBPackageModel packageModel = null;
        if (packageModels != null && !packageModels.isEmpty()) {
            packageModel = packageModels.get(0);
        }

        return packageModel;
    }

    public ArrayList<DBPackageModel> getPackages(int catalogId, int productID) throws SQLException {
        return getPackages("packages WHERE catalog_id = " + catalogId + " AND product_id = " + productID + " ORDER BY rank ASC");
    }

    /**
     * The whole clause text rides in db.query's table argument. It therefore lands right after
     * FROM in the generated SELECT *, which is why callers put WHERE and ORDER BY inside it.
     */
    private ArrayList<DBPackageModel> getPackages(String query) throws SQLException {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(query, null, null, null, null, null, null);
        ArrayList<DBPackageModel> productModels = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int counter = 0, categorySize = cursor.getCount(); counter < categorySize; counter++) {
                cursor.moveToNext();

                DBPackageModel packageModel = new DBPackageModel();
                packageModel.id = cursor.getInt(cursor.getColumnIndex("id"));
                packageModel.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                packageModel.product_id = cursor.getInt(cursor.getColumnIndex("product_id"));
                packageModel.title = cursor.getString(cursor.getColumnIndex("title"));
                // Price is read as a double; the other numeric fields are ints.
                packageModel.price = cursor.getDouble(cursor.getColumnIndex("price"));
                packageModel.hash_id = cursor.getString(cursor.getColumnIndex("hash_id"));
                packageModel.rank = cursor.getInt(cursor.getColumnIndex("rank"));
                packageModel.derived_min_quantity = cursor.getInt(cursor.getColumnIndex("derived_min_quantity"));
                packageModel.derived_max_quantity = cursor.getInt(cursor.getColumnIndex("derived_max_quantity"));

                productModels.add(packageModel);
            }
        }
        cursor.close();

        LogUtils.d("DatabaseHelper", "getPackages", "Found [" + productModels.size() + "]");

        return productModels;
    }

    /**
     * The ORDER BY is written into the table text instead of db.query's orderBy argument, matching
     * how getSpecifications(String) builds its query.
     */
    public ArrayList<DBSpecificationModel> getSpecifications(int catalogId, int productId) throws SQLException {
        String specificationTable = "specifications";
        String condition = "catalog_id = " + catalogId + " AND product_id = " + productId;
        String sortOrder = "ORDER BY rank ASC";

        String query = specificationTable + " WHERE " + condition + " " + sortOrder;
        return getSpecifications(query);
    }

    private ArrayList<DBSpecificationModel> getSpecifications(String query) throws SQLException {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(query, null, null, null, null, null, null);
        ArrayList<DBSpecificationModel> productModels = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int counter = 0, categorySize = cursor.getCount(); counter < categorySize; counter++) {
                cursor.moveToNext();

                DBSpecificationModel specificationModel = new DBSpecificationModel();
                specificationModel.id = cursor.getInt(cursor.getColumnIndex("id"));
                specificationModel.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                specificationModel.product_id = cursor.getInt(cursor.getColumnIndex("product_id"));
                specificationModel.title = cursor.getString(cursor.getColumnIndex("title"));
                specificationModel.specification = cursor.getString(cursor.getColumnIndex("specification"));
                specificationModel.rank = cursor.getInt(cursor.getColumnIndex("rank"));

                productModels.add(specificationModel);
            }
        }
        cursor.close();

        LogUtils.d("DatabaseHelper", "getSpecifications", "Found [" + productModels.size() + "]");

        return productModels;
    }

    /**
     * Only resources available to the user are returned. A limit below 1 means no LIMIT clause,
     * unlike the product search methods that return null for it.
     */
    public ArrayList<DBResourceModel> getResources(int catalogId, int productId, int limit) throws SQLException {
        String query = "resources WHERE catalog_id = " + catalogId + " AND product_id = " + productId + " AND _is_available_for_user = 1 ORDER BY rank ASC";
        if (limit >= 1) {
            query += " LIMIT " + limit;
        }
        return getResources(query);
    }

    /**
     * With null columns, SQLiteDatabase.query builds "SELECT * FROM" plus this string, so every
     * column of the table comes back and each getColumnIndex below can find its name. The string
     * must start with a table name and may carry WHERE, ORDER BY and LIMIT text after it.
     */
    private ArrayList<DBResourceModel> getResources(String whereConditionMain) throws SQLException {
        SQLiteDatabase db = getReadableDatabase();
        // The table argument carries the table name together with its WHERE / ORDER BY clause.
        Cursor cursor = db.query(whereConditionMain, null, null, null, null, null, null);
        ArrayList<DBResourceModel> data = new ArrayList<>();
        // The cursor starts before the first row, so each pass moves forward first. The loop runs
        // exactly getCount() times, and an empty result leaves the list empty.
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                DBResourceModel model = new DBResourceModel();
                // Every name read here must be a column of the queried table. getColumnIndex
                // returns -1 for an unknown name, and the getter then throws instead of giving a
                // default.
                model.id = cursor.getInt(cursor.getColumnIndex("id"));
                model.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                model.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                model.creator_user_id = cursor.getInt(cursor.getColumnIndex("creator_user_id"));
                model.product_id = cursor.getInt(cursor.getColumnIndex("product_id"));
                model.resource_type_id = cursor.getInt(cursor.getColumnIndex("resource_type_id"));
                model.hash_id = cursor.getString(cursor.getColumnIndex("hash_id"));
                // Only a stored 1 becomes true. Any other stored value reads as false.
                model.is_url_action_external = cursor.getInt(cursor.getColumnIndex("_is_url_action_external")) == 1;
                model.rank = cursor.getInt(cursor.getColumnIndex("rank"));
                model.title = cursor.getString(cursor.getColumnIndex("title"));
                model.url = cursor.getString(cursor.getColumnIndex("url"));
                model.url_scheme = cursor.getString(cursor.getColumnIndex("url_scheme"));
                model.url_user = cursor.getString(cursor.getColumnIndex("url_user"));
                model.url_pass = cursor.getString(cursor.getColumnIndex("url_pass"));
                model.url_host = cursor.getString(cursor.getColumnIndex("url_host"));
                model.url_port = cursor.getString(cursor.getColumnIndex("url_port"));
                model.url_path = cursor.getString(cursor.getColumnIndex("url_path"));
                model.url_query = cursor.getString(cursor.getColumnIndex("url_query"));
                model.url_fragment = cursor.getString(cursor.getColumnIndex("url_fragment"));
                model.is_available_for_user = cursor.getInt(cursor.getColumnIndex("_is_available_for_user")) == 1;
                model.button = cursor.getString(cursor.getColumnIndex("_btn_data"));
                data.add(model);
            }
        }
        cursor.close();
        LogUtils.d("DatabaseHelper", "getResources", "Found [" + data.size() + "]");
        return data;
    }

    public DBVideoModel getVideo(int catalog_id, int videoId) throws SQLException {
        // For example, catalog 7 and video 12 give "videos WHERE catalog_id = 7 AND id = 12". This
        // returns the first matching row, or null when there is none.
        String whereCondition =
            "videos" +
            " WHERE " +
            "catalog_id" +
            " = " +
            catalog_id +
            " AND " +
            "id" +
            " = " +
            videoId;

        ArrayList<DBVideoModel> videos = getVideos(whereCondition);
        if (videos != null && !videos.isEmpty()) {
            return videos.get(0);
        }
        return null;
    }

    /**
     * For example, catalog 7 gives "videos WHERE catalog_id = 7 ORDER BY rank ASC", lowest rank
     * first.
     */
    public ArrayList<DBVideoModel> getVideos(int catalog_id) throws SQLException {
        String whereCondition =
            "videos" +
            " WHERE " +
            "catalog_id" +
            " = " +
            catalog_id +
            " ORDER BY " +
            "rank" +
            " ASC";

        return getVideos(whereCondition);
    }

    /**
     * A limit below 1 (zero or negative) adds no LIMIT clause, so every linked video comes back.
     * For example, limit 3 appends " LIMIT 3" after the rank ordering and keeps the three lowest
     * ranks.
     */
    public ArrayList<DBVideoModel> getVideosByProductId(int catalog_id, int product_id, int limit) throws SQLException {
        // The subquery collects the video ids linked to the product in product_video_pivots. A
        // video is returned only if it is in the catalog and also linked.
        String whereCondition =
            "videos" +
            " WHERE " +
            "catalog_id" +
            " = " +
            catalog_id +
            " AND " +
            "id" +
            " IN ( " +
            "SELECT video_id FROM " +
            "product_video_pivots" +
            " WHERE owner_id = " +
            product_id +
            " ) ORDER BY " +
            "rank" +
            " ASC" +
            (limit < 1 ? "" : (" LIMIT " + limit));

        return getVideos(whereCondition);
    }

    /**
     * This works like the product variant but uses category_video_pivots and has no limit.
     */
    public ArrayList<DBVideoModel> getVideosByCategoryId(int catalog_id, int category_id) throws SQLException {
        String whereCondition =
            "videos" +
            " WHERE " +
            "catalog_id" +
            " = " +
            catalog_id +
            " AND " +
            "id" +
            " IN ( " +
            "SELECT video_id FROM " +
            "category_video_pivots" +
            " WHERE owner_id = " +
            category_id +
            " ) ORDER BY " +
            "rank" +
            " ASC";

        return getVideos(whereCondition);
    }

    /**
     * Some column names differ from field names: _byte fills video_byte and item_description fills
     * description. The state comes from VideoHelper.VideoState.getStateById applied to the stored
     * video_state number.
     */
    private ArrayList<DBVideoModel> getVideos(String whereCondition) throws SQLException {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(whereCondition, null, null, null, null, null, null);
        ArrayList<DBVideoModel> data = new ArrayList<>();
         if (cursor != null && cursor.getCount() > 0) {
             for (int i = 0; i < cursor.getCount(); i++) {
                 cursor.moveToNext();
                 DBVideoModel model = new DBVideoModel();
                 model.id = cursor.getInt(cursor.getColumnIndex("id"));
                 model.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                 model.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                 model.published_at = cursor.getString(cursor.getColumnIndex("published_at"));
                 model.hash_id = cursor.getString(cursor.getColumnIndex("hash_id"));
                 model.creator_user_id = cursor.getInt(cursor.getColumnIndex("creator_user_id"));
                 model.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                 model.uri = cursor.getString(cursor.getColumnIndex("uri"));
                 model.ext = cursor.getString(cursor.getColumnIndex("ext"));
                 model.original_file_name = cursor.getString(cursor.getColumnIndex("original_file_name"));
                 model.checksum_sha256 = cursor.getString(cursor.getColumnIndex("checksum_sha256"));
                 model.width = cursor.getInt(cursor.getColumnIndex("width"));
                 model.height = cursor.getInt(cursor.getColumnIndex("height"));
                 model.video_byte = cursor.getInt(cursor.getColumnIndex("_byte"));
                 model.rank = cursor.getInt(cursor.getColumnIndex("rank"));
                 model.title = cursor.getString(cursor.getColumnIndex("title"));
                 model.description = cursor.getString(cursor.getColumnIndex("item_description"));
                 model.state = VideoHelper.VideoState.getStateById(cursor.getInt(cursor.getColumnIndex("video_state")));

                 data.add(model);
             }
        }
        cursor.close();
        LogUtils.d("DatabaseHelper", "getVideos", "Found [" + data.size() + "]");
        return data;
    }

    /**
     * The row is matched on id alone, so the update reaches that id in any catalog. Only
     * constraint failures are caught and logged, and other SQL errors propagate. The debug line is
     * written whether or not a row matched.
     */
    public void setVideoState(int video_id, int state) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("video_state", state);

            db.update("videos", contentValues, "id" + " = " + video_id, null);
        } catch (SQLiteConstraintException e) {
            LogUtils.ex("DatabaseHelper", "setVideoState", e);
        }
        LogUtils.d("DatabaseHelper", "setVideoState", "Update Video State Video Id : [" + video_id + "] [state / " + state + "]");
    }

    /**
     * Category banners of one owner in one catalog come lowest rank first, read without titles.
     */
    public ArrayList<DBImageModel> getCategoryBanners(int catalog_id, int owner_id) throws SQLException {
        String whereCondition =
            "category_banners" +
            " WHERE " +
            "catalog_id" +
            " = " +
            catalog_id +
            " AND " +
            "owner_id" +
            " = " +
            owner_id +
            " ORDER BY " +
            "rank" +
            " ASC";

        return getImages(whereCondition, false);
    }

    /**
     * Product banners of one owner come lowest rank first, read without titles.
     */
    public ArrayList<DBImageModel> getProductBanners(int catalog_id, int owner_id) throws SQLException {
        String whereCondition =
            "product_banners" +
            " WHERE " +
            "catalog_id" +
            " = " +
            catalog_id +
            " AND " +
            "owner_id" +
            " = " +
            owner_id +
            " ORDER BY " +
            "rank" +
            " ASC";

        return getImages(whereCondition, false);
    }

    /**
     * Product images come lowest rank first and include the title column.
     */
    public ArrayList<DBImageModel> getProductImages(int catalog_id, int owner_id) throws SQLException {
        String whereCondition =
            "product_images" +
            " WHERE " +
            "catalog_id" +
            " = " +
            catalog_id +
            " AND " +
            "owner_id" +
            " = " +
            owner_id +
            " ORDER BY " +
            "rank" +
            " ASC";

        return getImages(whereCondition, true);
    }

    /**
     * hasTitle decides whether the title column is read at all. The banner queries pass false, so
     * this method never sets title for their rows. Product images pass true. Passing true for a
     * table without a title column would make the title lookup throw.
     */
    private ArrayList<DBImageModel> getImages(String whereCondition, boolean hasTitle) throws SQLException {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(whereCondition, null, null, null, null, null, null);
        ArrayList<DBImageModel> data = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                DBImageModel model = new DBImageModel();
                model.id = cursor.getInt(cursor.getColumnIndex("id"));
                model.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                model.owner_id = cursor.getInt(cursor.getColumnIndex("owner_id"));
                if (hasTitle) model.title = cursor.getString(cursor.getColumnIndex("title"));
                model.uri = cursor.getString(cursor.getColumnIndex("uri"));
                model.ext = cursor.getString(cursor.getColumnIndex("ext"));
                model.color_left = cursor.getString(cursor.getColumnIndex("color_left"));
                model.color_right = cursor.getString(cursor.getColumnIndex("color_right"));
                model.color_top = cursor.getString(cursor.getColumnIndex("color_top"));
                model.color_bottom = cursor.getString(cursor.getColumnIndex("color_bottom"));
                model.original_file_name = cursor.getString(cursor.getColumnIndex("original_file_name"));
                model.checksum_sha256 = cursor.getString(cursor.getColumnIndex("checksum_sha256"));
                // Here _byte is read as a long.
                model._byte = cursor.getLong(cursor.getColumnIndex("_byte"));
                model.rank = cursor.getInt(cursor.getColumnIndex("rank"));
                model.metadata = cursor.getString(cursor.getColumnIndex("_metadata"));
                data.add(model);
            }
         }
        cursor.close();
        LogUtils.d("DatabaseHelper", "getImages", "Found [" + data.size() + "] [" + whereCondition + "]");
        return data;
    }

    /**
     * Rows are grouped by _reference_group_id. Within a group, rows keep cursor order, but the map
     * keeps no order across groups. The log counts groups, not rows.
     */
    private HashMap<Integer, ArrayList<DBReferencePageModel>> getReferencePages(String whereCondition) throws SQLException {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(whereCondition, null, null, null, null, null, null);
        HashMap<Integer, ArrayList<DBReferencePageModel>> hashMap = new HashMap<>();
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                DBReferencePageModel model = new DBReferencePageModel();
                model.id = cursor.getInt(cursor.getColumnIndex("id"));
                model.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                model.reference_group_id = cursor.getInt(cursor.getColumnIndex("_reference_group_id"));
                model.product_id = cursor.getInt(cursor.getColumnIndex("product_id"));
                model.reference_id = cursor.getInt(cursor.getColumnIndex("_reference_id"));
                model.rank = cursor.getInt(cursor.getColumnIndex("rank"));

                // A group's list is created on its first row and stored under its key. Later rows
                // of that group append to the stored list.
                ArrayList<DBReferencePageModel> data = hashMap.get(model.reference_group_id);
                if (data == null) data = new ArrayList<>();
                data.add(model);
                hashMap.put(model.reference_group_id, data);
            }
        }
        cursor.close();
        LogUtils.d("DatabaseHelper", "getReferencePages", "Found [" + hashMap.size() + "] [" + whereCondition + "]");
        return hashMap;
    }

    /**
     * There is no ORDER BY, so the pivots come back in whatever order SQLite returns them.
     */
    public ArrayList<DBCategoryProductPivotModel> getCategoryProductPivots(int catalog_id, int category_id) throws SQLException {
        String whereCondition =
            "category_product_pivots" +
            " WHERE " +
            "catalog_id" +
            " = " +
            catalog_id +
            " AND " +
            "category_id" +
            " = " +
            category_id;

        return getCategoryProductPivots(whereCondition);
    }

    private ArrayList<DBCategoryProductPivotModel> getCategoryProductPivots(String whereCondition) throws SQLException {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(whereCondition, null, null, null, null, null, null);
        ArrayList<DBCategoryProductPivotModel> data = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                DBCategoryProductPivotModel model = new DBCategoryProductPivotModel();
                model.id = cursor.getInt(cursor.getColumnIndex("id"));
                model.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                model.category_id = cursor.getInt(cursor.getColumnIndex("category_id"));
                model.product_id = cursor.getInt(cursor.getColumnIndex("product_id"));
                data.add(model);
            }
        }
        cursor.close();

        LogUtils.d("DatabaseHelper", "getCategoryProductPivots", "Found [" + data.size() + "]");
        return data;
    }

    /**
     * This returns null when the catalog has no address with that id, and otherwise the first row.
     */
    public DBAddressModel getAddress(int catalog_id, int address_id) throws SQLException {
        String whereConditionMain =
            "catalog_addresses" +
            " WHERE " +
            "catalog_id" +
            " = " +
            catalog_id +
            " AND " +
            "id" +
            " = " +
            address_id;

        ArrayList<DBAddressModel> data = getAddresses(whereConditionMain);
        if (data == null || data.size() == 0) return null;
        else return data.get(0);
    }

    /**
     * There is no ORDER BY even though rank is read, so callers that need rank order must sort the
     * list themselves.
     */
    public ArrayList<DBAddressModel> getAddresses(int catalog_id) throws SQLException {
        String whereConditionMain =
            "catalog_addresses" +
            " WHERE " +
            "catalog_id" +
            " = " +
            catalog_id;

        return getAddresses(whereConditionMain);
    }

    private ArrayList<DBAddressModel> getAddresses(String whereCondition) throws SQLException {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(whereCondition, null, null, null, null, null, null);
        ArrayList<DBAddressModel> data = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                DBAddressModel model = new DBAddressModel();
                model.id = cursor.getInt(cursor.getColumnIndex("id"));
                model.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                model.title = cursor.getString(cursor.getColumnIndex("title"));
                model.address_line_1 = cursor.getString(cursor.getColumnIndex("address_line_1"));
                model.address_line_2 = cursor.getString(cursor.getColumnIndex("address_line_2"));
                model.city = cursor.getString(cursor.getColumnIndex("city"));
                model.pin = cursor.getString(cursor.getColumnIndex("pin_code"));
                model.stateId = cursor.getInt(cursor.getColumnIndex("state_id"));
                model.stateTitle = cursor.getString(cursor.getColumnIndex("state_title"));
                model.countryId = cursor.getInt(cursor.getColumnIndex("country_id"));
                model.countryTitle = cursor.getString(cursor.getColumnIndex("country_title"));
                model.latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                model.longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                model.email = cursor.getString(cursor.getColumnIndex("email"));
                model.phone_1 = cursor.getString(cursor.getColumnIndex("phone_1"));
                model.phone_2 = cursor.getString(cursor.getColumnIndex("phone_2"));
                model.calling_hours = cursor.getString(cursor.getColumnIndex("calling_hours"));
                model.rank = cursor.getInt(cursor.getColumnIndex("rank"));
                data.add(model);
            }
        }
        cursor.close();
        LogUtils.d("DatabaseHelper", "getAddresses", "Found [" + data.size() + "]");
        return data;
    }

    /**
     * Broadcasts come newest first by created_at.
     */
    public ArrayList<DBMessageBroadcastUserModel> getBroadcasts(int catalogId) throws SQLException {
        String whereConditionMain =
            "broadcasts" +
            " WHERE " +
            "catalog_id" +
            " = " +
            catalogId +
            " ORDER BY " +
            "created_at" +
            " DESC";

        return getBroadcasts(whereConditionMain);
    }

    private ArrayList<DBMessageBroadcastUserModel> getBroadcasts(String whereCondition) throws SQLException {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(whereCondition, null, null, null, null, null, null);
        ArrayList<DBMessageBroadcastUserModel> data = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                DBMessageBroadcastUserModel model = new DBMessageBroadcastUserModel();
                model.id = cursor.getInt(cursor.getColumnIndex("id"));
                model.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                model.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                model.message_broadcast_id = cursor.getInt(cursor.getColumnIndex("message_broadcast_id"));
                model.message_thread_id = cursor.getInt(cursor.getColumnIndex("message_thread_id"));
                model.product_id = cursor.getInt(cursor.getColumnIndex("product_id"));
                model.catalog_address_id = cursor.getInt(cursor.getColumnIndex("catalog_address_id"));
                model.title = cursor.getString(cursor.getColumnIndex("title"));
                model.message = cursor.getString(cursor.getColumnIndex("message"));
                data.add(model);
            }
        }
        cursor.close();
        LogUtils.d("DatabaseHelper", "getBroadcasts", "Found [" + data.size() + "]");
        return data;
    }

    /**
     * This returns null when no thread in the catalog has that id, and otherwise the first row.
     */
    public DBMessageThreadModel getMessageThread(int catalog_id, int id) throws SQLException {

        String whereConditionMain =
            "message_threads" +
            " WHERE " +
            "catalog_id" +
            " = " +
            catalog_id +
            " AND " +
            "id" +
            " = " +
            id;

        ArrayList<DBMessageThreadModel> data = getMessageThreads(whereConditionMain);
        if (data == null || data.isEmpty()) return null;
        else return data.get(0);
    }

    /**
     * If several threads share an order id, only the first row returned is kept. Without ORDER BY,
     * which row that is is not defined.
     */
    public DBMessageThreadModel getMessageThreadByOrderId(int catalog_id, int order_id) throws SQLException {

        String whereConditionMain =
            "message_threads" +
            " WHERE " +
            "catalog_id" +
            " = " +
            catalog_id +
            " AND " +
            "order_id" +
            " = " +
            order_id;

        ArrayList<DBMessageThreadModel> data = getMessageThreads(whereConditionMain);
        if (data == null || data.isEmpty()) return null;
        else return data.get(0);
    }

    /**
     * Threads come most recently updated first.
     */
    public ArrayList<DBMessageThreadModel> getMessageThreads(int catalogId) throws SQLException {
        String whereConditionMain =
            "message_threads" +
            " WHERE " +
            "catalog_id" +
            " = " +
            catalogId +
            " ORDER BY " +
            "updated_at" +
            " DESC";

        return getMessageThreads(whereConditionMain);
    }

    private ArrayList<DBMessageThreadModel> getMessageThreads(String whereCondition) throws SQLException {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(whereCondition, null, null, null, null, null, null);
        ArrayList<DBMessageThreadModel> data = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                DBMessageThreadModel model = new DBMessageThreadModel();
                model.id = cursor.getInt(cursor.getColumnIndex("id"));
                model.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                model.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                model.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                model.message_type = cursor.getString(cursor.getColumnIndex("message_type"));
                model.message_status = cursor.getString(cursor.getColumnIndex("message_status"));
                model.creator_user_id = cursor.getInt(cursor.getColumnIndex("creator_user_id"));
                model.creator_user_name = cursor.getString(cursor.getColumnIndex("creator_user_name"));
                model.product_id = cursor.getInt(cursor.getColumnIndex("product_id"));
                model.category_id = cursor.getInt(cursor.getColumnIndex("category_id"));
                model.order_id = cursor.getInt(cursor.getColumnIndex("order_id"));
                model.catalog_address_id = cursor.getInt(cursor.getColumnIndex("catalog_address_id"));
                model.reference_message_thread_id = cursor.getInt(cursor.getColumnIndex("reference_message_thread_id"));
                model.title = cursor.getString(cursor.getColumnIndex("title"));
                model.alternate_name = cursor.getString(cursor.getColumnIndex("alternate_name"));
                model.alternate_email = cursor.getString(cursor.getColumnIndex("alternate_email"));
                model.source_type = cursor.getString(cursor.getColumnIndex("source_type"));

                data.add(model);
            }
        }
        cursor.close();
        LogUtils.d("DatabaseHelper", "getMessageThreads", "Found [" + data.size() + "]");
        return data;
    }

    /**
     * temp selects temp_messages instead of messages. Both go through the same reader, so both
     * tables must carry every column it names. Messages come oldest first.
     */
    public ArrayList<DBMessageModel> getMessages(int catalog_id, int message_thread_id, boolean temp) throws SQLException {
        String whereConditionMain =
            (temp ? "temp_messages" : "messages") +
            " WHERE " +
            "catalog_id" +
            " = " +
            catalog_id +
            " AND " +
            "message_thread_id" +
            " = " +
            message_thread_id +
            " ORDER BY " +
            "created_at" +
            " ASC";

        return getMessages(whereConditionMain);
    }

    private ArrayList<DBMessageModel> getMessages(String whereCondition) throws SQLException {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(whereCondition, null, null, null, null, null, null);
        ArrayList<DBMessageModel> data = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                DBMessageModel model = new DBMessageModel();
                model.id = cursor.getInt(cursor.getColumnIndex("id"));
                model.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                model.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                model.creator_user_id = cursor.getInt(cursor.getColumnIndex("creator_user_id"));
                model.creator_user_name = cursor.getString(cursor.getColumnIndex("creator_user_name"));
                model.message_thread_id = cursor.getInt(cursor.getColumnIndex("message_thread_id"));
                model.message_status = cursor.getString(cursor.getColumnIndex("message_status"));
                model.message = cursor.getString(cursor.getColumnIndex("message"));
                model.message_sending_state = cursor.getInt(cursor.getColumnIndex("message_sending_state"));
                model.read_by_user_at = cursor.getString(cursor.getColumnIndex("read_by_user_at"));
                model.read_by_business_at = cursor.getString(cursor.getColumnIndex("read_by_business_at"));
                model.source_type = cursor.getString(cursor.getColumnIndex("source_type"));

                data.add(model);
            }
        }
        cursor.close();
        LogUtils.d("DatabaseHelper", "getMessages", "Found [" + data.size() + "]");
        return data;
    }

    /**
     * The filter is user_id only, with no catalog condition.
     */
    public ArrayList<DBUserAddressModel> getUserAddresses(int user_id) throws SQLException {
        String whereConditionMain =
            "user_addresses" +
            " WHERE " +
            "user_id" +
            " = " +
            user_id;

        return getUserAddresses(whereConditionMain);
    }

    private ArrayList<DBUserAddressModel> getUserAddresses(String whereCondition) throws SQLException {
        // Null columns select every column, so each getColumnIndex below finds its column by name.
        // The column names come from the table, not from the model fields.
        Cursor cursor = getReadableDatabase().query(whereCondition, null, null, null, null, null, null);

        ArrayList<DBUserAddressModel> list = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            // The cursor starts before the first row, so moveToNext is called before each read and
            // runs exactly getCount() times.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                DBUserAddressModel model = new DBUserAddressModel();
                model.id = cursor.getInt(cursor.getColumnIndex("id"));
                model.user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                model.full_name = cursor.getString(cursor.getColumnIndex("full_name"));
                model.phone_number = cursor.getString(cursor.getColumnIndex("phone_number"));
                model.alternate_phone_number = cursor.getString(cursor.getColumnIndex("alternate_phone_number"));
                model.title = cursor.getString(cursor.getColumnIndex("title"));
                model.address_line_1 = cursor.getString(cursor.getColumnIndex("address_line_1"));
                model.address_line_2 = cursor.getString(cursor.getColumnIndex("address_line_2"));
                model.city = cursor.getString(cursor.getColumnIndex("city"));
                model.pin = cursor.getString(cursor.getColumnIndex("pin_code"));
                model.stateId = cursor.getInt(cursor.getColumnIndex("state_id"));
                model.stateTitle = cursor.getString(cursor.getColumnIndex("state_title"));
                model.countryId = cursor.getInt(cursor.getColumnIndex("country_id"));
                model.countryTitle = cursor.getString(cursor.getColumnIndex("country_title"));
                model.latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                model.longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                model.landmark = cursor.getString(cursor.getColumnIndex("landmark"));
                model.rank = cursor.getInt(cursor.getColumnIndex("rank"));

                list.add(model);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getUserAddresses", "Found [" + list.size() + "]");
        return list;
    }

    // ------------------------------------------------------------------ Country and states

    public ArrayList<DBCountryModel> getCountries() throws SQLException {
        // Countries come back sorted by title, ascending.
        String query = "countries ORDER BY title ASC";
        return getCountries(query);
    }

    private ArrayList<DBCountryModel> getCountries(String whereCondition) throws SQLException {
        Cursor cursor = getReadableDatabase().query(whereCondition, null, null, null, null, null, null);

        ArrayList<DBCountryModel> list = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                DBCountryModel model = new DBCountryModel();
                model.id = cursor.getInt(cursor.getColumnIndex("id"));
                model.title = cursor.getString(cursor.getColumnIndex("title"));
                model.country_codes_iso2 = cursor.getString(cursor.getColumnIndex("country_codes_iso2"));
                model.country_codes_iso3 = cursor.getString(cursor.getColumnIndex("country_codes_iso3"));
                model.dial_code = cursor.getString(cursor.getColumnIndex("dial_code"));

                list.add(model);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getCountries", "Found [" + list.size() + "]");
        return list;
    }

    public ArrayList<DBStateModel> getStates(int countryId) throws SQLException {
        // The state list is limited to one country and sorted by title, ascending.
        return getStates("states WHERE country_id = " + countryId + " ORDER BY title ASC");
    }

    private ArrayList<DBStateModel> getStates(String whereCondition) throws SQLException {
        Cursor cursor = getReadableDatabase().query(whereCondition, null, null, null, null, null, null);

        ArrayList<DBStateModel> list = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                DBStateModel model = new DBStateModel();
                model.id = cursor.getInt(cursor.getColumnIndex("id"));
                model.country_id = cursor.getInt(cursor.getColumnIndex("country_id"));
                model.title = cursor.getString(cursor.getColumnIndex("title"));

                list.add(model);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getStates", "Found [" + list.size() + "]");
        return list;
    }

    // ------------------------------------------------------------------ Carts

    public DBCartModel getCart(int catalogId, int packageId) {
        // Returns the first matching row, or null when the catalog has no cart for that package.
        ArrayList<DBCartModel> list = getCarts("cart WHERE catalog_id = " + catalogId + " AND package_id = " + packageId);
        if (list != null && list.isEmpty() == false) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public ArrayList<DBCartModel> getCarts(int catalogId) throws SQLException {
        return getCarts("cart WHERE catalog_id = " + catalogId);
    }

    private ArrayList<DBCartModel> getCarts(String whereCondition) throws SQLException {
        Cursor cursor = getReadableDatabase().query(whereCondition, null, null, null, null, null, null);

        ArrayList<DBCartModel> list = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                DBCartModel model = new DBCartModel();
                model.id = cursor.getInt(cursor.getColumnIndex("id"));
                model.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                model.package_id = cursor.getInt(cursor.getColumnIndex("package_id"));
                model.product_id = cursor.getInt(cursor.getColumnIndex("product_id"));
                model.quantity = cursor.getInt(cursor.getColumnIndex("quantity"));
                model.price = cursor.getDouble(cursor.getColumnIndex("price"));
                model.package_title = cursor.getString(cursor.getColumnIndex("package_title"));
                model.product_title = cursor.getString(cursor.getColumnIndex("product_title"));
                model.note = cursor.getString(cursor.getColumnIndex("note"));

                list.add(model);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getCarts", "Found [" + list.size() + "]");
        return list;
    }

    public int removeCart(int catalogId, int packageId) {
        String whereClause = "catalog_id = " + catalogId + " AND package_id = " + packageId;
        // The return value is the number of rows removed, which is 0 when nothing matched.
        int deleted = getWritableDatabase().delete("cart", whereClause, null);
        LogUtils.d("DatabaseHelper", "removeCart", "Deleted [" + deleted + "]");
        return deleted;
    }

    // ------------------------------------------------------------------ Orders

    public DBOrderModel getOrder(int catalogId, int id) throws SQLException {
        // The id is combined with catalog_id, so an id from another catalog gives null.
        ArrayList<DBOrderModel> list = getOrders("orders WHERE catalog_id = " + catalogId + " AND id = " + id);
        if (list != null && list.isEmpty() == false) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public ArrayList<DBOrderModel> getOrders(int catalogId) throws SQLException {
        // Newest first, ordered by the stored created_at values.
        return getOrders("orders WHERE catalog_id = " + catalogId + " ORDER BY created_at DESC");
    }

    private ArrayList<DBOrderModel> getOrders(String whereCondition) throws SQLException {
        Cursor cursor = getReadableDatabase().query(whereCondition, null, null, null, null, null, null);

        ArrayList<DBOrderModel> list = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                DBOrderModel model = new DBOrderModel();
                model.id = cursor.getInt(cursor.getColumnIndex("id"));
                model.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                model.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                model.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                model.total_items = cursor.getInt(cursor.getColumnIndex("total_items"));
                model.total_price = cursor.getDouble(cursor.getColumnIndex("total_price"));
                model.total_quantity = cursor.getInt(cursor.getColumnIndex("total_quantity"));
                model.shipping_address_id = cursor.getInt(cursor.getColumnIndex("shipping_address_id"));
                model.billing_address_id = cursor.getInt(cursor.getColumnIndex("billing_address_id"));
                model.full_shipping_address = cursor.getString(cursor.getColumnIndex("full_shipping_address"));
                model.full_billing_address = cursor.getString(cursor.getColumnIndex("full_billing_address"));
                model.order_business_note = cursor.getString(cursor.getColumnIndex("_order_business_note"));

                list.add(model);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getOrders", "Found [" + list.size() + "]");
        return list;
    }

    // ------------------------------------------------------------------ Order items

    public DBOrderItemModel getOrderItem(int catalogId, int id) throws SQLException {
        // As with orders, the id only matches within the given catalog, and a miss gives null.
        ArrayList<DBOrderItemModel> list = getOrderItems("order_items WHERE catalog_id = " + catalogId + " AND id = " + id);
        if (list != null && list.isEmpty() == false) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public ArrayList<DBOrderItemModel> getOrderItems(int catalogId, int orderId) throws SQLException {
        return getOrderItems("order_items WHERE catalog_id = " + catalogId + " AND order_id = " + orderId);
    }

    private ArrayList<DBOrderItemModel> getOrderItems(String whereCondition) throws SQLException {
        Cursor cursor = getReadableDatabase().query(whereCondition, null, null, null, null, null, null);

        ArrayList<DBOrderItemModel> list = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                DBOrderItemModel model = new DBOrderItemModel();
                model.id = cursor.getInt(cursor.getColumnIndex("id"));
                model.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                model.update_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                model.order_id = cursor.getInt(cursor.getColumnIndex("order_id"));
                model.order_status = cursor.getString(cursor.getColumnIndex("order_status"));
                model.package_id = cursor.getInt(cursor.getColumnIndex("package_id"));
                model.package_title = cursor.getString(cursor.getColumnIndex("package_title"));
                model.package_price = cursor.getDouble(cursor.getColumnIndex("package_price"));
                model.product_id = cursor.getInt(cursor.getColumnIndex("product_id"));
                model.product_title = cursor.getString(cursor.getColumnIndex("product_title"));
                model.quantity = cursor.getInt(cursor.getColumnIndex("quantity"));

                list.add(model);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getOrderItems", "Found [" + list.size() + "]");
        return list;
    }

    // ------------------------------------------------------------------ Order item status

    public ArrayList<DBOrderItemStatusModel> getOrderItemStatuses(int catalogId, int orderId) throws SQLException {
        return getOrderItemStatuses("order_item_statuses WHERE catalog_id = " + catalogId + " AND order_id = " + orderId);
    }

    private ArrayList<DBOrderItemStatusModel> getOrderItemStatuses(String whereCondition) throws SQLException {
        Cursor cursor = getReadableDatabase().query(whereCondition, null, null, null, null, null, null);

        ArrayList<DBOrderItemStatusModel> list = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                DBOrderItemStatusModel model = new DBOrderItemStatusModel();
                model.id = cursor.getInt(cursor.getColumnIndex("id"));
                model.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                model.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                model.order_item_id = cursor.getInt(cursor.getColumnIndex("order_id"));
                model.order_status = cursor.getString(cursor.getColumnIndex("order_status"));
                model.note = cursor.getString(cursor.getColumnIndex("note"));

                list.add(model);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getOrderItemStatuses", "Found [" + list.size() + "]");
        return list;
    }

    // ------------------------------------------------------------------ User messages
    public int removeTempMessage(long messageId) {
        // The message id is concatenated as a number into the where clause given to delete.
        return delete("temp_messages", "id = " + messageId);
    }

    // ------------------------------------------------------------------ Common operations

    private String escapeString(String str) {
        // Removes single quotes, double quotes and percent signs rather than escaping them. For
        // example, 50% O'Neil becomes 50 ONeil.
        return str.replaceAll("['\"%]", "");
    }

    // ---------------------------------------------------------------- User address methods
    public void clearUserAddresses() {
        // Only rows with a positive id are removed. Rows with an id of zero or below stay.
        int deleted = getWritableDatabase().delete("user_addresses", "id > 0", null);
        LogUtils.d("DatabaseHelper", "clearUserAddresses", "Deleted [" + deleted + "]");
    }

    // ---------------------------------------------------------------- INSERT/UPDATE

    public ArrayList<Integer> getIds(String tableName, int catalogId) {
        // The table name goes in unquoted. The table must have both id and catalog_id columns.
        ArrayList<Integer> arrayList = new ArrayList<>();

        Cursor cursor = getReadableDatabase().query(tableName, new String[]{"id"}, "catalog_id = " + catalogId, null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                arrayList.add(cursor.getInt(cursor.getColumnIndex("id")));
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getIds", "Found [" + arrayList.size() + "]");
        return arrayList;
    }

    /**
     * The category and product writers below differ only in table and column. Each stores its
     * value as a string through updateOrInsert.
     */
    public void updateCategoryRecentView(int categoryId, String clickCount) {
        updateOrInsert("updateCategoryRecentView",
                "categories_recent_info",
                "recent_view",
                clickCount, categoryId
        );
    }

    public void updateCategoryEnquired(int categoryId, String enquired) {
        updateOrInsert("updateCategoryEnquired",
                "categories_recent_info",
                "enquired_items",
                enquired, categoryId
        );
    }

    public void addCategoryInFavourites(int categoryId, String favourites) {
        updateOrInsert("addCategoryInFavourites",
                "categories_recent_info",
                "favourite",
                favourites,
                categoryId
        );
    }

    public void updateProductRecentView(int productId, String clickCount) {
        updateOrInsert("updateProductRecentView", "products_recent_info",
                "recent_view",
                clickCount, productId
        );
    }

    public void addProductInFavourites(int productId, String favourites) {
        updateOrInsert("addProductInFavourites",
                "products_recent_info",
                "favourite",
                favourites,
                productId
        );
    }

    /**
     * Writes one column of the row keyed by id. The update runs first, so an existing row keeps
     * its other columns. The insert happens only when no row has that id yet.
     */
    public void updateOrInsert(String methodName, String table, String column, String value, int id) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put(column, value);
            int updateCount = db.update(table, values, "id=" + id, null);

            if (updateCount < 1) {
                // The same values are reused for the insert with the id added. The new row then
                // carries the caller's id, and the next update for that id finds it.
                values.put("id", id);
                db.insert(table, null, values);
                LogUtils.d("DatabaseHelper", methodName,
                        "inserted [COLUMN NAME : " + column +
                                " , COLUMN VALUE : " + value + "]");
                // The early return keeps the "updated" log below for the update path and for a
                // caught constraint exception.
                return;
            }
        } catch (SQLiteConstraintException e) {
            LogUtils.ex("DatabaseHelper", methodName, e);
        }

        LogUtils.d("DatabaseHelper", methodName,
                "updated [COLUMN NAME : " + column +
                        " , COLUMN VALUE : " + value + "]");
    }

    /**
     * The result is meant for the table argument of query(), like the other strings in this class.
     * A limit of -1 leaves out LIMIT entirely. For example, ("products", 5,
     * "products_recent_info", "favourite", 10) gives "products LEFT JOIN products_recent_info ON
     * (products_recent_info.id=products.id) WHERE products.catalog_id=5 AND
     * products_recent_info.favourite != '' ORDER BY products_recent_info.favourite DESC LIMIT 10".
     */
    public String getRecentQuery(String tableName, int catalogId, String infoTable, String column, int limit) {
        // Rows with no info row get NULL for the column, and NULL != '' is not true in SQL. So
        // only rows whose info column holds a non-empty value come back, despite the LEFT JOIN.
        return tableName +
                " LEFT JOIN " + infoTable +
                " ON (" +
                infoTable + "." + "id" + "=" + tableName + "." + "id" + ")" +
                " WHERE " + tableName + "." + "catalog_id" + "=" + catalogId +
                " AND " + infoTable + "." + column + " != '' ORDER BY " + infoTable + "." + column + " DESC" +
                (limit == -1 ? "" : (" LIMIT " + limit));
    }

    private void setFavourites(ArrayList<DBProductModel> products) {
        if (products == null || products.isEmpty()) {
            return;
        }

        // Only reads happen here, so the readable database is enough.
        SQLiteDatabase config = getReadableDatabase();
        int count = 0;
        try {
            HashMap<Integer, DBProductModel> map = new HashMap<>();
            StringBuilder stringBuilder = null;
            for (int i = 0, size = products.size(); i < size; i++) {
                DBProductModel model = products.get(i);

                if (i == 0) {
                    stringBuilder = new StringBuilder(String.valueOf(model.id));
                } else {
                    stringBuilder.append(",").append(model.id);
                }

                // With duplicate ids, only the last model for that id stays in the map. Only that
                // one gets its flag set below.
                map.put(model.id, model);
            }

            // Ids 3, 7 and 9 give "id IN ( 3,7,9 )", one query for the whole list. The builder is
            // non-null here because the list was checked as non-empty above.
            String whereCond = "id" + " IN ( " + stringBuilder.toString() + " )";

            Cursor cursor = config.query("products_recent_info",
                    new String[]{"id", "favourite"}, whereCond, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                int idColumnIndex = cursor.getColumnIndex("id");
                int favColumnIndex = cursor.getColumnIndex("favourite");

                for (int i = 0, itemCount = cursor.getCount(); i < itemCount; i++) {
                    cursor.moveToNext();

                    int productId = cursor.getInt(idColumnIndex);
                    String fav = cursor.getString(favColumnIndex);

                    // Check for favourites
                    DBProductModel model = map.get(productId);
                    // A null or empty favourite value means not favourite. Products with no row in
                    // products_recent_info are left untouched.
                    model.isFavourite = TextUtils.isEmpty(fav) == false;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteConstraintException e) {
            LogUtils.ex("DatabaseHelper", "setFavourites", e);
        }

        LogUtils.d("DatabaseHelper", "setFavourites", "setFavourites [Count : " + count + "]");
    }

    private void setFavouritesInDisplayModel(ArrayList<DisplayModel> models) {
        if (models == null || models.isEmpty()) {
            return;
        }

        SQLiteDatabase config = getReadableDatabase();
        int count = 0;
        try {
            HashMap<Integer, DisplayModel> map = new HashMap<>();
            StringBuilder stringBuilder = null;
            for (int i = 0, size = models.size(); i < size; i++) {
                DisplayModel model = models.get(i);
                // A single null or non-product entry returns before any query runs. A list that
                // mixes sources therefore gets no favourite flags at all.
                if (model == null) {
                    return;
                }

                if (model.source.equals(SearchResultSourceType.PRODUCT.source) == false) {
                    return;
                }

                int productId = model.id;

                // TextUtils.isEmpty treats the null builder as empty. The first id starts the list
                // and later ids are appended after a comma.
                if (TextUtils.isEmpty(stringBuilder)) {
                    stringBuilder = new StringBuilder(String.valueOf(productId));
                } else {
                    stringBuilder.append(",").append(productId);
                }

                map.put(productId, model);
            }

            if (map.isEmpty()) {
                return;
            }

            // Ids 3, 7 and 9 give "id IN ( 3,7,9 )", which fetches the favourite state of every
            // product in one query.
            String whereCond = "id" + " IN ( " + stringBuilder.toString() + " )";

            Cursor cursor = config.query("products_recent_info",
                    new String[]{"id", "favourite"}, whereCond, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                int idColumnIndex = cursor.getColumnIndex("id");
                int favColumnIndex = cursor.getColumnIndex("favourite");

                for (int i = 0, itemCount = cursor.getCount(); i < itemCount; i++) {
                    cursor.moveToNext();

                    int productId = cursor.getInt(idColumnIndex);
                    String fav = cursor.getString(favColumnIndex);

                    // Check for favourites
                    DisplayModel displayModel = map.get(productId);
                    // Favourite means a non-empty stored value, so null and "" both count as
                    // false. Models whose id has no info row keep whatever isFavourite they
                    // already had.
                    displayModel.isFavourite = TextUtils.isEmpty(fav) == false;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteConstraintException e) {
            LogUtils.ex("DatabaseHelper", "setFavouritesInDisplayModel", e);
        }

        LogUtils.d("DatabaseHelper", "setFavouritesInDisplayModel", "setFavourites [Count : " + count + "]");
    }

    public HashMap<Integer, DBResourceTypeModel> getResourceTypes() throws SQLException {
        return getResourceTypes("resource_types");
    }

    private HashMap<Integer, DBResourceTypeModel> getResourceTypes(String whereCondition) throws SQLException {
        Cursor cursor = getReadableDatabase().query(whereCondition, null, null, null, null, null, null);
        // Keyed by id, so a repeated id keeps only the last row read.
        HashMap<Integer, DBResourceTypeModel> map = new HashMap<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                DBResourceTypeModel model = new DBResourceTypeModel();
                model.id = cursor.getInt(cursor.getColumnIndex("id"));
                model.title = cursor.getString(cursor.getColumnIndex("title"));
                model.slug = cursor.getString(cursor.getColumnIndex("slug"));
                model.description = cursor.getString(cursor.getColumnIndex("item_description"));
                model.icon = cursor.getString(cursor.getColumnIndex("_icon"));

                // The map replaces entries that share an id, so callers get at most one type per
                // id.
                map.put(model.id, model);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getResourceTypes", "Found [" + map.size() + "]");
        return map;
    }

    // ------------------------------------------------------------------ Permissions

    public ArrayList<DBPermissionModel> getPermissions(int catalogId) throws SQLException {
        return getPermissions("permissions WHERE catalog_id = " + catalogId);
    }

    /**
     * True only when exactly one row matches. Both zero and several matching rows give false.
     */
    public boolean hasPermission(int catalogId, String slug) throws SQLException {
        // The slug is the only text value put into a query here, and sqlEscapeString wraps it in
        // single quotes with inner quotes doubled. The int ids are concatenated as digits and need
        // no quoting.
        ArrayList<DBPermissionModel> list = getPermissions("permissions WHERE catalog_id = " + catalogId + " AND slug = " + DatabaseUtils.sqlEscapeString(slug) + " ");
        if (list != null && list.isEmpty() == false) {
            if (list.size() == 1) {
                return true;
            }
        }

        return false;
    }

    private ArrayList<DBPermissionModel> getPermissions(String whereCondition) throws SQLException {
        Cursor cursor = getReadableDatabase().query(whereCondition, null, null, null, null, null, null);

        ArrayList<DBPermissionModel> list = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                DBPermissionModel model = new DBPermissionModel();
                model.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                model.name = cursor.getString(cursor.getColumnIndex("_name"));
                model.slug = cursor.getString(cursor.getColumnIndex("slug"));
                model.description = cursor.getString(cursor.getColumnIndex("item_description"));
                list.add(model);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getPermissions", "Found [" + list.size() + "]");
        return list;
    }

    // ------------------------------------------------------------------ Currency

    public DBCurrencyModel getCurrency(int catalogId) throws SQLException {
        // Only the first currency row for the catalog is used, and null is returned when there is
        // none.
        ArrayList<DBCurrencyModel> list = getCurrencies("currency WHERE catalog_id = " + catalogId);

        if (list == null || list.isEmpty()) {
            return null;
        }

        return list.get(0);
    }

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
     * The catalog and map tests run against the point's _map_points row, not against the facility
     * point's own catalog_id. Groups come back in title order, not rank order.
     */
    public HashMap<Integer, ArrayList<DBMapFacilityPointModel>> getMapFacilityPoints(int catalog_id, int map_id) throws SQLException {
        return getMapFacilityPoints(
                "_map_facility_points " +
                        "WHERE _map_point_id IN (SELECT id FROM _map_points WHERE catalog_id=" + catalog_id + " AND _map_id = " + map_id + ") ORDER BY title ASC"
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
                "_map_tracks WHERE catalog_id = " + catalog_id + " AND (_start_map_point_id IN (SELECT id FROM _map_points WHERE _map_id = " + map_id + ") OR _end_map_point_id IN (SELECT id FROM _map_points WHERE _map_id = " + map_id + ")) ORDER BY rank ASC"
        );
    }

    public ArrayList<DBMapTrackModel> getMapTracks(String query) throws SQLException {
        DBMapTrackModel dbMapTrackModel;
        ArrayList<DBMapTrackModel> trackArrayList = new ArrayList<>();
        // The query string goes in the table position with null columns, so every column of the
        // table is read. It must start with a table name, such as "_map_tracks WHERE ...", and not
        // with SELECT.
        Cursor cursor = getReadableDatabase().query(query, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            // The cursor starts before the first row, so each moveToNext lands on the row for this
            // index. Looping up to getCount reads each row exactly once.
            for (int index = 0; index < cursor.getCount(); index++) {
                cursor.moveToNext();

                dbMapTrackModel = new DBMapTrackModel();
                // Column names must match the schema exactly, including the leading underscore
                // some of them have. A name that is not found gives index -1.
                dbMapTrackModel.id = cursor.getInt(cursor.getColumnIndex("id"));
                dbMapTrackModel.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                dbMapTrackModel.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                dbMapTrackModel.creator_user_id = cursor.getInt(cursor.getColumnIndex("creator_user_id"));
                dbMapTrackModel.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                dbMapTrackModel.start_map_point_id = cursor.getInt(cursor.getColumnIndex("_start_map_point_id"));
                dbMapTrackModel.end_map_point_id = cursor.getInt(cursor.getColumnIndex("_end_map_point_id"));
                dbMapTrackModel.published_at = cursor.getString(cursor.getColumnIndex("published_at"));
                // The flag is stored as an integer. Only exactly 1 reads as true, so 0, 2 or NULL
                // all read as false.
                dbMapTrackModel.is_oneway = (cursor.getInt(cursor.getColumnIndex("_is_one_way")) == 1);
                dbMapTrackModel.rank = cursor.getInt(cursor.getColumnIndex("rank"));

                trackArrayList.add(dbMapTrackModel);
            }
        }
        cursor.close();
        // The logged count is the number of rows read. It is 0 when nothing matched, and an empty
        // list is returned rather than null.
        LogUtils.d("DatabaseHelper", "getMapTracks", "Found [" + trackArrayList.size() + "]");
        return trackArrayList;
    }

    public DBCompareGroupModel getCompareGroup(int catalogId, int compareGroupId) throws SQLException {
        // Matches on both catalog and id, so an id from another catalog returns null.
        String query = "_compare_groups WHERE catalog_id = " + catalogId + " AND id = " + compareGroupId;
        HashMap<Integer, DBCompareGroupModel> compareGroups = getCompareGroups(query);
        // The map is keyed by row id, so looking up the requested id finds the single matching
        // row, if there is one.
        if(compareGroups != null && compareGroups.containsKey(compareGroupId)){
            return compareGroups.get(compareGroupId);
        }
        return null;
    }

    public HashMap<Integer, DBCompareGroupModel> getCompareGroups(int catalogId) throws SQLException {
        String query = "_compare_groups WHERE catalog_id = " + catalogId;
        return getCompareGroups(query);
    }

    /**
     * The result is keyed by row id. If two rows share an id, the later row replaces the earlier
     * one, so the map can hold fewer entries than the cursor had rows.
     */
    public HashMap<Integer, DBCompareGroupModel> getCompareGroups(String query) throws SQLException {
        DBCompareGroupModel dbCompareGroupModel;
        HashMap<Integer, DBCompareGroupModel> compareGroupHashMap = new HashMap<>();
        Cursor cursor = getReadableDatabase().query(query, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            for (int index = 0; index < cursor.getCount(); index++) {
                cursor.moveToNext();

                dbCompareGroupModel = new DBCompareGroupModel();
                dbCompareGroupModel.id = cursor.getInt(cursor.getColumnIndex("id"));
                dbCompareGroupModel.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                dbCompareGroupModel.title = cursor.getString(cursor.getColumnIndex("title"));

                compareGroupHashMap.put(dbCompareGroupModel.id, dbCompareGroupModel);
            }
        }
        cursor.close();
        LogUtils.d("DatabaseHelper", "getCompareGroups", "Found [" + compareGroupHashMap.size() + "]");
        return compareGroupHashMap;
    }

    //CLOUD FILE
    public void removeCloudFile(int catalogId, String triggerFrom) {
        // Quote the trigger value so it cannot alter the statement
        String where = "catalog_id = " + catalogId + " AND _trigger_from = " + DatabaseUtils.sqlEscapeString(String.valueOf(triggerFrom));
        // catalogId is an int and triggerFrom is quoted, so the where clause stays one condition.
        // For example, "it's" becomes 'it''s'. A null triggerFrom becomes the text 'null', which
        // matches only rows holding that text and not SQL NULL.
        delete("_cloud_file", where);
    }

    //SCRIPT
    public DBScriptModel getScript(int catalogId, int scriptId) {
        // Scripts not available to the user are excluded, so a script that exists but is hidden
        // also returns null.
        String query = "_scripts WHERE catalog_id = " + catalogId + " AND id = " + scriptId + " AND _is_available_for_user = 1";
        ArrayList<DBScriptModel> scripts = getScripts(query);
        if(scripts != null && !scripts.isEmpty()){
            return scripts.get(0);
        }
        return null;
    }

    public DBScriptModel getProductFirstScript(int catalogId, int productId) {

        // The subquery limits the result to scripts linked to the product through the pivot table.
        // Ordering by rank with LIMIT 1 keeps the lowest rank.
        String query = "_scripts"
                + " WHERE catalog_id = " + catalogId
                + " AND id IN ( SELECT _script_id FROM _product_script_pivots WHERE product_id = " + productId
                + " ) AND _is_available_for_user = 1 ORDER BY rank ASC LIMIT 1";

        ArrayList<DBScriptModel> scripts = getScripts(query);
        if(scripts != null && !scripts.isEmpty()){
            return scripts.get(0);
        }
        return null;
    }

    public ArrayList<DBScriptModel> getProductScripts(int catalogId, int productId, int count){

        String query = "_scripts"
                + " WHERE catalog_id = " + catalogId
                + " AND id IN ( SELECT _script_id FROM _product_script_pivots WHERE product_id = " + productId
                + " ) AND _is_available_for_user = 1 ORDER BY rank ASC";
        // A count of zero or less leaves the list unlimited. For example, a count of 3 appends "
        // LIMIT 3" after the ORDER BY, which is where SQLite requires it.
        if(count > 0) query = query + " LIMIT " + count;

        return getScripts(query);
    }


    /**
     * Rows come back in cursor order, so any ORDER BY in the query sets the order of the list.
     */
    private ArrayList<DBScriptModel> getScripts(String query) {
        DBScriptModel dbScriptModel;
        ArrayList<DBScriptModel> scriptHolderArrayList = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(query, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            for (int index = 0; index < cursor.getCount(); index++) {
                cursor.moveToNext();
                dbScriptModel = new DBScriptModel();
                dbScriptModel.id = cursor.getInt(cursor.getColumnIndex("id"));
                dbScriptModel.published_at = cursor.getString(cursor.getColumnIndex("published_at"));
                dbScriptModel.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                dbScriptModel.rank = cursor.getInt(cursor.getColumnIndex("rank"));
                dbScriptModel.title = cursor.getString(cursor.getColumnIndex("title"));
                dbScriptModel.code = cursor.getString(cursor.getColumnIndex("_code"));
                dbScriptModel.is_available_for_user = (cursor.getInt(cursor.getColumnIndex("_is_available_for_user")) == 1);
                scriptHolderArrayList.add(dbScriptModel);
            }
        }
        cursor.close();
        LogUtils.d("DatabaseHelper", "getScripts", "Found [" + scriptHolderArrayList.size() + "]");
        return scriptHolderArrayList;
    }

    //FORM
    public DBFormModel getForm(int catalogId, int formId) {
        // Only forms with a positive _version_id and availability for the user count. A form that
        // fails either test returns null even if its id exists.
        String query = "_forms WHERE catalog_id = " + catalogId + " AND id = " + formId +
                " AND _is_available_for_user = 1 AND _version_id > 0  ORDER BY rank ASC";
        ArrayList<DBFormModel> forms = getForms(query);
        if(forms == null || forms.size() == 0){
            return null;
        }
        return forms.get(0);
    }

    public ArrayList<Integer> getProductFormIds(int catalogId, int productId) {
        String query = "_forms"
                + " WHERE catalog_id = " + catalogId
                + " AND id IN ( SELECT _form_id FROM _form_product_pivots WHERE product_id = " + productId
                + " ) AND _is_available_for_user = 1 AND _version_id > 0  ORDER BY rank ASC";
        // Uses the same filters and rank order as getProductForms, so the ids line up with the
        // forms that method would return.
        return getRowIds(query);
    }

    public ArrayList<DBFormModel> getProductForms(int catalogId, int productId, int count){

        String query = "_forms"
                + " WHERE catalog_id = " + catalogId
                + " AND id IN ( SELECT _form_id FROM _form_product_pivots WHERE product_id = " + productId
                + " ) AND _is_available_for_user = 1 AND _version_id > 0  ORDER BY rank ASC";

        // A count of zero or less means no limit, as in getProductScripts.
        if(count > 0) query = query + " LIMIT " + count;

        return getForms(query);

    }

    public DBFormAnswerModel getFormAnswer(int catalogId, int formId) {
        // LIMIT 1 keeps a single answer row for the form, even if several are stored.
        String query = "_form_answer WHERE catalog_id = " + catalogId + " AND _form_id = " + formId + " LIMIT 1";
        ArrayList<DBFormAnswerModel> dbFormAnswers = getFormAnswers(query);
        if(dbFormAnswers == null || dbFormAnswers.isEmpty()){
            return null;
        }
        return dbFormAnswers.get(0);
    }

    private ArrayList<DBFormAnswerModel> getFormAnswers(String query) {
        DBFormAnswerModel dbFormAnswerModel;
        ArrayList<DBFormAnswerModel> results = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(query, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            for (int index = 0; index < cursor.getCount(); index++) {
                cursor.moveToNext();
                dbFormAnswerModel = new DBFormAnswerModel();
                dbFormAnswerModel.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                dbFormAnswerModel.form_id = cursor.getInt(cursor.getColumnIndex("_form_id"));
                dbFormAnswerModel.answers = cursor.getString(cursor.getColumnIndex("_answers"));
                results.add(dbFormAnswerModel);
            }
        }
        cursor.close();
        // The log tag names getFormAnswer, but the count is the number of rows this query read.
        LogUtils.d("DatabaseHelper", "getFormAnswer", "Found [" + results.size() + "]");
        return results;
    }

    //FORM-RESPONSE
    public ArrayList<DBFormResponseModel> getPendingFormResponses(int catalogId){
        // Returns every stored response for the catalog, whatever its _status, with the newest
        // _submitted_at first.
        String query = "_form_response WHERE catalog_id = " + catalogId + " ORDER BY _submitted_at DESC";
        return getFormResponses(query);
    }

    public DBFormResponseModel getFormResponse(int catalogId, int formResponseId){
        String query = "_form_response WHERE catalog_id = " + catalogId + " AND id = " + formResponseId;
        ArrayList<DBFormResponseModel> dbFormResponseModels = getFormResponses(query);
        if(dbFormResponseModels == null ||  dbFormResponseModels.isEmpty()){
            return null;
        }
        return dbFormResponseModels.get(0);
    }

    private ArrayList<DBFormResponseModel> getFormResponses(String query) {
        DBFormResponseModel dbFormResponseModel;
        ArrayList<DBFormResponseModel> results = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(query, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            for (int index = 0; index < cursor.getCount(); index++) {
                cursor.moveToNext();
                dbFormResponseModel = new DBFormResponseModel();
                dbFormResponseModel.id = cursor.getInt(cursor.getColumnIndex("id"));
                dbFormResponseModel.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                dbFormResponseModel.form_id = cursor.getInt(cursor.getColumnIndex("_form_id"));
                dbFormResponseModel.title = cursor.getString(cursor.getColumnIndex("title"));
                dbFormResponseModel.product_id = cursor.getInt(cursor.getColumnIndex("product_id"));
                dbFormResponseModel.category_id = cursor.getInt(cursor.getColumnIndex("category_id"));
                // _submitted_at is read as a long, so values beyond the int range survive.
                dbFormResponseModel.submitted_at = cursor.getLong(cursor.getColumnIndex("_submitted_at"));
                dbFormResponseModel.questionsInfo = cursor.getString(cursor.getColumnIndex("_questions_info"));
                dbFormResponseModel.status = cursor.getString(cursor.getColumnIndex("_status"));
                dbFormResponseModel.response = cursor.getString(cursor.getColumnIndex("_response"));
                results.add(dbFormResponseModel);
            }
        }
        cursor.close();
        LogUtils.d("DatabaseHelper", "getFormResponses", "Found [" + results.size() + "]");
        return results;
    }

    //SCRIPT-RESPONSE
    public ArrayList<DBScriptResponseModel> getPendingScriptResponses(int catalogId) {
        // Returns every stored script response for the catalog, whatever its _status, with the
        // newest first.
        String query = "_script_response WHERE catalog_id = " + catalogId + " ORDER BY _submitted_at DESC";
        return getScriptResponses(query);
    }

    public DBScriptResponseModel getScriptResponse(int catalogId, int responseId){
        // Matches on both catalog and id, so an id from another catalog returns null.
        String query = "_script_response WHERE catalog_id = " + catalogId + " AND id = " + responseId;
        ArrayList<DBScriptResponseModel> responseList = getScriptResponses(query);
        if(responseList == null || responseList.isEmpty()){
            return null;
        }
        return responseList.get(0);
    }

    private ArrayList<DBScriptResponseModel> getScriptResponses(String query) {
        DBScriptResponseModel dbScriptResponseModel;
        ArrayList<DBScriptResponseModel> results = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(query, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            for (int index = 0; index < cursor.getCount(); index++) {
                cursor.moveToNext();
                dbScriptResponseModel = new DBScriptResponseModel();
                dbScriptResponseModel.id = cursor.getInt(cursor.getColumnIndex("id"));
                dbScriptResponseModel.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                dbScriptResponseModel.script_id = cursor.getInt(cursor.getColumnIndex("_script_id"));
                dbScriptResponseModel.product_id = cursor.getInt(cursor.getColumnIndex("product_id"));
                dbScriptResponseModel.submitted_at = cursor.getLong(cursor.getColumnIndex("_submitted_at"));
                dbScriptResponseModel.status = cursor.getString(cursor.getColumnIndex("_status"));
                dbScriptResponseModel.response = cursor.getString(cursor.getColumnIndex("_response"));
                results.add(dbScriptResponseModel);
            }
        }
        cursor.close();
        LogUtils.d("DatabaseHelper", "getScriptResponses", "Found [" + results.size() + "]");
        return results;
    }

    /**
     * Maps each form row. The description comes from item_description and the footer description
     * from _footer_desc, so those column names differ from the field names.
     */
    private ArrayList<DBFormModel> getForms(String query) {
        DBFormModel form = null;
        ArrayList<DBFormModel> results = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(query, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            for (int index = 0; index < cursor.getCount(); index++) {
                cursor.moveToNext();
                form = new DBFormModel();
                form.id = cursor.getInt(cursor.getColumnIndex("id"));
                form.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                form.rank = cursor.getInt(cursor.getColumnIndex("rank"));

                form.version_id = cursor.getInt(cursor.getColumnIndex("_version_id"));
                form.form_archive_id = cursor.getInt(cursor.getColumnIndex("_archive_id"));
                form.title = cursor.getString(cursor.getColumnIndex("title"));
                form.description = cursor.getString(cursor.getColumnIndex("item_description"));

                form.button_submit = cursor.getString(cursor.getColumnIndex("_button_submit"));
                form.thankyou_title = cursor.getString(cursor.getColumnIndex("_thank_you_title"));
                form.thankyou_message = cursor.getString(cursor.getColumnIndex("_thank_you_message"));

                form.is_title_visible = (cursor.getInt(cursor.getColumnIndex("_is_title_visible")) == 1);
                form.footer_title = cursor.getString(cursor.getColumnIndex("_footer_title"));
                form.footer_description = cursor.getString(cursor.getColumnIndex("_footer_desc"));

                form.is_available_for_user = (cursor.getInt(cursor.getColumnIndex("_is_available_for_user")) == 1);
                form.is_auth_required = (cursor.getInt(cursor.getColumnIndex("_is_auth_required")) == 1);
                results.add(form);
            }
        }
        cursor.close();
        LogUtils.d("DatabaseHelper", "getForms", "Found [" + results.size() + "]");
        return results;
    }

    public ArrayList<DBFormPageModel> getFormPages(int catalogId, int formId) {
        // Pages come back in ascending _version_id order, and callers receive them in that order.
        String query = "_form_pages WHERE catalog_id = " + catalogId + " AND _form_id = " + formId + " ORDER BY _version_id ASC";
        return getFormPages(query);
    }

    private ArrayList<DBFormPageModel> getFormPages(String query) {
        DBFormPageModel formPage = null;
        ArrayList<DBFormPageModel> results = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(query, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            for (int index = 0; index < cursor.getCount(); index++) {
                cursor.moveToNext();
                formPage = new DBFormPageModel();
                formPage.id = cursor.getInt(cursor.getColumnIndex("id"));
                formPage.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                formPage.form_id = cursor.getInt(cursor.getColumnIndex("_form_id"));
                formPage.form_page_version_id = cursor.getInt(cursor.getColumnIndex("_version_id"));
                formPage.form_page_archive_id = cursor.getInt(cursor.getColumnIndex("_archive_id"));
                formPage.title = cursor.getString(cursor.getColumnIndex("title"));
                formPage.description = cursor.getString(cursor.getColumnIndex("item_description"));
                results.add(formPage);
            }
        }
        cursor.close();
        LogUtils.d("DatabaseHelper", "getFormPages", "Found [" + results.size() + "]");
        return results;
    }

    public HashMap<Integer, ArrayList<DBFormQuestionModel>> getFormQuestions(int catalogId, int formId) {
        // Ascending _version_id decides the order of questions within each page list.
        String query = "_form_questions WHERE catalog_id = " + catalogId + " AND _form_id = " + formId + " ORDER BY _version_id ASC";
        return getFormQuestions(query);
    }

    // Groups the questions by the form page they belong to
    private HashMap<Integer, ArrayList<DBFormQuestionModel>> getFormQuestions(String query) {
        DBFormQuestionModel question = null;
        HashMap<Integer, ArrayList<DBFormQuestionModel>> results = new HashMap<>();
        Cursor cursor = getReadableDatabase().query(query, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            for (int index = 0; index < cursor.getCount(); index++) {
                cursor.moveToNext();
                question = new DBFormQuestionModel();
                question.id = cursor.getInt(cursor.getColumnIndex("id"));
                question.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                question.form_id = cursor.getInt(cursor.getColumnIndex("_form_id"));
                question.form_page_id = cursor.getInt(cursor.getColumnIndex("_form_page_id"));
                question.form_question_version_id = cursor.getInt(cursor.getColumnIndex("_version_id"));
                question.form_question_archive_id = cursor.getInt(cursor.getColumnIndex("_archive_id"));
                question.form_question_type_id = cursor.getInt(cursor.getColumnIndex("_form_question_type_id"));
                question.title = cursor.getString(cursor.getColumnIndex("title"));
                question.description = cursor.getString(cursor.getColumnIndex("item_description"));
                question.is_required = (cursor.getInt(cursor.getColumnIndex("_is_required")) == 1);
                question.config = cursor.getString(cursor.getColumnIndex("_config"));
                int form_page_id = question.form_page_id;
                // The first question of a page finds no list yet, so one is created here.
                ArrayList<DBFormQuestionModel> list = results.get(form_page_id);
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(question);
                // The put is needed for a newly created list. For an existing list it stores the
                // same object again and changes nothing.
                results.put(form_page_id, list);
            }
        }
        cursor.close();
        // The logged count is the number of pages holding questions, not the number of questions.
        // In the example above it is 2.
        LogUtils.d("DatabaseHelper", "getFormQuestions", "Found [" + results.size() + "]");
        return results;
    }

    public HashMap<Integer, DBTypeModel> getFormQuestionTypes() {
        // There is no WHERE clause, so types from every catalog are returned together.
        String query = "_form_question_types";
        return getFormQuestionTypes(query);
    }

    /**
     * The map is keyed by type id. A repeated id keeps only the last row read.
     */
    private HashMap<Integer, DBTypeModel> getFormQuestionTypes(String query) {
        DBTypeModel object = null;
        HashMap<Integer, DBTypeModel> results = new HashMap<>();
        Cursor cursor = getReadableDatabase().query(query, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            for (int index = 0; index < cursor.getCount(); index++) {
                cursor.moveToNext();
                object = new DBTypeModel();
                object.id = cursor.getInt(cursor.getColumnIndex("id"));
                object.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                object.title = cursor.getString(cursor.getColumnIndex("title"));
                object.slug = cursor.getString(cursor.getColumnIndex("slug"));
                results.put(object.id, object);
            }
        }
        cursor.close();
        LogUtils.d("DatabaseHelper", "getFormQuestionTypes", "Found [" + results.size() + "]");
        return results;
    }

    //REFERENCE GROUPS
    public ArrayList<DBReferenceGroupModel> getReferenceGroups(int catalogId) throws SQLException {
        // This table name has no leading underscore, unlike the other tables here. Groups come
        // back with the lowest rank first.
        String query = "reference_groups WHERE catalog_id = " + catalogId + " ORDER BY rank ASC";
        return getReferenceGroups(query);
    }

    private ArrayList<DBReferenceGroupModel> getReferenceGroups(String query) throws SQLException {
        DBReferenceGroupModel referenceGroupModel;
        ArrayList<DBReferenceGroupModel> referenceGroupList = new ArrayList<>();

        Cursor cursor = getReadableDatabase().query(query, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {

            for (int index = 0; index < cursor.getCount(); index++) {
                cursor.moveToNext();

                referenceGroupModel = new DBReferenceGroupModel();
                referenceGroupModel.id = cursor.getInt(cursor.getColumnIndex("id"));
                referenceGroupModel.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));

                referenceGroupModel.title = cursor.getString(cursor.getColumnIndex("title"));
                referenceGroupModel.rank = cursor.getInt(cursor.getColumnIndex("rank"));

                referenceGroupList.add(referenceGroupModel);
            }
        }
        cursor.close();

        LogUtils.d("DatabaseHelper", "getReferenceGroups", "Found [" + referenceGroupList.size() + "]");

        return referenceGroupList;
    }
}
