package com.telmelix.android.user.storage.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCountryModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBOrderItemModel;
import com.telmelix.android.user.model.db.DBOrderItemStatusModel;
import com.telmelix.android.user.model.db.DBOrderModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBResourceTypeModel;
import com.telmelix.android.user.model.db.DBStateModel;
import com.telmelix.android.user.model.db.DBUserAddressModel;
import com.telmelix.android.user.model.ui.DisplayModel;
import com.telmelix.android.user.model.ui.SearchResultSourceType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every reader here passes the whole "table WHERE ... ORDER BY ..." text as the table argument of
 * query(). With null columns and no other clauses, SQLiteDatabase builds "SELECT * FROM " followed
 * by that text. Callers must therefore start the string with the table name, and the filter and
 * order must follow it.
 */
class DatabaseHelper extends DatabaseHelperBase implements AppConstants {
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
}
