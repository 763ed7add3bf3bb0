package com.telmelix.android.user.storage.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCategoryProductPivotModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMessageBroadcastUserModel;
import com.telmelix.android.user.model.db.DBMessageModel;
import com.telmelix.android.user.model.db.DBMessageThreadModel;
import com.telmelix.android.user.model.db.DBReferencePageModel;
import com.telmelix.android.user.model.db.DBResourceModel;
import com.telmelix.android.user.model.db.DBUserAddressModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.ui.utils.VideoHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads rows of local SQLite tables into model objects. Each public query builds a "table WHERE
 * ... ORDER BY ..." string and hands it to a private reader for that table. The ids are ints, so
 * the concatenated text holds only digits and an optional minus sign.
 * android.database.SQLException is unchecked, so the throws clauses do not force callers to catch
 * it.
 */
class DatabaseHelper extends DatabaseHelperBase implements AppConstants {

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

}
