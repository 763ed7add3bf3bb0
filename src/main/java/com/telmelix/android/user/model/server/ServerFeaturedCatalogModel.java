/*
 * Reads featured catalog entries, each an id, a rank and a nested catalog, from JSON objects or
 * arrays. getDBModel turns an entry into a database catalog model by delegating to the nested
 * catalog.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCatalogModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFeaturedCatalogModel {
    public int id, rank;
    public ServerCatalogModel catalog;

    /**
     * When a catalog is present, the blank model made first is thrown away and the catalog's own
     * database model is returned, so this entry's id and rank are not carried over. Without a
     * catalog, it returns an empty DBCatalogModel, not null.
     */
    public DBCatalogModel getDBModel() {
        DBCatalogModel m = new DBCatalogModel();
        if(catalog != null) {
            m = catalog.getDBModel();
        }
        return m;
    }


    public static ServerFeaturedCatalogModel parse(JSONObject json, String name) {
        return parse(JSONReader.getJSONObject(json, name));
    }

    public static ServerFeaturedCatalogModel parse(JSONObject json) {
        ServerFeaturedCatalogModel m = null;
        if(json != null) {
            m = new ServerFeaturedCatalogModel();
            m.id = JSONReader.getInt(json, "id");
            m.rank = JSONReader.getInt(json, "rank");
            // The catalog is read from the nested "catalog" key of the same object that holds id
            // and rank.
            m.catalog = ServerCatalogModel.parse(json, "catalog");
        }
        return m;
    }

    public static ArrayList<ServerFeaturedCatalogModel> parses(JSONObject json, String name) {
        return parses(JSONReader.getJSONArray(json, name));
    }


    /**
     * A null array yields an empty list. Entries that are not objects, or that parse to null, are
     * skipped, and the array's order is kept.
     */
    public static ArrayList<ServerFeaturedCatalogModel> parses(JSONArray json) {
        ArrayList<ServerFeaturedCatalogModel> arrM = new ArrayList<>();
        if(json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject objJSON = JSONReader.getJSONObject(json, i);
                if (objJSON != null){
                    ServerFeaturedCatalogModel m = parse(objJSON);
                    if (m != null) {
                        arrM.add(m);
                    }
                }
            }
        }
        return arrM;
    }
}
