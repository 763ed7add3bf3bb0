/*
 * Parses a product's specification lines from JSON into ServerSpecificationModel objects and
 * converts each into a DBSpecificationModel row. A caller gives the response object and key, or
 * the array, plus the catalog id. parses calls parse for each entry with that id, drops null
 * results and keeps the array order, and getDBModel copies all six fields into a new row.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBSpecificationModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Specification line of a product: {id, product_id, title, specification, rank}. catalog_id comes
 * from the caller.
 */
public class ServerSpecificationModel {

    public int id;
    /**
     * Filled from the parse argument, while product_id comes from the JSON entry.
     */
    public int catalog_id;
    public int product_id;
    public String title;
    public String specification;
    /**
     * Copied as received; nothing here sorts by it, so display order is up to whoever reads the
     * rows.
     */
    public int rank;

    public DBSpecificationModel getDBModel() {
        DBSpecificationModel model = new DBSpecificationModel();
        model.id = id;
        model.catalog_id = catalog_id;
        model.product_id = product_id;
        model.title = title;
        model.specification = specification;
        model.rank = rank;
        return model;
    }

    public static ArrayList<ServerSpecificationModel> parses(JSONObject object, String key, int catalog_id) {
        return parses(JSONReader.getJSONArray(object, key), catalog_id);
    }

    /**
     * Never returns null; entries that are not objects are skipped.
     */
    public static ArrayList<ServerSpecificationModel> parses(JSONArray array, int catalog_id) {
        ArrayList<ServerSpecificationModel> serverModels = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ServerSpecificationModel serverModel = parse(JSONReader.getJSONObject(array, i), catalog_id);
                if (serverModel != null) {
                    serverModels.add(serverModel);
                }
            }
        }
        return serverModels;
    }

    public static ServerSpecificationModel parse(JSONObject object, int catalog_id) {
        ServerSpecificationModel serverModel = null;
        if (object != null) {
            serverModel = new ServerSpecificationModel();
            serverModel.id = JSONReader.getInt(object, "id");
            serverModel.catalog_id = catalog_id;
            serverModel.product_id = JSONReader.getInt(object, "product_id");
            serverModel.title = JSONReader.getString(object, "title");
            serverModel.specification = JSONReader.getString(object, "specification");
            serverModel.rank = JSONReader.getInt(object, "rank");
        }
        // Null only when object was null; parses relies on that to skip such entries.
        return serverModel;
    }
}
