/*
 * Parses the page versions of a form, each carrying a page archive with title and description, and
 * the question versions on that page. The catalog and form ids come from the caller rather than
 * the JSON, and are passed on to question parsing together with the page id taken from the
 * archive. getDBModel turns one page version into a database page row.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBFormPageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFormPageVersionModel {
    public int  id, catalog_id, form_id;
    public ServerFormPageArchiveModel  form_page_archive;
    public ArrayList<ServerFormQuestionVersionModel> form_question_versions;

    /**
     * The row's id is the archive's form_page_id, while this version's own id goes into
     * form_page_version_id. Without an archive, id, form_page_archive_id, title and description
     * keep DBFormPageModel's defaults. Question versions are not included in this row.
     */
    public DBFormPageModel getDBModel() {
        DBFormPageModel m = new DBFormPageModel();
        m.form_page_version_id = id;
        m.catalog_id = catalog_id;
        m.form_id = form_id;
        if(form_page_archive != null) {
            m.id = form_page_archive.form_page_id;
            m.form_page_archive_id = form_page_archive.id;
            m.title = form_page_archive.title;
            m.description = form_page_archive.description;
        }
        return m;
    }

    public static ArrayList<ServerFormPageVersionModel> parses(JSONObject json, String name, int catalog_id, int form_id) {
        return parses(JSONReader.getJSONArray(json, name), catalog_id, form_id);
    }

    /**
     * A null array yields an empty list. Each kept entry receives the same catalog_id and form_id,
     * and non-object or null entries are dropped.
     */
    public static ArrayList<ServerFormPageVersionModel> parses(JSONArray json, int catalog_id, int form_id) {
        ArrayList<ServerFormPageVersionModel> arrM = new ArrayList<>();
        if(json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject objJSON = JSONReader.getJSONObject(json, i);
                if (objJSON != null){
                    ServerFormPageVersionModel m = parse(objJSON, catalog_id, form_id);
                    if (m != null) {
                        arrM.add(m);
                    }
                }
            }
        }
        return arrM;
    }

    public static ServerFormPageVersionModel parse(JSONObject json, String name, int catalog_id, int form_id) {
        return parse(JSONReader.getJSONObject(json, name), catalog_id, form_id);
    }

    /**
     * Returns null for a null object. The archive is parsed first, because the question versions
     * need the page id it holds.
     */
    public static ServerFormPageVersionModel parse(JSONObject json, int catalog_id, int form_id) {
        ServerFormPageVersionModel m = null;
        if(json != null) {
            m = new ServerFormPageVersionModel();
            m.id = JSONReader.getInt(json, "id");
            m.catalog_id = catalog_id;
            m.form_id = form_id;
            m.form_page_archive = ServerFormPageArchiveModel.parse(json, "form_page_archive");

            // Holds the archive's form_page_id, not the archive's own id; it stays 0 when the JSON
            // has no archive, so the questions are then tagged with page 0.
            int formPageArchiveId = 0;
            if(m.form_page_archive != null) {
                formPageArchiveId = m.form_page_archive.form_page_id;
            }

            // Each question version receives the catalog, form and page ids, giving it the same
            // three keys its page's database row uses.
            m.form_question_versions = ServerFormQuestionVersionModel.parses(json, "form_question_versions", catalog_id, form_id, formPageArchiveId);
        }
        return m;
    }

    /**
     * Private, so its values leave the outer class only through getDBModel and the page id handed
     * to the questions.
     */
    private static class ServerFormPageArchiveModel {
        public int id, form_page_id;
        public String title, description;

        public static ServerFormPageArchiveModel parse(JSONObject json, String name) {
            return parse(JSONReader.getJSONObject(json, name));
        }

        public static ServerFormPageArchiveModel parse(JSONObject json) {
            ServerFormPageArchiveModel m = null;
            if(json != null) {
                m = new ServerFormPageArchiveModel();
                m.id = JSONReader.getInt(json, "id");
                m.title = JSONReader.getString(json, "title");
                m.description = JSONReader.getString(json, "description");
                m.form_page_id = JSONReader.getInt(json, "form_page_id");
            }
            return m;
        }
    }
}
