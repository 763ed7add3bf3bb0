/*
 * Parses a form record, its nested version, that version's archive of display text and its list of
 * page versions. getDBModel flattens the form, the version id and the archive text into one
 * database row. The form's catalog id and id are passed down through version parsing, so each page
 * version (and the questions below it) carries them.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBFormModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFormModel {
    /**
     * catalog_id and id are read from the JSON before the version is parsed, because both are
     * handed down to the pages.
     */
    public int id, catalog_id, rank;
    public boolean is_available_for_user, is_auth_required;
    public ServerFormVersionModel form_version;

    /**
     * version_id is set only when a version exists, and the archive text only when that version
     * also has an archive; otherwise those fields keep DBFormModel's defaults. form_page_versions
     * is not carried into this row; pages are converted separately through their own getDBModel.
     */
    public DBFormModel  getDBModel() {
        DBFormModel m = new DBFormModel();
        m.id = id;
        m.catalog_id = catalog_id;
        m.rank = rank;
        m.is_available_for_user = is_available_for_user;
        m.is_auth_required = is_auth_required;

        if(form_version != null) {
            m.version_id = form_version.id;

            if(form_version.form_archive != null) {
                m.form_archive_id = form_version.form_archive.id;
                m.title = form_version.form_archive.title;
                m.description = form_version.form_archive.description;
                m.button_submit = form_version.form_archive.button_submit;
                m.thankyou_title = form_version.form_archive.thankyou_title;
                m.thankyou_message = form_version.form_archive.thankyou_message;
                m.is_title_visible = form_version.form_archive.is_title_visible;
                m.footer_title = form_version.form_archive.footer_title;
                m.footer_description = form_version.form_archive.footer_description;
            }
        }

        return m;
    }

    public static ArrayList<ServerFormModel> parses(JSONObject json, String name) {
        return parses(JSONReader.getJSONArray(json, name));
    }

    /**
     * A null array gives an empty list, never null. Non-object entries and null parses are
     * skipped, so the count can be lower than the array length.
     */
    public static ArrayList<ServerFormModel> parses(JSONArray json) {
        ArrayList<ServerFormModel> arrM = new ArrayList<>();
        if(json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject objJSON = JSONReader.getJSONObject(json, i);
                if (objJSON != null){
                    ServerFormModel m = parse(objJSON);
                    if (m != null) {
                        arrM.add(m);
                    }
                }
            }
        }
        return arrM;
    }

    public static ServerFormModel parse(JSONObject json, String name) {
        return parse(JSONReader.getJSONObject(json, name));
    }

    /**
     * Returns null for a null object. catalog_id and id must be read before form_version is
     * parsed: they are passed down as arguments, and if read later both would still be 0, since
     * int fields start at zero, so every page would get catalog 0 and form 0.
     */
    public static ServerFormModel parse(JSONObject json) {
        ServerFormModel m = null;
        if(json != null) {
            m = new ServerFormModel();
            m.id = JSONReader.getInt(json, "id");
            m.catalog_id = JSONReader.getInt(json, "catalog_id");
            m.rank = JSONReader.getInt(json, "rank");
            m.form_version = ServerFormVersionModel.parse(json, "form_version", m.catalog_id, m.id);
            m.is_available_for_user = JSONReader.getBoolean(json, "is_available_for_user");
            m.is_auth_required = JSONReader.getBoolean(json, "is_auth_required");
        }
        return m;
    }

    /**
     * Public nested type linking a version id to its archive and its pages. Its parse takes the
     * catalog and form ids only to forward them to page parsing.
     */
    public static class ServerFormVersionModel {
        public int id;
        public ArrayList<ServerFormPageVersionModel> form_page_versions;
        public ServerFormArchiveModel  form_archive;

        public static ServerFormVersionModel parse(JSONObject json, String name, int catalog_id, int form_id) {
            return parse(JSONReader.getJSONObject(json, name), catalog_id, form_id);
        }

        /**
         * Returns null for a null object. The pages come from "form_page_versions" and receive the
         * caller's catalog_id and form_id unchanged.
         */
        public static ServerFormVersionModel parse(JSONObject json, int catalog_id, int form_id) {
            ServerFormVersionModel m = null;
            if(json != null) {
                m = new ServerFormVersionModel();
                m.id = JSONReader.getInt(json, "id");
                m.form_archive = ServerFormArchiveModel.parse(json, "form_archive");
                m.form_page_versions = ServerFormPageVersionModel.parses(json, "form_page_versions", catalog_id, form_id);
            }
            return m;
        }
    }

    /**
     * Private, so its values leave the outer class only through getDBModel, which copies them into
     * the database row.
     */
    private static class ServerFormArchiveModel {
        public int id, form_id;
        public String title, description, button_submit, thankyou_title, thankyou_message, footer_title, footer_description;
        public boolean is_title_visible;

        public static ServerFormArchiveModel parse(JSONObject json, String name) {
            return parse(JSONReader.getJSONObject(json, name));
        }

        /**
         * Returns null for a null object; otherwise it fills every field from its same-named key,
         * with the title flag read as a boolean.
         */
        public static ServerFormArchiveModel parse(JSONObject json) {
            ServerFormArchiveModel m = null;
            if(json != null) {
                m = new ServerFormArchiveModel();
                m.id = JSONReader.getInt(json, "id");
                m.title = JSONReader.getString(json, "title");
                m.description = JSONReader.getString(json, "description");
                m.button_submit = JSONReader.getString(json, "button_submit");
                m.form_id = JSONReader.getInt(json, "form_id");
                m.thankyou_title = JSONReader.getString(json, "thankyou_title");
                m.thankyou_message = JSONReader.getString(json, "thankyou_message");
                m.is_title_visible = JSONReader.getBoolean(json, "is_title_visible");
                m.footer_title = JSONReader.getString(json, "footer_title");
                m.footer_description = JSONReader.getString(json, "footer_description");
            }
            return m;
        }
    }
}
