package com.telmelix.android.user.storage.sqlite;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBCompareGroupModel;
import com.telmelix.android.user.model.db.DBFormAnswerModel;
import com.telmelix.android.user.model.db.DBFormModel;
import com.telmelix.android.user.model.db.DBFormPageModel;
import com.telmelix.android.user.model.db.DBFormQuestionModel;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.db.DBMapTrackModel;
import com.telmelix.android.user.model.db.DBReferenceGroupModel;
import com.telmelix.android.user.model.db.DBScriptModel;
import com.telmelix.android.user.model.db.DBScriptResponseModel;
import com.telmelix.android.user.model.db.DBTypeModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads catalog content and stored user data from the local database into model objects. Every
 * query string starts with a table name and carries its own WHERE, ORDER BY and LIMIT clauses,
 * because every other query argument is passed as null.
 */
class DatabaseHelper extends DatabaseHelperBase implements AppConstants {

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
