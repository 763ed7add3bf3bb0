package com.telmelix.android.user.storage.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.ui.utils.TimeUtils;

import java.util.ArrayList;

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
        // This updates the row whose id equals catalog_id and never inserts one. The return value
        // is the number of rows changed, which is 0 when no such row exists. The other catalog
        // updates in this class match on the catalog_id column instead of id.
        int result = database.update("catalogs", values, "id = " + catalog_id, null);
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
}
