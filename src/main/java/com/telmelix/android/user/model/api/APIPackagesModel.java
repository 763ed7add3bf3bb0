/*
 * Wraps a packages API response, turning the "packages" JSON array into a list of products, where
 * each array element holds its product under a "product" key.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.server.ServerProductModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class APIPackagesModel extends APIBaseModel {
    public ArrayList<ServerProductModel> products;

    public APIPackagesModel(String response) {
        super(response, true);
    }

    @Override
    void parse() {
        JSONArray jPackages = JSONReader.getJSONArray(this.jResult,"packages");
        // A missing or empty array returns at once, so products stays null, or keeps its earlier
        // contents if parse ran before.
        if(jPackages == null || jPackages.length() <= 0) return;
        int length = jPackages.length();

        if(this.products == null) this.products = new ArrayList<>(length);
        else this.products.clear();

        ServerProductModel product;
        for(int idx = 0; idx < length; idx++) {
            try {
                // An element that is not a JSON object throws here and is skipped, as is one whose
                // product parses to null, so products can be shorter than the array.
                product = ServerProductModel.parse(jPackages.getJSONObject(idx), "product");
                if(product != null) this.products.add(product);
            } catch (JSONException e) {
            }
        }
    }
}
