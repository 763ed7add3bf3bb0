/*
 * Reads form question types, each an id, a title and a slug, from a JSON object or from each
 * object in a JSON array, and copies one into a database model field for field.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBFormQuestionTypeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFormQuestionTypeModel {
    public int id;
    public String title, slug;

    /**
     * A direct copy of all three fields; the slug is passed through as read, with no change.
     */
    public DBFormQuestionTypeModel getDBModel() {
        DBFormQuestionTypeModel m = new DBFormQuestionTypeModel();
        m.id = id;
        m.title = title;
        m.slug = slug;
        return m;
    }

    public static ArrayList<ServerFormQuestionTypeModel> parses(JSONObject json, String name) {
        return parses(JSONReader.getJSONArray(json, name));
    }


    /**
     * A null array yields an empty list, never null. Entries that are not objects, or that parse
     * to null, are skipped, and the array's order is kept.
     */
    public static ArrayList<ServerFormQuestionTypeModel> parses(JSONArray json) {
        ArrayList<ServerFormQuestionTypeModel> arrM = new ArrayList<>();
        if(json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject objJSON = JSONReader.getJSONObject(json, i);
                if (objJSON != null){
                    ServerFormQuestionTypeModel m = parse(objJSON);
                    if (m != null) {
                        arrM.add(m);
                    }
                }
            }
        }
        return arrM;
    }

    public static ServerFormQuestionTypeModel parse(JSONObject json, String name) {
        return parse(JSONReader.getJSONObject(json, name));
    }

    /**
     * Returns null only for a null object; otherwise id, title and slug are each read from their
     * same-named key.
     */
    public static ServerFormQuestionTypeModel parse(JSONObject json) {
        ServerFormQuestionTypeModel m = null;
        if(json != null) {
            m = new ServerFormQuestionTypeModel();
            m.id = JSONReader.getInt(json, "id");
            m.title = JSONReader.getString(json, "title");
            m.slug = JSONReader.getString(json, "slug");
        }
        return m;
    }
}
