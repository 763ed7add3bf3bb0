/*
 * Parses a catalog's packages from server JSON into ServerPackageModel objects and converts each
 * into a DBPackageModel row. The catalog id comes from the caller rather than the JSON. All the
 * listed quantity fields are parsed, but the row receives only the derived min and max, not
 * min_quantity or max_quantity. It also receives neither created_at nor creator_user_id.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBPackageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerPackageModel {

    public int id;
    /**
     * Filled from the catalogId argument, not from the JSON.
     */
    public int catalog_id;
    public String created_at;
    public String hash_id;
    public int creator_user_id;
    public int product_id;
    public int rank;
    public String title;
    public double price;
    public int min_quantity;
    public int max_quantity;
    public int derived_min_quantity;
    public int derived_max_quantity;

    public static ArrayList<ServerPackageModel> parses(JSONObject jsonObject, String key, int catalogId) {
        return parses(JSONReader.getJSONArray(jsonObject, key), catalogId);
    }

    /**
     * Keeps array order and skips entries that are not objects. A null array gives an empty list
     * rather than null.
     */
    public static ArrayList<ServerPackageModel> parses(JSONArray jsonArray, int catalogId) {
        ArrayList<ServerPackageModel> response = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerPackageModel model = parse(jsonObject, catalogId);
                    if (model != null) {
                        response.add(model);
                    }
                }
            }
        }
        return response;
    }

    public static ServerPackageModel parse(JSONObject jsonObject, String key, int catalogId) {
        return parse(JSONReader.getJSONObject(jsonObject, key), catalogId);
    }

    /**
     * Returns null for null input. The keyed overload passes a null child straight through to
     * this.
     */
    public static ServerPackageModel parse(JSONObject jsonObject, int catalogId) {
        ServerPackageModel response = null;
        if (jsonObject != null) {
            response = new ServerPackageModel();
            response.id = JSONReader.getInt(jsonObject, "id");
            response.catalog_id = catalogId;
            response.created_at = JSONReader.getString(jsonObject, "created_at");
            response.hash_id = JSONReader.getString(jsonObject, "hash_id");
            response.creator_user_id = JSONReader.getInt(jsonObject, "creator_user_id");
            response.product_id = JSONReader.getInt(jsonObject, "product_id");
            response.rank = JSONReader.getInt(jsonObject, "rank");
            response.title = JSONReader.getString(jsonObject, "title");
            response.price = JSONReader.getDouble(jsonObject, "price");
            response.min_quantity = JSONReader.getInt(jsonObject, "min_quantity");
            response.max_quantity = JSONReader.getInt(jsonObject, "max_quantity");
            // The derived bounds are read separately from min_quantity and max_quantity, and they
            // are the ones carried into the row.
            response.derived_min_quantity = JSONReader.getInt(jsonObject, "derived_min_quantity");
            response.derived_max_quantity = JSONReader.getInt(jsonObject, "derived_max_quantity");
        }
        return response;
    }

    /**
     * Builds a new row on each call. For example, a package with price 49.5 and derived bounds 1
     * to 10 yields a row with those same three values, plus the same id, catalog, product, title,
     * hash and rank.
     */
    public DBPackageModel getDBModel() {
        DBPackageModel model = new DBPackageModel();

        model.id = id;
        model.catalog_id = catalog_id;
        model.product_id = product_id;
        model.title = title;
        model.price = price;
        model.hash_id = hash_id;
        model.rank = rank;
        model.derived_min_quantity = derived_min_quantity;
        model.derived_max_quantity = derived_max_quantity;

        return model;
    }
}
