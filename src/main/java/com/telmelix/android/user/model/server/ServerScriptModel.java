/*
 * Reads a catalog's scripts from a JSON response into ServerScriptModel objects and copies each
 * into a DBScriptModel. parses(JSONObject, key) takes the array under key and passes it to
 * parses(JSONArray), which calls parse per entry and keeps the non-null results in array order.
 * Unlike the resource and specification parsers, this one reads catalog_id from each JSON entry
 * rather than taking it as an argument.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBScriptModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Script of a catalog: {id, catalog_id, published_at, rank, title, code, is_available_for_user},
 * where code is the HTML page the script screen runs.
 */
public class ServerScriptModel {

    public int id;
    public int catalog_id;
    /**
     * Stored as the server's string; no date parsing happens here.
     */
    public String published_at;
    public int rank;
    public String title;
    /**
     * The whole page text, copied into the row unchanged.
     */
    public String code;
    public boolean is_available_for_user;

    public DBScriptModel getDBModel() {
        DBScriptModel model = new DBScriptModel();
        model.id = id;
        model.catalog_id = catalog_id;
        model.published_at = published_at;
        model.rank = rank;
        model.title = title;
        model.code = code;
        model.is_available_for_user = is_available_for_user;
        return model;
    }

    public static ArrayList<ServerScriptModel> parses(JSONObject object, String key) {
        return parses(JSONReader.getJSONArray(object, key));
    }

    /**
     * Never returns null; entries that are not objects are skipped.
     */
    public static ArrayList<ServerScriptModel> parses(JSONArray array) {
        ArrayList<ServerScriptModel> serverModels = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ServerScriptModel serverModel = parse(JSONReader.getJSONObject(array, i));
                if (serverModel != null) {
                    serverModels.add(serverModel);
                }
            }
        }
        return serverModels;
    }

    public static ServerScriptModel parse(JSONObject object) {
        ServerScriptModel serverModel = null;
        if (object != null) {
            serverModel = new ServerScriptModel();
            serverModel.id = JSONReader.getInt(object, "id");
            serverModel.catalog_id = JSONReader.getInt(object, "catalog_id");
            serverModel.published_at = JSONReader.getString(object, "published_at");
            serverModel.rank = JSONReader.getInt(object, "rank");
            serverModel.title = JSONReader.getString(object, "title");
            serverModel.code = JSONReader.getString(object, "code");
            // No default is passed, so a missing key gets whatever JSONReader.getBoolean's
            // two-argument form returns, not the true that ServerResourceModel passes for its own
            // flag.
            serverModel.is_available_for_user = JSONReader.getBoolean(object, "is_available_for_user");
        }
        return serverModel;
    }
}
