package com.telmelix.android.user.storage.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCountryModel;
import com.telmelix.android.user.model.db.DBFormAnswerModel;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.db.DBOrderItemModel;
import com.telmelix.android.user.model.db.DBOrderItemStatusModel;
import com.telmelix.android.user.model.db.DBOrderModel;
import com.telmelix.android.user.model.db.DBResourceTypeModel;
import com.telmelix.android.user.model.db.DBScriptResponseModel;
import com.telmelix.android.user.model.db.DBStateModel;
import com.telmelix.android.user.model.db.DBUserAddressModel;
import com.telmelix.android.user.model.db.DBVideoModel;

import java.util.ArrayList;

/**
 * Write operations for the local SQLite store. Each bulk insert gives
 * BatchInsertionHelper.insertBatch a table name, an ordered column list and a per-row binder, and
 * returns the count the helper reports. Each single-row insert wraps its row in a one-element list
 * and reuses the bulk path.
 */
class DatabaseHelper extends DatabaseHelperBase implements AppConstants {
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
                    bindDataList.add(new BatchInsertionHelper.BindData(rowData.id));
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


}
