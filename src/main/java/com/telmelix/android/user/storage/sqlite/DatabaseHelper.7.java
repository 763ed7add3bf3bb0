package com.telmelix.android.user.storage.sqlite;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBMessageThreadModel;
import com.telmelix.android.user.model.db.DBOrderItemModel;
import com.telmelix.android.user.model.db.DBOrderModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBReferencePageModel;
import com.telmelix.android.user.model.db.DBResourceModel;
import com.telmelix.android.user.model.db.DBSpecificationModel;
import com.telmelix.android.user.model.ui.ColumnModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Query helpers for products, packages, specifications and resources. Most methods build SQL text
 * by string concatenation and read rows back into model objects.
 */
class DatabaseHelper extends DatabaseHelperBase implements AppConstants {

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

}
