/*
 * Deletes stored rows from the app's SQLite tables through the DatabaseHelper singleton and can
 * dump a table for debugging. Each clean or remove method builds a condition for one id and issues
 * one delete per related table, one after another, with no transaction shared across the calls.
 * cleanCatalog and cleanProducts cover the widest sets of child tables. cleanDatabase clears the
 * catalog-side tables and then calls cleanUserInfo to clear the user-side ones. removeCatalog and
 * cleanCatalog also record the catalog as authorised in SettingClient once every delete has run.
 */
package com.telmelix.android.user.storage.sqlite;

import android.content.Context;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.storage.setting.SettingClient;

class DatabaseClientBase implements DatabaseConstants, AppConstants {

    /**
     * Tag passed to LogUtils.ex so a failed print can be traced back to this class.
     */
    private static final String LOG_CLASS = "DatabaseClientBase";
    
    /**
     * The print overloads fill in defaults (table "catalogs", tag 0, toDecomposeTag false) and all
     * end in the four-argument form.
     */
    public static void print(Context context) {
        print(context, "catalogs");
    }
    
    static void print(Context context, String tableName) {
        print(context, tableName, 0);
    }
    
    static void print(Context context, String tableName, int tag) {
        print(context, tableName, tag, false);
    }
    
    static void print(Context context, String tableName, boolean toDecomposeTag) {
        print(context, tableName, 0, toDecomposeTag);
    }
    
    /**
     * Any exception from DatabaseHelper is logged and swallowed, so a debug dump can never break
     * the caller.
     */
    static void print(Context context, String tableName, int tag, boolean toDecomposeTag) {
        try {
            DatabaseHelper.getInstance(context).print(tableName, tag, toDecomposeTag);
        } catch (Exception ex) {
            LogUtils.ex(LOG_CLASS, "print", ex);
        }
    }
    
    /**
     * Removes every row tagged with the catalog id from each catalog-scoped table, including map,
     * form, script and response tables.
     */
    public static void cleanCatalog(Context context, int catalogId) {
        // The id is an int concatenated into the clause, so 12 gives "catalog_id = 12", and every
        // table below is matched on that same column.
        String condition = "catalog_id = " + catalogId;
        DatabaseHelper.getInstance(context).delete("catalogs", condition);
        DatabaseHelper.getInstance(context).delete("_cloud_file", condition);
        DatabaseHelper.getInstance(context).delete("categories", condition);
        DatabaseHelper.getInstance(context).delete("products", condition);
        DatabaseHelper.getInstance(context).delete("packages", condition);
        DatabaseHelper.getInstance(context).delete("specifications", condition);
        DatabaseHelper.getInstance(context).delete("category_banners", condition);
        DatabaseHelper.getInstance(context).delete("product_banners", condition);
        DatabaseHelper.getInstance(context).delete("product_images", condition);
        DatabaseHelper.getInstance(context).delete("reference_products", condition);
        DatabaseHelper.getInstance(context).delete("reference_categories", condition);
        DatabaseHelper.getInstance(context).delete("category_product_pivots", condition);
        DatabaseHelper.getInstance(context).delete("catalog_addresses", condition);
        DatabaseHelper.getInstance(context).delete("videos", condition);
        DatabaseHelper.getInstance(context).delete("category_video_pivots", condition);
        DatabaseHelper.getInstance(context).delete("product_video_pivots", condition);
        DatabaseHelper.getInstance(context).delete("resources", condition);
        DatabaseHelper.getInstance(context).delete("permissions", condition);
        DatabaseHelper.getInstance(context).delete("_maps", condition);
        DatabaseHelper.getInstance(context).delete("_map_points",condition);
        DatabaseHelper.getInstance(context).delete("_map_facilities",condition);
        DatabaseHelper.getInstance(context).delete("_map_facility_points",condition);
        DatabaseHelper.getInstance(context).delete("_map_connectors",condition);
        DatabaseHelper.getInstance(context).delete("_map_connector_points",condition);
        DatabaseHelper.getInstance(context).delete("_map_tracks",condition);
        DatabaseHelper.getInstance(context).delete("_map_connector_types",condition);
        DatabaseHelper.getInstance(context).delete("_scripts", condition);
        DatabaseHelper.getInstance(context).delete("_product_script_pivots", condition);
        DatabaseHelper.getInstance(context).delete("_forms",condition);
        DatabaseHelper.getInstance(context).delete("_form_pages",condition);
        DatabaseHelper.getInstance(context).delete("_form_questions",condition);
        DatabaseHelper.getInstance(context).delete("_form_response",condition);
        DatabaseHelper.getInstance(context).delete("_script_response",condition);
        DatabaseHelper.getInstance(context).delete("_form_answer",condition);
        DatabaseHelper.getInstance(context).delete("_form_product_pivots",condition);
        DatabaseHelper.getInstance(context).delete("_form_question_types",condition);
        DatabaseHelper.getInstance(context).delete("reference_groups",condition);
        DatabaseHelper.getInstance(context).delete("asset_images",condition);
        // Runs only after all deletes return; if one of them throws, the remaining tables and this
        // setting update are skipped, while tables already cleared stay cleared.
        SettingClient.setAuthorisedUser(context, catalogId, true);
    }
    
