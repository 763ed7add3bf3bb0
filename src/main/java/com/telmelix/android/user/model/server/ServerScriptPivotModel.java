/*
 * Turns the product-to-script links in a response into ServerScriptPivotModel objects and then
 * DBScriptPivotModel rows. parses fetches the array, calls parse per entry with the caller's
 * catalog_id, skips null results and keeps array order. getDBModel then copies the three fields
 * into a new row.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBScriptPivotModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Join row that links a product to a script: {product_id, script_id}. catalog_id comes from the
 * caller.
 */
public class ServerScriptPivotModel {

    /**
     * There is no id field; a link is identified only by its product_id and script_id pair, so two
     * equal entries give two equal models.
     */
    public int product_id;
    public int catalog_id;
    public int script_id;

    public DBScriptPivotModel getDBModel() {
        DBScriptPivotModel model = new DBScriptPivotModel();
        model.product_id = product_id;
        model.catalog_id = catalog_id;
        model.script_id = script_id;
        return model;
    }

    /**
     * key names the array inside object, and catalog_id is applied to every link parsed from it.
     */
    public static ArrayList<ServerScriptPivotModel> parses(JSONObject object, String key, int catalog_id) {
        return parses(JSONReader.getJSONArray(object, key), catalog_id);
    }

    /**
     * Never returns null; entries that are not objects are skipped.
     */
    public static ArrayList<ServerScriptPivotModel> parses(JSONArray array, int catalog_id) {
        ArrayList<ServerScriptPivotModel> serverModels = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ServerScriptPivotModel serverModel = parse(JSONReader.getJSONObject(array, i), catalog_id);
                if (serverModel != null) {
                    serverModels.add(serverModel);
                }
            }
        }
        return serverModels;
    }

    public static ServerScriptPivotModel parse(JSONObject object, int catalog_id) {
        ServerScriptPivotModel serverModel = null;
        if (object != null) {
            serverModel = new ServerScriptPivotModel();
            // Taken from the argument, so it is the same value for every entry in one parses call.
            serverModel.catalog_id = catalog_id;
            serverModel.product_id = JSONReader.getInt(object, "product_id");
            serverModel.script_id = JSONReader.getInt(object, "script_id");
        }
        return serverModel;
    }
}
