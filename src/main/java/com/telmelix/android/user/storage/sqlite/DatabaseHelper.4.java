package com.telmelix.android.user.storage.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBCloudFileModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBFormModel;
import com.telmelix.android.user.model.db.DBFormPageModel;
import com.telmelix.android.user.model.db.DBFormPivotModel;
import com.telmelix.android.user.model.db.DBFormQuestionModel;
import com.telmelix.android.user.model.db.DBMapConnectorTypeModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.db.DBResourceModel;
import com.telmelix.android.user.model.db.DBScriptModel;
import com.telmelix.android.user.model.db.DBScriptPivotModel;
import com.telmelix.android.user.model.db.DBVideoPivotModel;
import com.telmelix.android.user.storage.sqlite.BatchInsertionHelper.BatchInterface;
import com.telmelix.android.user.storage.sqlite.BatchInsertionHelper.BindData;

import java.util.ArrayList;

/**
 * Table access for catalog content and user responses. Insert methods hand a row list to
 * BatchInsertionHelper, and status updates go through ContentValues. Every write method takes the
 * writable database itself, so callers never open or pass one.
 */
class DatabaseHelper extends DatabaseHelperBase implements AppConstants {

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
}
