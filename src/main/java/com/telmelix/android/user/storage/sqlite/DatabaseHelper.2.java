package com.telmelix.android.user.storage.sqlite;

import android.content.ContentValues;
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
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBReferencePageModel;
import com.telmelix.android.user.model.db.DBSpecificationModel;
import com.telmelix.android.user.model.db.DBUserAddressModel;

import java.util.ArrayList;

/**
 * Writes downloaded rows into the local tables. Every list insert gives the batch helper a table
 * name, a column list and a way to bind one row. The values bound for a row must match the columns
 * one for one and in the same order.
 */
class DatabaseHelper extends DatabaseHelperBase implements AppConstants {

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
}
