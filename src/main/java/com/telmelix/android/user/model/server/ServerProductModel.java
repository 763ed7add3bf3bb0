/*
 * Reads one product object, or an array of them, from server JSON and turns it into a
 * DBProductModel row. parse() fills the scalar fields, the theme colours and the logo, and passes
 * the product's own catalog_id to every child-list parser. getDBModel() then copies the scalars
 * and the logo into a row, leaving the child lists for the caller. The parses() overloads build
 * lists and drop entries that fail to parse, and the key-taking overloads look up the object or
 * array first.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBProductModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Product as sent by the server, copied into a DBProductModel by getDBModel. Its child lists
 * (banners, images, packages, specifications, resources, pivots, references) are parsed with the
 * product's catalog_id and stored by the caller row by row.
 */
public class ServerProductModel {
    public int id;
    public int catalog_id;
    public int compare_group_id;
    /**
     * Unlike the DB models, these String fields have no "" default. getDBModel copies them as they
     * are, so a null here replaces the DB row's "" default.
     */
    public String title;
    public String item_description;
    public String hash_id;
    public int rank;
    public String phone;

    public String theme_bg_color;
    public String theme_text_color;
    public String theme_screen_color;

    public String headings;
    public String video_link;
    public String updated_at;
    public String created_at;
    public String featured_rank;
    public int map_point_id;
    public String product_mode;
    public int enquiry_form_id;
    public String cta;
    public String search_keywords;
    public String data_sets;

    /**
     * When this is null, getDBModel leaves every logo column at its DBProductModel default.
     */
    public ServerImageModel logo;

    /**
     * The lists start empty, but parse() replaces each one with whatever the matching parses()
     * call returns.
     */
    public ArrayList<ServerImageModel> banners = new ArrayList<>();
    public ArrayList<ServerImageModel> product_images = new ArrayList<>();
    public ArrayList<ServerPackageModel> packages = new ArrayList<>();
    public ArrayList<ServerSpecificationModel> specifications = new ArrayList<>();
    public ArrayList<ServerResourceModel> resources = new ArrayList<>();
    public ArrayList<ServerCategoryProductPivotModel> category_product_pivots = new ArrayList<>();
    public ArrayList<ServerVideoPivotModel> product_video_pivots = new ArrayList<>();
    public ArrayList<ServerFormPivotModel> form_product_pivots = new ArrayList<>();
    public ArrayList<ServerScriptPivotModel> product_script_pivots = new ArrayList<>();
    public ArrayList<ServerReferencePageModel> reference_products = new ArrayList<>();
    public ArrayList<ServerReferencePageModel> reference_categories = new ArrayList<>();

    /**
     * Of the image fields only the logo is flattened into columns; the child lists are not part
     * of the returned row.
     */
    public DBProductModel getDBModel() {
        // A fresh DBProductModel, so any column this method does not assign keeps that class's
        // default.
        DBProductModel model = new DBProductModel();
        model.id = this.id;
        model.catalog_id = this.catalog_id;
        model.compare_group_id = this.compare_group_id;
        model.title = this.title;
        model.item_description = this.item_description;
        model.hash_id = this.hash_id;
        model.rank = this.rank;
        model.phone = this.phone;
        model.theme_bg_color = this.theme_bg_color;
        model.theme_text_color = this.theme_text_color;
        model.theme_screen_color = this.theme_screen_color;
        model.headings = this.headings;
        model.video_link = this.video_link;
        model.updated_at = this.updated_at;
        model.created_at = this.created_at;
        model.featured_rank = this.featured_rank;
        model.map_point_id = this.map_point_id;
        // The JSON key is product_mode, but the row field is mode.
        model.mode = this.product_mode;
        model.enquiry_form_id = this.enquiry_form_id;
        model.cta = this.cta;
        model.search_keywords = this.search_keywords;
        // data_sets from the JSON becomes the row's datasets field.
        model.datasets = this.data_sets;

        // Without a logo, the logo columns keep the DBProductModel defaults. Colors are optional
        // inside a logo.
        if (this.logo != null) {
            model.logo_uri = this.logo.uri;
            model.logo_ext = this.logo.ext;
            if (this.logo.colors != null) {
                model.color_logo_left = this.logo.colors.left;
                model.color_logo_right = this.logo.colors.right;
                model.color_logo_top = this.logo.colors.top;
                model.color_logo_bottom = this.logo.colors.bottom;
            }
            // Copied even when colors is null, so a logo without colours still keeps its metadata.
            model.logo_metadata = this.logo.metadata;
        }
        return model;
    }

    /* parser */

