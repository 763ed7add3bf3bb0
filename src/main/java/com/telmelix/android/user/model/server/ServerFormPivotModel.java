/*
 * Reads links between a product and a form from JSON, tags each link with the catalog id the
 * caller supplies, and copies them into database models one for one.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBFormPivotModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFormPivotModel {
    public int product_id, catalog_id, form_id;

    /**
     * Copies all three ids as they are; no field is derived or skipped.
     */
    public DBFormPivotModel getDBModel() {
        DBFormPivotModel m = new DBFormPivotModel();
        m.product_id = product_id;
        m.catalog_id = catalog_id;
        m.form_id = form_id;
        return m;
    }

    public static ArrayList<ServerFormPivotModel> parses(JSONObject json, String name, int catalog_id) {
        return parses(JSONReader.getJSONArray(json, name), catalog_id);
    }


    /**
     * A null array gives an empty list. Every kept link gets the same catalog_id; entries that are
     * not objects, or that parse to null, are left out.
     */
    public static ArrayList<ServerFormPivotModel> parses(JSONArray json, int catalog_id) {
        ArrayList<ServerFormPivotModel> arrM = new ArrayList<>();
        if(json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject objJSON = JSONReader.getJSONObject(json, i);
                if (objJSON != null){
                    ServerFormPivotModel m = parse(objJSON, catalog_id);
                    if (m != null) {
                        arrM.add(m);
                    }
                }
            }
        }
        return arrM;
    }

    public static ServerFormPivotModel parse(JSONObject json, String name, int catalog_id) {
        return parse(JSONReader.getJSONObject(json, name), catalog_id);
    }

    /**
     * Returns null for a null object. Only product_id and form_id come from the JSON, while
     * catalog_id is the argument.
     */
    public static ServerFormPivotModel parse(JSONObject json, int catalog_id) {
        ServerFormPivotModel m = null;
        if(json != null) {
            m = new ServerFormPivotModel();
            m.product_id = JSONReader.getInt(json, "product_id");
            m.catalog_id = catalog_id;
            m.form_id = JSONReader.getInt(json, "form_id");
        }
        return m;
    }
}
