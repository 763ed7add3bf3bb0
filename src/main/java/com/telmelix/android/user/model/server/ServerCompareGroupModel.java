/*
 * Parses compare groups from server JSON and converts each one to a DBCompareGroupModel holding
 * id, catalog_id and title. The array overload of parses walks the array and calls parse on each
 * object, and parse returns null for a null input.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCompareGroupModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCompareGroupModel {

    public int id;
    public int catalog_id;
    public String title;

    /**
     * Builds a new DB model on each call, copying the three fields unchanged.
     */
    public DBCompareGroupModel getDBModel() {
        DBCompareGroupModel model = new DBCompareGroupModel();
        model.id = this.id;
        model.catalog_id = this.catalog_id;
        model.title = this.title;
        return model;
    }

    /* parser */

    public static ArrayList<ServerCompareGroupModel> parses(JSONObject object, String key) {
        return parses(JSONReader.getJSONArray(object, key));
    }

    /**
     * Always returns a list: a missing array gives an empty one, and elements for which JSONReader
     * gives no object are left out, so four elements with one such entry give three groups.
     */
    public static ArrayList<ServerCompareGroupModel> parses(JSONArray array) {
        ArrayList<ServerCompareGroupModel> serverModels = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                JSONObject jsonObject = JSONReader.getJSONObject(array, i);
                if(jsonObject != null) {
                    ServerCompareGroupModel serverModel = parse(jsonObject);
                    if(serverModel != null) {
                        serverModels.add(serverModel);
                    }
                }
            }
        }
        return serverModels;
    }

    public static ServerCompareGroupModel parse(JSONObject object, String key){
        return parse(JSONReader.getJSONObject(object, key));
    }

    public static ServerCompareGroupModel parse(JSONObject object) {
        ServerCompareGroupModel serverModel = null;
        if(object != null) {
            serverModel = new ServerCompareGroupModel();
            serverModel.id = JSONReader.getInt(object, "id");
            serverModel.catalog_id = JSONReader.getInt(object, "catalog_id");
            serverModel.title = JSONReader.getString(object, "title");
        }
        return serverModel;
    }
}