    public static ServerProductModel parse(JSONObject object, String key) {
        // Looks up the nested object under key and hands it to parse, which returns null whenever
        // it gets null.
        return parse(JSONReader.getJSONObject(object, key));
    }

    /**
     * Returns null for a null object. Keys as in the products table; "description" is stored as
     * item_description and the colours come from theme.color {bg, text, screen}, as for
     * categories.
     */
    public static ServerProductModel parse(JSONObject object) {
        // Stays null when object is null, which is how the list parser knows to skip an entry.
        ServerProductModel serverModel = null;
        if (object != null) {
            serverModel = new ServerProductModel();
            serverModel.id = JSONReader.getInt(object, "id");
            // Read into a local because every child-list parser below is given the product's own
            // catalog id.
            int catalogId = JSONReader.getInt(object, "catalog_id");
            serverModel.catalog_id = catalogId;
            serverModel.compare_group_id = JSONReader.getInt(object, "compare_group_id");
            serverModel.title = JSONReader.getString(object, "title");
            serverModel.item_description = JSONReader.getString(object, "description");
            serverModel.hash_id = JSONReader.getString(object, "hash_id");
            serverModel.rank = JSONReader.getInt(object, "rank");
            serverModel.phone = JSONReader.getString(object, "phone");

            // Nested lookup of theme.color. When colorObj is null, the three theme colour fields
            // stay null.
            JSONObject colorObj = JSONReader.getJSONObject(JSONReader.getJSONObject(object, "theme"), "color");
            if (colorObj != null) {
                serverModel.theme_bg_color = JSONReader.getString(colorObj, "bg");
                serverModel.theme_text_color = JSONReader.getString(colorObj, "text");
                serverModel.theme_screen_color = JSONReader.getString(colorObj, "screen");
            }

            serverModel.headings = JSONReader.getString(object, "headings");
            serverModel.video_link = JSONReader.getString(object, "video_link");
            serverModel.updated_at = JSONReader.getString(object, "updated_at");
            serverModel.created_at = JSONReader.getString(object, "created_at");
            serverModel.featured_rank = JSONReader.getString(object, "featured_rank");
            serverModel.map_point_id = JSONReader.getInt(object, "map_point_id");
            serverModel.product_mode = JSONReader.getString(object, "product_mode");
            serverModel.enquiry_form_id = JSONReader.getInt(object, "enquiry_form_id");
            serverModel.cta = JSONReader.getString(object, "cta");
            serverModel.search_keywords = JSONReader.getString(object, "search_keywords");
            serverModel.data_sets = JSONReader.getString(object, "data_sets");

            // The image parsers and the video pivot parser also get the column name "product_id".
            // The other child parsers take only the catalog id.
            serverModel.logo = ServerImageModel.parse(object, "product_logo", catalogId, "product_id");
            serverModel.banners = ServerImageModel.parses(object, "product_banners", catalogId, "product_id");
            serverModel.product_images = ServerImageModel.parses(object, "product_images", catalogId, "product_id");
            serverModel.packages = ServerPackageModel.parses(object, "packages", catalogId);
            serverModel.specifications = ServerSpecificationModel.parses(object, "specifications", catalogId);
            serverModel.resources = ServerResourceModel.parses(object, "resources", catalogId);
            serverModel.category_product_pivots = ServerCategoryProductPivotModel.parses(object, "category_product_pivots", catalogId);
            serverModel.product_video_pivots = ServerVideoPivotModel.parses(object, "product_video_pivots", catalogId, "product_id");
            serverModel.form_product_pivots = ServerFormPivotModel.parses(object, "form_product_pivots", catalogId);
            serverModel.product_script_pivots = ServerScriptPivotModel.parses(object, "product_script_pivots", catalogId);
            serverModel.reference_products = ServerReferencePageModel.parses(object, "reference_products", catalogId);
            serverModel.reference_categories = ServerReferencePageModel.parses(object, "reference_categories", catalogId);
        }
        return serverModel;
    }

    public static ArrayList<ServerProductModel> parses(JSONObject object, String key) {
        // Looks up the array under key. A missing array ends up as an empty list.
        return parses(JSONReader.getJSONArray(object, key));
    }

    /**
     * A null array gives an empty list. Null entries and failed parses are skipped.
     */
    public static ArrayList<ServerProductModel> parses(JSONArray array) {
        ArrayList<ServerProductModel> serverModels = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                // A null element makes parse return null, and that element is dropped. For
                // example, an array of three with a null in the middle gives a list of two, in
                // array order.
                ServerProductModel serverModel = parse(JSONReader.getJSONObject(array, i));
                if (serverModel != null) {
                    serverModels.add(serverModel);
                }
            }
        }
        return serverModels;
    }
}
