/*
 * Turns one catalog JSON object from the server into a ServerCatalogModel, then flattens it into a
 * DBCatalogModel for local storage. parse reads the plain fields through JSONReader, then the
 * nested theme colors. It hands the logo, banner, asset images and language to their own parsers.
 * parses applies parse to each object of an array. getDBModel copies the plain fields and unpacks
 * the logo, banner and language objects into flat columns, checking each for null first, so the
 * usual flow is parse or parses on a response and then getDBModel on each result.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCatalogModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCatalogModel{

    /**
     * Filled from the JSON "id" key; parse reads the same key into catalog_id as well, so both
     * fields hold one value.
     */
    public int id;
    public String updated_at;
    /**
     * Set from "id" like the field above, and then handed to the logo and banner parsers.
     */
    public int catalog_id;
    public String hash_id;
    /**
     * Parsed from "business_id" but not carried into the DB model by getDBModel.
     */
    public int business_id;
    public String uid;
    public String published_at;
    public boolean is_enterprise;
    public String title;
    /**
     * Holds the value of the JSON "description" key.
     */
    public String item_description;
    public int root_category_id;

    public String social_facebook;
    public String social_twitter;
    public String social_google_plus;
    public String social_linkedin;
    public String social_youtube;
    public String social_pinterest;
    public String social_instagram;
    public String social_tumblr;
    public String social_digg;

    public String phone;
    public String email;

    public String calling_hours;

    /**
     * getDBModel checks logo and banner for null before reading uri, ext, colors and metadata from
     * them.
     */
    public ServerImageModel logo;

    public ServerImageModel banner;

    /**
     * Filled by ServerAssetImage.parses and kept only on this object; getDBModel does not copy it.
     */
    public ArrayList<ServerAssetImage> catalog_asset_images;

    /**
     * Comes from the "migration_android" key.
     */
    public String migration_app_id;
    public String headings;
    public String sections_order;
    public String sections_hidden;
    public String specification_configs;
    public String package_configs;
    public String image_configs;
    public String map_configs;

    /**
     * Read as a string from the "app_theme_id" key and stored in the DB model's theme field.
     */
    public String theme_type;
    public int app_home_theme_id;
    /**
     * These three come from the nested theme.color object (keys bg, text and screen) and stay null
     * when either level is missing.
     */
    public String theme_bg_color;
    public String theme_text_color;
    public String theme_screen_color;
    public String theme_configs_computed;

    public boolean is_cta_product_enabled;
    public boolean is_cta_category_enabled;

    public ServerLanguageModel language;

    public int enquiry_form_id;

    public String resource_button;
    public String cta;
    /**
     * The login flags default to true and is_private_project defaults to false when their keys are
     * absent, through the defaults passed in parse.
     */
    public boolean is_show_login_screen;
    public boolean is_show_login_skip;
    public boolean is_private_project;
    /**
     * test_users and order_business_note default to an empty string rather than null.
     */
    public String test_users;
    public String order_business_note;

    /**
     * Builds a new DBCatalogModel on each call. Plain fields are assigned one to one, and the
     * nested language, logo and banner are flattened into prefixed columns such as language_code,
     * logo_uri and color_banner_top.
     */
    public DBCatalogModel getDBModel() {
        DBCatalogModel model = new DBCatalogModel();
        model.id = this.id;
        model.updated_at = this.updated_at;
        model.catalog_id = this.catalog_id;
        model.hash_id = this.hash_id;
        model.uid = this.uid;
        model.published_at = this.published_at;
        model.is_enterprise = this.is_enterprise;
        model.title = this.title;
        model.item_description = this.item_description;
        model.root_category_id = this.root_category_id;

        model.theme_bg_color = this.theme_bg_color;
        model.theme_text_color = this.theme_text_color;
        model.theme_screen_color = this.theme_screen_color;

        model.calling_hours = this.calling_hours;

        model.phone = this.phone;
        model.email = this.email;

        model.social_facebook = this.social_facebook;
        model.social_twitter = this.social_twitter;
        model.social_google_plus = this.social_google_plus;
        model.social_linkedin = this.social_linkedin;
        model.social_youtube = this.social_youtube;
        model.social_pinterest = this.social_pinterest;
        model.social_instagram = this.social_instagram;
        model.social_tumblr = this.social_tumblr;
        model.social_digg = this.social_digg;

        model.migration_app_id = this.migration_app_id;
        model.headings = this.headings;
        model.sections_order = this.sections_order;
        model.sections_hidden = this.sections_hidden;
        model.specification_configs = this.specification_configs;
        model.package_configs = this.package_configs;
        model.image_configs = this.image_configs;
        model.map_configs = this.map_configs;

        model.theme = this.theme_type;
        model.app_home_theme_id = this.app_home_theme_id;

        model.theme_configs_computed = this.theme_configs_computed;

        model.is_cta_product_enabled = this.is_cta_product_enabled;
        model.is_cta_category_enabled = this.is_cta_category_enabled;

        model.enquiry_form_id = this.enquiry_form_id;

        model.resource_button = this.resource_button;
        model.cta = this.cta;
        model.is_show_login_screen = this.is_show_login_screen;
        model.is_show_login_skip = this.is_show_login_skip;
        model.is_private_project = this.is_private_project;
        model.test_users = this.test_users;
        model.order_business_note = this.order_business_note;


        // With no language object, language_code and country_code keep whatever defaults
        // DBCatalogModel gives them.
        if(this.language != null){
            model.language_code = this.language.language_code;
            model.country_code = this.language.country_code;
        }

        if(this.logo != null) {
            model.logo_uri = this.logo.uri;
            model.logo_ext = this.logo.ext;
            // Edge colors are checked separately, so a logo without colors still copies its uri,
            // ext and metadata.
            if(this.logo.colors != null) {
                model.color_logo_left = this.logo.colors.left;
                model.color_logo_right = this.logo.colors.right;
                model.color_logo_top = this.logo.colors.top;
                model.color_logo_bottom = this.logo.colors.bottom;
            }
            model.logo_metadata = this.logo.metadata;
        }

        if(this.banner != null) {
            model.banner_uri = this.banner.uri;
            model.banner_ext = this.banner.ext;
            if(this.banner.colors != null) {
                model.color_banner_left = this.banner.colors.left;
                model.color_banner_right = this.banner.colors.right;
                model.color_banner_top = this.banner.colors.top;
                model.color_banner_bottom = this.banner.colors.bottom;
            }
            model.banner_metadata = this.banner.metadata;
        }
        return model;
    }

    /* parser */

    public static ServerCatalogModel parse(JSONObject object, String key){
        return parse(JSONReader.getJSONObject(object, key));
    }

    /**
     * Returns null for a null object, which is how the key-based overload reports a missing key.
     * Keys missing inside the object fall back to whatever JSONReader returns, unless parse passes
     * an explicit default.
     */
    public static ServerCatalogModel parse(JSONObject object) {
        ServerCatalogModel serverModel = null;
        if(object != null) {
            serverModel = new ServerCatalogModel();
            serverModel.id = JSONReader.getInt(object, "id");
            serverModel.updated_at = JSONReader.getString(object, "updated_at");
            serverModel.catalog_id = JSONReader.getInt(object, "id");
            serverModel.hash_id = JSONReader.getString(object, "hash_id");
            serverModel.business_id = JSONReader.getInt(object, "business_id");
            serverModel.uid = JSONReader.getString(object, "uid");
            serverModel.published_at = JSONReader.getString(object, "published_at");
            serverModel.is_enterprise = JSONReader.getBoolean(object, "is_enterprise");
            serverModel.title = JSONReader.getString(object, "title");
            serverModel.item_description = JSONReader.getString(object, "description");
            serverModel.root_category_id = JSONReader.getInt(object, "root_category_id");

            serverModel.calling_hours = JSONReader.getString(object, "calling_hours");

            serverModel.phone = JSONReader.getString(object, "phone");
            serverModel.email = JSONReader.getString(object, "email");

            serverModel.social_facebook = JSONReader.getString(object, "social_facebook");
            serverModel.social_twitter = JSONReader.getString(object, "social_twitter");
            serverModel.social_google_plus = JSONReader.getString(object, "social_google_plus");
            serverModel.social_linkedin = JSONReader.getString(object, "social_linkedin");
            serverModel.social_youtube = JSONReader.getString(object, "social_youtube");
            serverModel.social_pinterest = JSONReader.getString(object, "social_pinterest");
            serverModel.social_instagram = JSONReader.getString(object, "social_instagram");
            serverModel.social_tumblr = JSONReader.getString(object, "social_tumblr");
            serverModel.social_digg = JSONReader.getString(object, "social_digg");

            serverModel.migration_app_id = JSONReader.getString(object, "migration_android");
            serverModel.headings = JSONReader.getString(object, "headings");
            serverModel.sections_order = JSONReader.getString(object, "sections_order");
            serverModel.sections_hidden = JSONReader.getString(object, "sections_hidden");
            serverModel.specification_configs = JSONReader.getString(object, "specification_configs");
            serverModel.package_configs = JSONReader.getString(object, "package_configs");
            serverModel.image_configs = JSONReader.getString(object, "image_configs");
            serverModel.map_configs = JSONReader.getString(object, "map_configs");

            serverModel.theme_type = JSONReader.getString(object, "app_theme_id");
            serverModel.app_home_theme_id = JSONReader.getInt(object, "app_home_theme_id");
            serverModel.theme_configs_computed = JSONReader.getString(object, "theme_configs_computed");

            serverModel.is_cta_product_enabled = JSONReader.getBoolean(object, "is_cta_product_enabled");
            serverModel.is_cta_category_enabled = JSONReader.getBoolean(object, "is_cta_category_enabled");

            serverModel.enquiry_form_id = JSONReader.getInt(object, "enquiry_form_id");

            serverModel.resource_button = JSONReader.getString(object, "resource_button");
            serverModel.cta = JSONReader.getString(object, "cta");
            serverModel.is_show_login_screen = JSONReader.getBoolean(object, "is_show_login_screen", true);
            serverModel.is_show_login_skip = JSONReader.getBoolean(object, "is_show_login_skip", true);
            serverModel.is_private_project = JSONReader.getBoolean(object, "is_private_project", false);
            serverModel.test_users = JSONReader.getString(object, "test_users", "");
            serverModel.order_business_note = JSONReader.getString(object, "order_business_note", "");

            // The theme object nests its colors one level deeper under "color", and both levels
            // are optional.
            JSONObject themeObj = JSONReader.getJSONObject(object, "theme");
            if(themeObj != null) {
                JSONObject colorObj = JSONReader.getJSONObject(themeObj, "color");
                if(colorObj != null) {
                    serverModel.theme_bg_color = JSONReader.getString(colorObj, "bg");
                    serverModel.theme_text_color = JSONReader.getString(colorObj, "text");
                    serverModel.theme_screen_color = JSONReader.getString(colorObj, "screen");
                }
            }
            // catalog_id must already be set at this point, because it is passed to the image
            // parser together with the key name "catalog_id".
            serverModel.logo = ServerImageModel.parse(object, "catalog_logo", serverModel.catalog_id, "catalog_id");

            serverModel.banner = ServerImageModel.parse(object, "catalog_banner", serverModel.catalog_id, "catalog_id");

            // Asset images and language are parsed without the catalog id.
            serverModel.catalog_asset_images = ServerAssetImage.parses(object, "catalog_asset_images");

            serverModel.language = ServerLanguageModel.parse(object, "language");
        }
        return serverModel;
    }

    /**
     * A missing key gives an empty list, through the null check in parses(JSONArray).
     */
    public static ArrayList<ServerCatalogModel> parses(JSONObject object, String key) {
        return parses(JSONReader.getJSONArray(object, key));
    }

    /**
     * Never returns null. Elements for which JSONReader gives no object, or that parse to null,
     * are skipped, so the result can be shorter than the array; for example, three elements with
     * one unreadable entry give two models.
     */
    public static ArrayList<ServerCatalogModel> parses(JSONArray array) {
        ArrayList<ServerCatalogModel> serverModels = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                JSONObject jsonObject = JSONReader.getJSONObject(array, i);
                if(jsonObject != null) {
                    ServerCatalogModel serverModel = parse(jsonObject);
                    if(serverModel != null) {
                        serverModels.add(serverModel);
                    }
                }
            }
        }
        return serverModels;
    }
}
