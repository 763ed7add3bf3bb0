package com.telmelix.android.user.storage.sqlite;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBReferencePageModel;
import com.telmelix.android.user.model.ui.ColumnModel;
import com.telmelix.android.user.model.ui.DisplayModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

class DatabaseHelper extends DatabaseHelperBase implements AppConstants {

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
    public ArrayList<DisplayModel> getSearchDisplayList(int catalogId, int limit, String searchText) throws SQLException {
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
        Cursor cursor = getSearchRawCursor(catalogId, limit, columns, searchText, true);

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
}
