/*
 * Maps a category JSON object from the server to a ServerCategoryModel and then to a
 * DBCategoryModel row. parse reads the plain fields and the optional theme colors. It then passes
 * catalog_id with the key name "category_id" to the image and video pivot parsers for the logo,
 * the banner list and the video pivots. parses runs parse over an array and keeps only non-null
 * results, and getDBModel flattens the plain fields and the logo while the banner and video lists
 * stay on this object.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCategoryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCategoryModel {
    public int id;
    public int catalog_id;
    public int parent_category_id;
    public String title;
    /**
     * Filled from the JSON "description" key.
     */
    public String item_description;
    public String hash_id;
    public int rank;

    public String theme_bg_color;
    public String theme_text_color;
    public String theme_screen_color;

    public String headings;
    public String video_link;
    public String updated_at;
    public String phone;

    public int enquiry_form_id;
    public String cta;

    public ServerImageModel logo;

    /**
     * Starts as an empty list, but parse replaces it with the result of ServerImageModel.parses.
     */
    public ArrayList<ServerImageModel> banners = new ArrayList<>();

    /**
     * Also starts empty and is replaced in parse by the result of ServerVideoPivotModel.parses.
     */
    public ArrayList<ServerVideoPivotModel> category_video_pivots = new ArrayList<>();

    /**
     * Creates a new DBCategoryModel on each call. Only the single logo is flattened, with its edge
     * colors checked separately so a logo without colors still copies its uri, ext and metadata.
     */
    public DBCategoryModel getDBModel() {
        DBCategoryModel model = new DBCategoryModel();
        model.id = this.id;
        model.catalog_id = this.catalog_id;
        model.parent_category_id = this.parent_category_id;
        model.title = this.title;
        model.item_description = this.item_description;
        model.hash_id = this.hash_id;
        model.rank = this.rank;
        model.theme_bg_color = this.theme_bg_color;
        model.theme_text_color = this.theme_text_color;
        model.theme_screen_color = this.theme_screen_color;
        model.headings = this.headings;
        model.video_link = this.video_link;
        model.updated_at = this.updated_at;

        model.phone = this.phone;
        model.enquiry_form_id = this.enquiry_form_id;
        model.cta = this.cta;

        if(this.logo != null) {
            model.logo_uri = this.logo.uri;
            model.logo_ext = this.logo.ext;
            if(this.logo.colors != null) {
                model.color_logo_left = this.logo.colors.left;
                model.color_logo_right = this.logo.colors.right;
                model.color_logo_top = this.logo.colors.top;
                model.color_logo_bottom = this.logo.colors.bottom;
            }
            model.logo_metadata = this.logo.metadata;
        }

        return model;
    }

    /* parser */

    public static ServerCategoryModel parse(JSONObject object, String key){
        return parse(JSONReader.getJSONObject(object, key));
    }

    /**
     * Returns null only when object is null; the key-based overload relies on this to report a
     * missing key.
     */
    public static ServerCategoryModel parse(JSONObject object) {
        ServerCategoryModel serverModel = null;
        if(object != null) {
            serverModel = new ServerCategoryModel();
            serverModel.id = JSONReader.getInt(object, "id");
            serverModel.catalog_id = JSONReader.getInt(object, "catalog_id");
            serverModel.parent_category_id = JSONReader.getInt(object, "parent_category_id");
            serverModel.title = JSONReader.getString(object, "title");
            serverModel.item_description = JSONReader.getString(object, "description");
            serverModel.hash_id = JSONReader.getString(object, "hash_id");
            serverModel.rank = JSONReader.getInt(object, "rank");

            // The theme colors sit under theme.color; if either object is absent, the three color
            // fields stay null.
            JSONObject themeObj = JSONReader.getJSONObject(object, "theme");
            if(themeObj != null) {
                JSONObject colorObj = JSONReader.getJSONObject(themeObj, "color");
                if(colorObj != null) {
                    serverModel.theme_bg_color = JSONReader.getString(colorObj, "bg");
                    serverModel.theme_text_color = JSONReader.getString(colorObj, "text");
                    serverModel.theme_screen_color = JSONReader.getString(colorObj, "screen");
                }
            }

            serverModel.headings = JSONReader.getString(object, "headings");
            serverModel.video_link = JSONReader.getString(object, "video_link");
            serverModel.updated_at = JSONReader.getString(object, "updated_at");
            serverModel.phone = JSONReader.getString(object, "phone");
            serverModel.enquiry_form_id = JSONReader.getInt(object, "enquiry_form_id");
            serverModel.cta = JSONReader.getString(object, "cta");

            // catalog_id is read above and these calls must stay after it, since each nested
            // parser receives it together with "category_id".
            serverModel.logo = ServerImageModel.parse(object, "category_logo", serverModel.catalog_id, "category_id");

            serverModel.banners = ServerImageModel.parses(object, "category_banners", serverModel.catalog_id, "category_id");

            serverModel.category_video_pivots = ServerVideoPivotModel.parses(object, "category_video_pivots", serverModel.catalog_id, "category_id");
        }
        return serverModel;
    }

    public static ArrayList<ServerCategoryModel> parses(JSONObject object, String key) {
        return parses(JSONReader.getJSONArray(object, key));
    }

    /**
     * A missing array gives an empty list, and elements for which JSONReader gives no object are
     * skipped.
     */
    public static ArrayList<ServerCategoryModel> parses(JSONArray array) {
        ArrayList<ServerCategoryModel> serverModels = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                JSONObject jsonObject = JSONReader.getJSONObject(array, i);
                if(jsonObject != null) {
                    ServerCategoryModel serverModel = parse(jsonObject);
                    if(serverModel != null) {
                        serverModels.add(serverModel);
                    }
                }
            }
        }
        return serverModels;
    }

}
