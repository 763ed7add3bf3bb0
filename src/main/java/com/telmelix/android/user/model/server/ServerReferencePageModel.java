package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBReferencePageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reference from a product to another product or to a category, within a reference group:
 * {id, reference_group_id, product_id, reference_id, rank}. Which of the two reference_id names
 * depends on the list it came in (reference_products or reference_categories). catalog_id comes
 * from the caller.
 */
public class ServerReferencePageModel {

    public int id;
    public int catalog_id;
    public int reference_group_id;
    public int product_id;
    public int reference_id;
    public int rank;

    public DBReferencePageModel getDBModel() {
        DBReferencePageModel model = new DBReferencePageModel();
        model.id = id;
        model.catalog_id = catalog_id;
        model.reference_group_id = reference_group_id;
        model.product_id = product_id;
        model.reference_id = reference_id;
        model.rank = rank;
        return model;
    }

    public static ArrayList<ServerReferencePageModel> parses(JSONObject object, String key, int catalog_id) {
        return parses(JSONReader.getJSONArray(object, key), catalog_id);
    }

    /**
     * Never returns null; entries that are not objects are skipped.
     */
    public static ArrayList<ServerReferencePageModel> parses(JSONArray array, int catalog_id) {
        ArrayList<ServerReferencePageModel> serverModels = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ServerReferencePageModel serverModel = parse(JSONReader.getJSONObject(array, i), catalog_id);
                if (serverModel != null) {
                    serverModels.add(serverModel);
                }
            }
        }
        return serverModels;
    }

    public static ServerReferencePageModel parse(JSONObject object, int catalog_id) {
        ServerReferencePageModel serverModel = null;
        if (object != null) {
            serverModel = new ServerReferencePageModel();
            serverModel.id = JSONReader.getInt(object, "id");
            serverModel.catalog_id = catalog_id;
            serverModel.reference_group_id = JSONReader.getInt(object, "reference_group_id");
            serverModel.product_id = JSONReader.getInt(object, "product_id");
            serverModel.reference_id = JSONReader.getInt(object, "reference_id");
            serverModel.rank = JSONReader.getInt(object, "rank");
        }
        return serverModel;
    }
}
