/*
 * Turns server JSON for form question versions into objects, and then into DBFormQuestionModel
 * rows. The list parser walks a JSON array and calls the single-object parser on each element. It
 * skips null elements and null results, so the list it returns is never null but may be empty. The
 * catalog, form and page ids are not read from the JSON; the caller passes them in and each item
 * gets them. The question content sits in a nested private archive object, and getDBModel flattens
 * its fields into the same row as the version id.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBFormQuestionModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFormQuestionVersionModel {
    public int id;
    public int catalog_id;
    public int form_id;
    public int form_page_id;
    public ServerFormQuestionArchiveModel form_question_archive;

    /**
     * Looks up the array under key with JSONReader and delegates; if that lookup gives null, the
     * result is an empty list.
     */
    public static ArrayList<ServerFormQuestionVersionModel> parses(JSONObject jsonObject, String key, int catalog_id, int form_id, int form_page_id) {
        return parses(JSONReader.getJSONArray(jsonObject, key), catalog_id, form_id, form_page_id);
    }

    public static ArrayList<ServerFormQuestionVersionModel> parses(JSONArray jsonArray, int catalog_id, int form_id, int form_page_id) {
        ArrayList<ServerFormQuestionVersionModel> ret = new ArrayList<>();
        if (jsonArray != null) {
            // Walks the indexes in order, so the list keeps the server's order, minus any skipped
            // entries.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerFormQuestionVersionModel serverFormQuestionVersionModel = parse(jsonObject, catalog_id, form_id, form_page_id);
                    if (serverFormQuestionVersionModel != null) {
                        ret.add(serverFormQuestionVersionModel);
                    }
                }
            }
        }
        return ret;
    }

    public static ServerFormQuestionVersionModel parse(JSONObject jsonObject, String key, int catalog_id, int form_id, int form_page_id) {
        return parse(JSONReader.getJSONObject(jsonObject, key), catalog_id, form_id, form_page_id);
    }

    /**
     * Returns null only when the object is null. Otherwise id comes from "id" and the three parent
     * ids come from the arguments.
     */
    public static ServerFormQuestionVersionModel parse(JSONObject jsonObject, int catalog_id, int form_id, int form_page_id) {
        ServerFormQuestionVersionModel ret = null;
        if (jsonObject != null) {
            ret = new ServerFormQuestionVersionModel();
            ret.id = JSONReader.getInt(jsonObject, "id");
            ret.catalog_id = catalog_id;
            ret.form_id = form_id;
            ret.form_page_id = form_page_id;
            // If JSONReader gives null for the nested "form_question_archive" object, this field
            // stays null and getDBModel leaves the question content unset.
            ret.form_question_archive = ServerFormQuestionArchiveModel.parse(jsonObject, "form_question_archive");
        }
        return ret;
    }

    /**
     * Builds a new row on each call. For example, version 7 with archive {id 30, form_question_id
     * 12} gives a row with id 12, form_question_archive_id 30 and form_question_version_id 7.
     */
    public DBFormQuestionModel getDBModel() {
        DBFormQuestionModel ret = new DBFormQuestionModel();
        ret.form_question_version_id = id;
        ret.catalog_id = catalog_id;
        ret.form_id = form_id;
        ret.form_page_id = form_page_id;
        if (form_question_archive != null) {
            // The stored question id is the archived question's id, not this version's id
            ret.form_question_archive_id = form_question_archive.id;
            ret.id = form_question_archive.form_question_id;
            ret.form_question_type_id = form_question_archive.form_question_type_id;
            ret.title = form_question_archive.title;
            ret.description = form_question_archive.description;
            ret.is_required = form_question_archive.is_required;
            ret.config = form_question_archive.config;
        }
        return ret;
    }

    /**
     * Holds the archived copy of one question. Only the outer class reaches it, through parse.
     */
    private static class ServerFormQuestionArchiveModel {
        public int id;
        public int form_question_type_id;
        public String title;
        public String description;
        public boolean is_required;
        public String config;
        public int form_question_id;

        public static ServerFormQuestionArchiveModel parse(JSONObject jsonObject, String key) {
            return parse(JSONReader.getJSONObject(jsonObject, key));
        }

        public static ServerFormQuestionArchiveModel parse(JSONObject jsonObject) {
            ServerFormQuestionArchiveModel ret = null;
            if (jsonObject != null) {
                ret = new ServerFormQuestionArchiveModel();
                ret.id = JSONReader.getInt(jsonObject, "id");
                ret.form_question_type_id = JSONReader.getInt(jsonObject, "form_question_type_id");
                ret.title = JSONReader.getString(jsonObject, "title");
                ret.description = JSONReader.getString(jsonObject, "description");
                ret.is_required = JSONReader.getBoolean(jsonObject, "is_required");
                // config is kept as the raw string from the JSON and is not parsed here.
                ret.config = JSONReader.getString(jsonObject, "config");
                ret.form_question_id = JSONReader.getInt(jsonObject, "form_question_id");
            }
            return ret;
        }
    }
}
