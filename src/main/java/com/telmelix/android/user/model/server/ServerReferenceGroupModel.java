/*
 * Turns a JSON array of reference groups into ServerReferenceGroupModel objects and then into
 * DBReferenceGroupModel rows. parses(JSONObject, key) pulls the array out of a response and hands
 * it to parses(JSONArray), which calls parse once per entry and keeps the non-null results in
 * array order. getDBModel is then called on each result. catalog_id is read from each JSON entry,
 * not passed in.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBReferenceGroupModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reference group of a catalog ({id, catalog_id, title, rank}), copied one to one into
 * DBReferenceGroupModel.
 */
public class ServerReferenceGroupModel {

    public int id;
    public int catalog_id;
    public String title;
    public int rank;

    /**
     * Builds a new DB model on each call, so the caller may change it without touching this
     * object.
     */
    public DBReferenceGroupModel getDBModel() {
        DBReferenceGroupModel model = new DBReferenceGroupModel();
        model.id = this.id;
        model.catalog_id = this.catalog_id;
        model.title = this.title;
        model.rank = this.rank;
        return model;
    }

    /* parser */

    public static ArrayList<ServerReferenceGroupModel> parses(JSONObject object, String key) {
        return parses(JSONReader.getJSONArray(object, key));
    }

    /**
     * Never returns null. Entries that are not objects are dropped.
     */
    public static ArrayList<ServerReferenceGroupModel> parses(JSONArray array) {
        ArrayList<ServerReferenceGroupModel> serverModels = new ArrayList<>();
        // With a null array the loop is skipped and the empty list is returned.
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                // Example: three entries where JSONReader gives null for the second produce a
                // two-element list holding the first and third, still in that order.
                ServerReferenceGroupModel serverModel = parse(JSONReader.getJSONObject(array, i));
                if (serverModel != null) {
                    serverModels.add(serverModel);
                }
            }
        }
        return serverModels;
    }

    /**
     * Returns null for a null object.
     */
    public static ServerReferenceGroupModel parse(JSONObject object) {
        ServerReferenceGroupModel serverModel = null;
        if (object != null) {
            serverModel = new ServerReferenceGroupModel();
            serverModel.id = JSONReader.getInt(object, "id");
            serverModel.catalog_id = JSONReader.getInt(object, "catalog_id");
            serverModel.title = JSONReader.getString(object, "title");
            serverModel.rank = JSONReader.getInt(object, "rank");
        }
        return serverModel;
    }
}
