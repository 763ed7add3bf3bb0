/*
 * Holds one link between a category and a product and converts it to a
 * DBCategoryProductPivotModel. The catalog id is not read from the JSON. Every parse and parses
 * overload takes it as a parameter and stamps it on each pivot, while category_id and product_id
 * come from the object itself.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCategoryProductPivotModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCategoryProductPivotModel {

    public int catalog_id;
    public int category_id;
    public int product_id;

    public DBCategoryProductPivotModel getDBModel() {
        DBCategoryProductPivotModel model = new DBCategoryProductPivotModel();
        model.catalog_id = this.catalog_id;
        model.category_id = this.category_id;
        model.product_id = this.product_id;
        return model;
    }

    /* parser */

    public static ServerCategoryProductPivotModel parse(JSONObject object, String key, int catalog_id){
        return parse(JSONReader.getJSONObject(object, key), catalog_id);
    }

    /**
     * Returns null for a null object. Otherwise catalog_id is the caller's value, so parsing
     * {category_id: 3, product_id: 7} with catalog_id 12 gives the pivot (12, 3, 7).
     */
    public static ServerCategoryProductPivotModel parse(JSONObject object, int catalog_id) {
        ServerCategoryProductPivotModel serverModel = null;
        if(object != null) {
            serverModel = new ServerCategoryProductPivotModel();
            serverModel.catalog_id = catalog_id;
            serverModel.category_id = JSONReader.getInt(object, "category_id");
            serverModel.product_id = JSONReader.getInt(object, "product_id");
        }
        return serverModel;
    }

    public static ArrayList<ServerCategoryProductPivotModel> parses(JSONObject object, String key, int catalog_id) {
        return parses(JSONReader.getJSONArray(object, key), catalog_id);
    }

    /**
     * Passes the same catalog_id to every element. Elements that give no object are skipped, and a
     * missing array gives an empty list.
     */
    public static ArrayList<ServerCategoryProductPivotModel> parses(JSONArray array, int catalog_id) {
        ArrayList<ServerCategoryProductPivotModel> serverModels = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                JSONObject jsonObject = JSONReader.getJSONObject(array, i);
                if(jsonObject != null) {
                    ServerCategoryProductPivotModel serverModel = parse(jsonObject, catalog_id);
                    if(serverModel != null) {
                        serverModels.add(serverModel);
                    }
                }
            }
        }
        return serverModels;
    }
}
