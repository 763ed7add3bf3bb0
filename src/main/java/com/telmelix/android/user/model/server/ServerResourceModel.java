/*
 * Maps a product's resource records from JSON into ServerResourceModel objects and then into
 * DBResourceModel rows. A caller passes the response object and key, or the array directly, along
 * with the catalog id. parses walks the array, calls parse per entry with that same catalog id,
 * and drops null results. getDBModel then copies every field unchanged, so the whole url and its
 * split parts are kept side by side with no check that they agree.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBResourceModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Resource (link) of a product. The server sends the url whole and split into its parts
 * (url_scheme ... url_fragment); both are stored as given. button is the button style JSON
 * (ResourceButtonData). catalog_id comes from the caller.
 */
public class ServerResourceModel {

    public int id;
    /**
     * Not read from the JSON; set from the catalog_id argument passed to parse.
     */
    public int catalog_id;
    /**
     * Kept as the string the server sent; nothing here parses it as a date.
     */
    public String created_at;
    public int creator_user_id;
    public int product_id;
    public int resource_type_id;
    public String hash_id;
    public boolean is_url_action_external;
    public boolean is_available_for_user;
    public int rank;
    public String title;
    public String url;
    public String url_scheme;
    public String url_user;
    public String url_pass;
    public String url_host;
    public String url_port;
    /**
     * Held as a string like the other url parts, not as a number.
     */
    public String url_path;
    public String url_query;
    public String url_fragment;
    /**
     * Raw JSON text of the button style, stored unparsed for later reading.
     */
    public String button;

    /**
     * Copies all twenty-one fields into a new DBResourceModel; a field added to this class must
     * also be added here or the row will not carry it.
     */
    public DBResourceModel getDBModel() {
        DBResourceModel model = new DBResourceModel();
        model.id = id;
        model.catalog_id = catalog_id;
        model.created_at = created_at;
        model.creator_user_id = creator_user_id;
        model.product_id = product_id;
        model.resource_type_id = resource_type_id;
        model.hash_id = hash_id;
        model.is_url_action_external = is_url_action_external;
        model.is_available_for_user = is_available_for_user;
        model.rank = rank;
        model.title = title;
        model.url = url;
        model.url_scheme = url_scheme;
        model.url_user = url_user;
        model.url_pass = url_pass;
        model.url_host = url_host;
        model.url_port = url_port;
        model.url_path = url_path;
        model.url_query = url_query;
        model.url_fragment = url_fragment;
        model.button = button;
        return model;
    }

    public static ArrayList<ServerResourceModel> parses(JSONObject object, String key, int catalog_id) {
        return parses(JSONReader.getJSONArray(object, key), catalog_id);
    }

    /**
     * Never returns null; entries that are not objects are skipped.
     */
    public static ArrayList<ServerResourceModel> parses(JSONArray array, int catalog_id) {
        ArrayList<ServerResourceModel> serverModels = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Each entry gets the same catalog_id, so one call covers one catalog's resources.
                ServerResourceModel serverModel = parse(JSONReader.getJSONObject(array, i), catalog_id);
                if (serverModel != null) {
                    serverModels.add(serverModel);
                }
            }
        }
        return serverModels;
    }

    public static ServerResourceModel parse(JSONObject object, int catalog_id) {
        ServerResourceModel serverModel = null;
        if (object != null) {
            // Fields are filled only for a non-null object; a null object leaves serverModel null,
            // which parses then skips.
            serverModel = new ServerResourceModel();
            serverModel.id = JSONReader.getInt(object, "id");
            serverModel.catalog_id = catalog_id;
            serverModel.created_at = JSONReader.getString(object, "created_at");
            serverModel.creator_user_id = JSONReader.getInt(object, "creator_user_id");
            serverModel.product_id = JSONReader.getInt(object, "product_id");
            serverModel.resource_type_id = JSONReader.getInt(object, "resource_type_id");
            serverModel.hash_id = JSONReader.getString(object, "hash_id");
            // Read with the two-argument form, so a missing key gets whatever
            // JSONReader.getBoolean returns by default, unlike the next field, which passes true.
            serverModel.is_url_action_external = JSONReader.getBoolean(object, "is_url_action_external");
            // A resource is shown unless the server says otherwise, as the schema upgrade that
            // added this column did for the rows already stored.
            serverModel.is_available_for_user = JSONReader.getBoolean(object, "is_available_for_user", true);
            serverModel.rank = JSONReader.getInt(object, "rank");
            serverModel.title = JSONReader.getString(object, "title");
            serverModel.url = JSONReader.getString(object, "url");
            serverModel.url_scheme = JSONReader.getString(object, "url_scheme");
            serverModel.url_user = JSONReader.getString(object, "url_user");
            serverModel.url_pass = JSONReader.getString(object, "url_pass");
            serverModel.url_host = JSONReader.getString(object, "url_host");
            serverModel.url_port = JSONReader.getString(object, "url_port");
            serverModel.url_path = JSONReader.getString(object, "url_path");
            serverModel.url_query = JSONReader.getString(object, "url_query");
            serverModel.url_fragment = JSONReader.getString(object, "url_fragment");
            serverModel.button = JSONReader.getString(object, "button");
        }
        return serverModel;
    }
}