    /**
     * Clears rows linked to one product from its child and pivot tables; banners, videos and
     * images match on owner_id, the rest on product_id. The products table itself is not touched
     * here.
     */
    public static void cleanProducts(Context context, int productId) {
        DatabaseHelper.getInstance(context).delete("category_product_pivots", "product_id = " + productId);
        DatabaseHelper.getInstance(context).delete("product_banners", "owner_id = " + productId);
        DatabaseHelper.getInstance(context).delete("packages", "product_id = " + productId);
        DatabaseHelper.getInstance(context).delete("resources", "product_id = " + productId);
        DatabaseHelper.getInstance(context).delete("specifications", "product_id = " + productId);
        DatabaseHelper.getInstance(context).delete("product_video_pivots", "owner_id = " + productId);
        DatabaseHelper.getInstance(context).delete("_form_product_pivots", "product_id = " + productId);
        DatabaseHelper.getInstance(context).delete("_product_script_pivots", "product_id = " + productId);
        DatabaseHelper.getInstance(context).delete("product_images", "owner_id = " + productId);
        DatabaseHelper.getInstance(context).delete("reference_products", "product_id = " + productId);
        DatabaseHelper.getInstance(context).delete("reference_categories", "product_id = " + productId);
    }
    
    /**
     * Removes only the pages and questions of the form, matched on _form_id; the _forms row stays.
     */
    public static void cleanForms(Context context, int formId) {
        DatabaseHelper.getInstance(context).delete("_form_pages","_form_id = " + formId);
        DatabaseHelper.getInstance(context).delete("_form_questions","_form_id = " + formId);
    }
    
    /**
     * Deletes the map row itself by its id column, then its points by _map_id.
     */
    public static void cleanMaps(Context context, int mapId) {
        DatabaseHelper.getInstance(context).delete("_maps","id = " + mapId);
        DatabaseHelper.getInstance(context).delete("_map_points","_map_id = " + mapId);
    }
    
    /**
     * Only the facility's points are removed; the _map_facilities row is left in place.
     */
    public static void cleanMapFacilities(Context context, int mapFacilityId) {
        DatabaseHelper.getInstance(context).delete("_map_facility_points","_map_facility_id = " + mapFacilityId);
    }
    
    /**
     * Only the connector's points are removed, matched on _map_connector_id.
     */
    public static void cleanMapConnectors(Context context, int mapConnectorId) {
        DatabaseHelper.getInstance(context).delete("_map_connector_points","_map_connector_id = " + mapConnectorId);
    }
    
    /**
     * Clears banners and video pivots whose owner_id is the category id.
     */
    public static void cleanCategories(Context context, int categoryId) {
        DatabaseHelper.getInstance(context).delete("category_banners","owner_id = " + categoryId);
        DatabaseHelper.getInstance(context).delete("category_video_pivots","owner_id = " + categoryId);
    }
    
    /**
     * Uses the DatabaseHelper delete overload that takes a bare int, so which column is matched in
     * each table is decided by that helper.
     */
    public static void removeOrders(Context context,int cartId) {
        DatabaseHelper.getInstance(context).delete("orders", cartId);
        DatabaseHelper.getInstance(context).delete("order_items", cartId);
        DatabaseHelper.getInstance(context).delete("order_item_statuses", cartId);
    }
    
    /**
     * Also uses the bare-int delete overload for the thread, message and temporary message tables.
     */
    public static void cleanMessages(Context context,int messageId) {
        DatabaseHelper.getInstance(context).delete("message_threads", messageId);
        DatabaseHelper.getInstance(context).delete("messages", messageId);
        DatabaseHelper.getInstance(context).delete("temp_messages", messageId);
    }
    
    /**
     * Uses the overload that takes the column name and value separately, here user_id.
     */
    public static void removeUserAddresses(Context context,int userId) {
        DatabaseHelper.getInstance(context).delete("user_addresses", "user_id", userId);
    }
    
