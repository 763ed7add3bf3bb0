/*
 * Turns a server JSON object or array into state records, each possibly carrying a nested country
 * parsed by ServerCountryModel. getDBModel copies the flat fields into a DBStateModel for local
 * storage. The keyed overloads only look up the child object or array and hand it to the plain
 * parse or parses, so all field mapping sits in parse(JSONObject).
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBStateModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerStateModel {
    public int id;
    public int country_id;
    public String title;
    public ServerCountryModel country;

    public static ServerStateModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    /**
     * The nested country is not copied: only id, country_id and title reach the database model, so
     * anything held in country is dropped on conversion.
     */
    public DBStateModel getDBModel() {
        DBStateModel model = new DBStateModel();
        model.id = id;
        model.country_id = country_id;
        model.title = title;
        return model;
    }

    /**
     * Returns null when given null, so a parent object with no "state" key ends up with a null
     * state field.
     */
    public static ServerStateModel parse(JSONObject jsonObject) {
        ServerStateModel model = null;
        if (jsonObject != null) {
            model = new ServerStateModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.country_id = JSONReader.getInt(jsonObject, "country_id");
            model.title = JSONReader.getString(jsonObject, "title");
            model.country = ServerCountryModel.parse(jsonObject, "country");
        }
        return model;
    }

    public static ArrayList<ServerStateModel> parses(JSONObject jsonObject, String key) {
        return parses(JSONReader.getJSONArray(jsonObject, key));
    }

    /**
     * A null array gives an empty list rather than null, and entries for which JSONReader yields
     * no object are skipped, so the list can be shorter than the array.
     */
    public static ArrayList<ServerStateModel> parses(JSONArray jsonArray) {
        ArrayList<ServerStateModel> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerStateModel model = parse(jsonObject);
                    if (model != null) {
                        list.add(model);
                    }
                }
            }
        }
        return list;
    }
}