    /**
     * Removes the country by id and then every state whose country_id points to it.
     */
    public static void removeEnableCountry(Context context,int id) {
        DatabaseHelper.getInstance(context).delete("countries", "id", id);
        DatabaseHelper.getInstance(context).delete("states", "country_id", id);
    }
    
    /**
     * Delegates to cleanCatalog, so removing a catalog also marks it as authorised in the
     * settings.
     */
    public static void removeCatalog(Context context, int catalogId) {
        cleanCatalog(context, catalogId);
    }

    /**
     * Uses the single-argument delete overload, which passes no condition, for every catalog-side
     * table. countries and states are included here although no catalog clean touches them.
     */
    public static void cleanDatabase(Context context) {
        DatabaseHelper.getInstance(context).delete("catalogs");
        DatabaseHelper.getInstance(context).delete("_cloud_file");
        DatabaseHelper.getInstance(context).delete("categories");
        DatabaseHelper.getInstance(context).delete("products");
        DatabaseHelper.getInstance(context).delete("packages");
        DatabaseHelper.getInstance(context).delete("specifications");
        DatabaseHelper.getInstance(context).delete("category_banners");
        DatabaseHelper.getInstance(context).delete("product_banners");
        DatabaseHelper.getInstance(context).delete("product_images");
        DatabaseHelper.getInstance(context).delete("reference_products");
        DatabaseHelper.getInstance(context).delete("reference_categories");
        DatabaseHelper.getInstance(context).delete("category_product_pivots");
        DatabaseHelper.getInstance(context).delete("catalog_addresses");
        DatabaseHelper.getInstance(context).delete("videos");
        DatabaseHelper.getInstance(context).delete("category_video_pivots");
        DatabaseHelper.getInstance(context).delete("product_video_pivots");
        DatabaseHelper.getInstance(context).delete("resources");
        DatabaseHelper.getInstance(context).delete("permissions");
        DatabaseHelper.getInstance(context).delete("countries");
        DatabaseHelper.getInstance(context).delete("states");
        DatabaseHelper.getInstance(context).delete("_maps");
        DatabaseHelper.getInstance(context).delete("_map_points");
        DatabaseHelper.getInstance(context).delete("_map_facilities");
        DatabaseHelper.getInstance(context).delete("_map_facility_points");
        DatabaseHelper.getInstance(context).delete("_map_connectors");
        DatabaseHelper.getInstance(context).delete("_map_connector_points");
        DatabaseHelper.getInstance(context).delete("_map_tracks");
        DatabaseHelper.getInstance(context).delete("_map_connector_types");
        DatabaseHelper.getInstance(context).delete("_forms");
        DatabaseHelper.getInstance(context).delete("_form_pages");
        DatabaseHelper.getInstance(context).delete("_form_questions");
        DatabaseHelper.getInstance(context).delete("_form_product_pivots");
        DatabaseHelper.getInstance(context).delete("_form_question_types");
        DatabaseHelper.getInstance(context).delete("reference_groups");
        DatabaseHelper.getInstance(context).delete("asset_images");
        DatabaseHelper.getInstance(context).delete("_scripts");
        // User-owned tables, including form and script responses, are left to cleanUserInfo, so
        // clearing the whole database also clears the user's data.
        DatabaseHelper.getInstance(context).delete("_product_script_pivots");
        cleanUserInfo(context);
    }
    
    /**
     * Clears messages, addresses, orders, cart, form and script responses and recently viewed
     * info, and can be called alone without touching catalog content.
     */
    public static void cleanUserInfo(Context context) {
        DatabaseHelper.getInstance(context).delete("broadcasts");
        DatabaseHelper.getInstance(context).delete("message_threads");
        DatabaseHelper.getInstance(context).delete("messages");
        DatabaseHelper.getInstance(context).delete("temp_messages");
        DatabaseHelper.getInstance(context).delete("user_addresses");
        DatabaseHelper.getInstance(context).delete("orders");
        DatabaseHelper.getInstance(context).delete("order_items");
        DatabaseHelper.getInstance(context).delete("order_item_statuses");
        DatabaseHelper.getInstance(context).delete("cart");
        DatabaseHelper.getInstance(context).delete("_form_response");
        DatabaseHelper.getInstance(context).delete("_script_response");
        DatabaseHelper.getInstance(context).delete("_form_answer");
        DatabaseHelper.getInstance(context).delete("categories_recent_info");
        DatabaseHelper.getInstance(context).delete("products_recent_info");
    }

}
