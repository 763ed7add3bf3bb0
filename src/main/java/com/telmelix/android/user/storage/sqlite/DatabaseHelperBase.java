/*
 * Builds and migrates the local SQLite schema for catalogs, categories, products, media,
 * messaging, orders, maps, forms and scripts, and offers logging and deletion helpers over it.
 * SQLiteOpenHelper calls onCreate on a database with no schema, which lays out every table in its
 * current shape. It calls onUpgrade on an older one, which walks forward from the stored version
 * through a fall-through switch. Upgrade steps add columns through addColumn, which probes first
 * so that a column already present is left alone. Several steps call
 * DatabaseHelper.clearCatalogUpdateAt on the database being upgraded, reached through the stored
 * context. The print and delete methods open the database through the helper's getters and work on
 * any table named by the caller.
 */
package com.telmelix.android.user.storage.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.HeadingUtils;
import com.telmelix.android.user.misc.util.LogUtils;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private base for the schema. Table and column names appear in this file only as string
 * literals, so a rename has to be made together in onCreate, in the matching upgrade case and in
 * the drop list of onUpgrade's default branch.
 */
class DatabaseHelperBase extends SQLiteOpenHelper implements DatabaseSQL, DatabaseConfig {
    /**
     * Tag passed to LogUtils.d by the print and delete methods.
     */
    private static final String LOG_CLASS = "DatabaseHelperBase";

    /**
     * Read only by onUpgrade, to reach DatabaseHelper.getInstance; no other method here uses it.
     */
    private Context context;

    /**
     * Hands every argument to SQLiteOpenHelper. The version given here is compared with the stored
     * one when the database is first opened, which decides whether onCreate or onUpgrade runs and
     * which oldVersion onUpgrade receives.
     */
    public DatabaseHelperBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    /**
     * Runs when the database has no schema yet, and again from onUpgrade's default branch after
     * every table is dropped. Each CREATE here must already contain every column that later
     * upgrade steps add, because a fresh install goes straight to this shape and never passes
     * through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an INTEGER PRIMARY KEY and so aliases SQLite's rowid, while catalog_id is a
        // separate NOT NULL column. The logo, default logo and banner groups each carry a uri, an
        // ext, four edge colour columns and a metadata column. _headings holds the JSON text that
        // the version 29 upgrade step builds.
        db.execSQL("CREATE TABLE catalogs (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,hash_id TEXT,uid TEXT,theme TEXT,_app_home_theme_id INTEGER,_theme_configs_computed TEXT,published_at TEXT,is_enterprise INTEGER,title TEXT,item_description TEXT,root_category_id INTEGER,theme_bg_color TEXT,theme_text_color TEXT,theme_screen_color TEXT,calling_hours TEXT,phone TEXT,email TEXT,social_facebook TEXT,social_twitter TEXT,social_google_plus TEXT,social_linkedin TEXT,social_youtube TEXT,social_pinterest TEXT,social_instagram TEXT,social_tumblr TEXT,social_digg TEXT,migration_app_id TEXT,_headings TEXT,logo_uri TEXT,logo_ext TEXT,color_logo_left TEXT,color_logo_right TEXT,color_logo_top TEXT,color_logo_bottom TEXT,logo_metadata TEXT,banner_uri TEXT,banner_ext TEXT,color_banner_left TEXT,color_banner_right TEXT,color_banner_top TEXT,color_banner_bottom TEXT,banner_metadata TEXT,shared_by_user_name TEXT,shared_by_user_mobile TEXT,shared_by_user_email TEXT,default_logo_uri TEXT,default_logo_ext TEXT,color_default_logo_left TEXT,color_default_logo_right TEXT,color_default_logo_top TEXT,color_default_logo_bottom TEXT,default_logo_metadata TEXT,_language_code TEXT,_country_code TEXT,updated_at TEXT,last_synced_at TEXT,sync_started_at TEXT,catalog_status TEXT,is_cta_product_enabled INTEGER DEFAULT 0,is_cta_category_enabled INTEGER DEFAULT 0,_enquiry_form_id INTEGER,_sections_order TEXT,_sections_hidden TEXT,_specification_configs TEXT,_package_configs TEXT,_image_configs TEXT,_map_configs TEXT,_cta TEXT,_is_show_login_screen INTEGER,_is_show_login_skip INTEGER,_is_private_project INTEGER,_test_users TEXT,_order_business_note TEXT,_btn_data TEXT )");
        // categories and products repeat the logo and default-logo column groups of catalogs, and
        // like every catalog content table they require catalog_id to be non-null.
        db.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,parent_category_id INTEGER,title TEXT,item_description TEXT,hash_id TEXT,rank INTEGER,phone TEXT,_enquiry_form_id INTEGER,theme_bg_color TEXT,theme_text_color TEXT,theme_screen_color TEXT,_headings TEXT,video_link TEXT,logo_uri TEXT,logo_ext TEXT,color_logo_left TEXT,color_logo_right TEXT,color_logo_top TEXT,color_logo_bottom TEXT,logo_metadata TEXT,default_logo_uri TEXT,default_logo_ext TEXT,color_default_logo_left TEXT,color_default_logo_right TEXT,color_default_logo_top TEXT,color_default_logo_bottom TEXT,default_logo_metadata TEXT,hq_image_sync TEXT,_cta TEXT,updated_at TEXT )");
        db.execSQL("CREATE TABLE products (id INTEGER PRIMARY KEY,_compare_group_id INTEGER,catalog_id INTEGER NOT NULL,title TEXT,item_description TEXT,hash_id TEXT,rank INTEGER,phone TEXT,theme_bg_color TEXT,theme_text_color TEXT,theme_screen_color TEXT,video_link TEXT,_headings TEXT,logo_uri TEXT,logo_ext TEXT,color_logo_left TEXT,color_logo_right TEXT,color_logo_top TEXT,color_logo_bottom TEXT,logo_metadata TEXT,default_logo_uri TEXT,default_logo_ext TEXT,color_default_logo_left TEXT,color_default_logo_right TEXT,color_default_logo_top TEXT,color_default_logo_bottom TEXT,default_logo_metadata TEXT,updated_at TEXT,created_at TEXT,featured_rank TEXT,_map_point_id INTEGER,_product_mode TEXT,_enquiry_form_id INTEGER,_cta TEXT,_search_keywords TEXT,_data_sets TEXT )");
        // packages and specifications point at their product through product_id and keep
        // catalog_id NOT NULL; price is REAL and the derived quantity bounds are INTEGER.
        db.execSQL("CREATE TABLE packages (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,product_id INTEGER,title TEXT,price REAL,hash_id TEXT,rank INTEGER,derived_min_quantity INTEGER,derived_max_quantity INTEGER )");
        db.execSQL("CREATE TABLE specifications (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,product_id INTEGER,title TEXT,specification TEXT,rank INTEGER )");
        // category_banners and product_banners share one layout keyed by owner_id, so the kind of
        // owner is given by the table a row sits in rather than by a column; product_images
        // follows the same layout plus a title.
        db.execSQL("CREATE TABLE category_banners (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,owner_id INTEGER,uri TEXT,ext TEXT,color_left TEXT,color_right TEXT,color_top TEXT,color_bottom TEXT,original_file_name TEXT,checksum_sha256 TEXT,_metadata TEXT,_byte INTEGER,rank INTEGER )");
        db.execSQL("CREATE TABLE product_banners (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,owner_id INTEGER,uri TEXT,ext TEXT,color_left TEXT,color_right TEXT,color_top TEXT,color_bottom TEXT,original_file_name TEXT,checksum_sha256 TEXT,_metadata TEXT,_byte INTEGER,rank INTEGER )");

        db.execSQL("CREATE TABLE product_images (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,owner_id INTEGER,title TEXT,uri TEXT,ext TEXT,color_left TEXT,color_right TEXT,color_top TEXT,color_bottom TEXT,original_file_name TEXT,checksum_sha256 TEXT,_metadata TEXT,_byte INTEGER,rank INTEGER )");
        // reference_products and reference_categories have identical columns and are told apart
        // only by table name.
        db.execSQL("CREATE TABLE reference_products (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,_reference_group_id INTEGER,product_id INTEGER,_reference_id INTEGER,rank INTEGER )");
        db.execSQL("CREATE TABLE reference_categories (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,_reference_group_id INTEGER,product_id INTEGER,_reference_id INTEGER,rank INTEGER )");

        // The UNIQUE pair rejects a second row with the same product_id and category_id, so each
        // category and product link is stored once; because product_id leads the implied index,
        // lookups that start from a product can use it.
        db.execSQL("CREATE TABLE category_product_pivots (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,category_id INTEGER,product_id INTEGER, UNIQUE (product_id ,category_id ) )");
        db.execSQL("CREATE TABLE catalog_addresses (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,title TEXT,address_line_1 TEXT,address_line_2 TEXT,city TEXT,state_id INTEGER,state_title TEXT,country_id INTEGER,country_title TEXT,pin_code TEXT,latitude TEXT,longitude TEXT,email TEXT,phone_1 TEXT,phone_2 TEXT,calling_hours TEXT,rank INTEGER )");
        db.execSQL("CREATE TABLE broadcasts (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,created_at TEXT,message_broadcast_id INTEGER,message_thread_id INTEGER,product_id INTEGER,catalog_address_id INTEGER,title TEXT,message TEXT )");

        db.execSQL("CREATE TABLE message_threads (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,created_at TEXT,updated_at TEXT,message_type TEXT,message_status TEXT,creator_user_id INTEGER,creator_user_name TEXT,product_id INTEGER,category_id INTEGER,order_id INTEGER,catalog_address_id INTEGER,reference_message_thread_id INTEGER,title TEXT,alternate_name TEXT,alternate_email TEXT,source_type TEXT )");
        db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,created_at TEXT,creator_user_id INTEGER,creator_user_name TEXT,message_thread_id INTEGER,message_status TEXT,message TEXT,message_sending_state INTEGER,read_by_user_at TEXT,read_by_business_at TEXT,source_type TEXT )");
        // temp_messages mirrors messages column for column but uses AUTOINCREMENT, so its ids are
        // assigned locally and a deleted id is never handed out again, while messages keeps the
        // plain INTEGER PRIMARY KEY.
        db.execSQL("CREATE TABLE temp_messages (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER NOT NULL,created_at TEXT,creator_user_id INTEGER,creator_user_name TEXT,message_thread_id INTEGER,message_status TEXT,message TEXT,message_sending_state INTEGER,read_by_user_at TEXT,read_by_business_at TEXT,source_type TEXT )");

        // user_addresses is keyed by user_id instead of catalog_id; countries and states have NOT
        // NULL ids, with states tied to a country through country_id.
        db.execSQL("CREATE TABLE user_addresses (id INTEGER PRIMARY KEY,user_id INTEGER NOT NULL,full_name TEXT,phone_number TEXT,alternate_phone_number TEXT,title TEXT,address_line_1 TEXT,address_line_2 TEXT,city TEXT,state_id INTEGER,state_title TEXT,country_id INTEGER,country_title TEXT,pin_code TEXT,latitude TEXT,longitude TEXT,landmark TEXT,rank INTEGER )");
        db.execSQL("CREATE TABLE countries (id INTEGER PRIMARY KEY NOT NULL,title TEXT,country_codes_iso2 TEXT,country_codes_iso3 TEXT,dial_code TEXT )");
        db.execSQL("CREATE TABLE states (id INTEGER PRIMARY KEY NOT NULL,country_id INTEGER NOT NULL,title TEXT )");

        // orders and its two child tables leave catalog_id nullable, unlike the catalog content
        // tables above.
        db.execSQL("CREATE TABLE orders (id INTEGER PRIMARY KEY,catalog_id INTEGER,created_at TEXT,updated_at TEXT,total_items INTEGER,total_price REAL,total_quantity INTEGER,shipping_address_id INTEGER,billing_address_id INTEGER,full_shipping_address TEXT,full_billing_address TEXT,_order_business_note TEXT )");
        db.execSQL("CREATE TABLE order_items (id INTEGER PRIMARY KEY,catalog_id INTEGER,updated_at TEXT,order_id INTEGER,order_status TEXT,package_id INTEGER,package_title TEXT,package_price REAL,product_id INTEGER,product_title TEXT,quantity INTEGER )");
        db.execSQL("CREATE TABLE order_item_statuses (id INTEGER PRIMARY KEY,catalog_id INTEGER,created_at TEXT,order_id INTEGER,order_status TEXT,note TEXT )");

        // cart rows get AUTOINCREMENT ids and keep price, package_title and product_title
        // alongside the package and product ids.
        db.execSQL("CREATE TABLE cart (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER,package_id INTEGER,product_id INTEGER,quantity INTEGER,price REAL,package_title TEXT,note TEXT,product_title TEXT )");

        // The two recent-info tables have no catalog_id; their id column alone identifies a row.
        db.execSQL("CREATE TABLE categories_recent_info (id INTEGER PRIMARY KEY,recent_view TEXT,favourite TEXT,recent_share TEXT,enquired_items TEXT )");
        db.execSQL("CREATE TABLE products_recent_info (id INTEGER PRIMARY KEY,recent_view TEXT,favourite TEXT,recent_share TEXT,order_items TEXT,enquired_items TEXT )");

        db.execSQL("CREATE TABLE videos (id INTEGER PRIMARY KEY,created_at TEXT,updated_at TEXT,published_at TEXT,hash_id TEXT,creator_user_id INTEGER,catalog_id INTEGER,uri TEXT,ext TEXT,original_file_name TEXT,checksum_sha256 TEXT,width INTEGER,height INTEGER,_byte INTEGER,rank INTEGER,title TEXT,item_description TEXT,video_state INTEGER )");
        // Both video pivot tables link owner_id to video_id under a local AUTOINCREMENT id; as
        // with the banner tables, the owner kind is given by the table.
        db.execSQL("CREATE TABLE product_video_pivots (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER,owner_id INTEGER,video_id INTEGER )");
        db.execSQL("CREATE TABLE category_video_pivots (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER,owner_id INTEGER,video_id INTEGER )");

        db.execSQL("CREATE TABLE resource_types (id INTEGER PRIMARY KEY,title TEXT,slug TEXT,item_description TEXT,_icon TEXT )");
        // resources stores a URL both whole and split into scheme, user, password, host, port,
        // path, query and fragment columns.
        db.execSQL("CREATE TABLE resources (id INTEGER PRIMARY KEY,catalog_id INTEGER,created_at TEXT,creator_user_id INTEGER,product_id INTEGER,resource_type_id INTEGER,_is_available_for_user INTEGER,hash_id TEXT,_is_url_action_external INTEGER,rank INTEGER,title TEXT,url TEXT,url_scheme TEXT,url_user TEXT,url_pass TEXT,url_host TEXT,url_port TEXT,url_path TEXT,url_query TEXT,url_fragment TEXT,_btn_data TEXT )");
        db.execSQL("CREATE TABLE permissions (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER,_name TEXT,slug TEXT,item_description TEXT )");
        db.execSQL("CREATE TABLE currency (id INTEGER PRIMARY KEY,currency_id INTEGER,catalog_id INTEGER,title TEXT,currency_code_iso TEXT,unicodes_hex TEXT,published_at TEXT,preferred_rank TEXT,country_codes_iso2 TEXT )");

        // Map
        db.execSQL("CREATE TABLE _maps (id INTEGER PRIMARY KEY,created_at TEXT,updated_at TEXT,hash_id TEXT,creator_user_id INTEGER,catalog_id INTEGER,title TEXT,rank INTEGER,_map_normalization INTEGER,_is_multi_story INTEGER,_map_logo_uri TEXT,_map_logo_ext TEXT,_map_logo_color_left TEXT,_map_logo_color_right TEXT,_map_logo_color_top TEXT,_map_logo_color_bottom TEXT,_map_logo_metadata TEXT,_map_layout_uri TEXT,_map_layout_ext TEXT,_map_layout_color_left TEXT,_map_layout_color_right TEXT,_map_layout_color_top TEXT,_map_layout_color_bottom TEXT,_map_layout_metadata TEXT )");
        // Map points hold INTEGER _map_x and _map_y coordinates under a _map_id; facility points,
        // connector points and tracks refer to them through their _map_point_id columns.
        db.execSQL("CREATE TABLE _map_points (id INTEGER PRIMARY KEY,catalog_id INTEGER,created_at TEXT,updated_at TEXT,hash_id TEXT,creator_user_id INTEGER,_map_id INTEGER,_map_x INTEGER,_map_y INTEGER )");
        db.execSQL("CREATE TABLE _map_facilities (id INTEGER PRIMARY KEY,created_at TEXT,updated_at TEXT,creator_user_id INTEGER,catalog_id INTEGER,title TEXT,published_at TEXT,rank INTEGER )");
        db.execSQL("CREATE TABLE _map_facility_points (id INTEGER PRIMARY KEY,catalog_id INTEGER,created_at TEXT,updated_at TEXT,creator_user_id INTEGER,_map_facility_id INTEGER,_map_point_id INTEGER,title TEXT,published_at TEXT,rank INTEGER )");
        db.execSQL("CREATE TABLE _map_connectors (id INTEGER PRIMARY KEY,created_at TEXT,updated_at TEXT,creator_user_id INTEGER,catalog_id INTEGER,_map_connector_type_id INTEGER,title TEXT,published_at TEXT,rank INTEGER )");
        db.execSQL("CREATE TABLE _map_connector_points (id INTEGER PRIMARY KEY,catalog_id INTEGER,created_at TEXT,updated_at TEXT,creator_user_id INTEGER,_map_connector_type_id INTEGER,_map_connector_id INTEGER,_map_point_id INTEGER,_is_map_to_connector_track INTEGER,_is_connector_to_map_track INTEGER,rank INTEGER )");
        // A track joins two map points through _start_map_point_id and _end_map_point_id, with
        // _is_one_way as an INTEGER column.
        db.execSQL("CREATE TABLE _map_tracks (id INTEGER PRIMARY KEY,created_at TEXT,updated_at TEXT,creator_user_id INTEGER,catalog_id INTEGER,_start_map_point_id INTEGER,_end_map_point_id INTEGER,published_at TEXT,_is_one_way INTEGER,rank INTEGER )");
        db.execSQL("CREATE TABLE _map_connector_types (id INTEGER PRIMARY KEY,catalog_id INTEGER,title TEXT,slug TEXT,item_description TEXT )");

        // Compare Group
        db.execSQL("CREATE TABLE _compare_groups (id INTEGER PRIMARY KEY,catalog_id INTEGER,title TEXT )");

        // Cloud file
        db.execSQL("CREATE TABLE _cloud_file (id INTEGER PRIMARY KEY,catalog_id INTEGER,_status TEXT,hash_id TEXT,uri TEXT,ext TEXT,_byte INTEGER,_metadata TEXT,_trigger_from TEXT )");

        // Script Integration
        db.execSQL("CREATE TABLE _scripts (id INTEGER PRIMARY KEY,published_at TEXT,catalog_id INTEGER,rank INTEGER,title TEXT,_code TEXT,_is_available_for_user INTEGER )");
        db.execSQL("CREATE TABLE _product_script_pivots (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,product_id INTEGER,catalog_id INTEGER,_script_id INTEGER )");

        // Form
        db.execSQL("CREATE TABLE _form_product_pivots (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,product_id INTEGER,catalog_id INTEGER,_form_id INTEGER )");
        db.execSQL("CREATE TABLE _forms (id INTEGER PRIMARY KEY,catalog_id INTEGER,rank INTEGER,_version_id INTEGER,_archive_id INTEGER,title TEXT,item_description TEXT,_thank_you_title TEXT,_thank_you_message TEXT,_is_title_visible INTEGER,_footer_title TEXT,_footer_desc TEXT,_is_available_for_user INTEGER,_is_auth_required INTEGER,_button_submit TEXT )");
        db.execSQL("CREATE TABLE _form_pages (id INTEGER PRIMARY KEY,catalog_id INTEGER,_form_id INTEGER,_version_id INTEGER,_archive_id INTEGER,title TEXT,item_description TEXT )");
        db.execSQL("CREATE TABLE _form_questions (id INTEGER PRIMARY KEY,catalog_id INTEGER,_form_id INTEGER,_form_page_id INTEGER,_version_id INTEGER,_archive_id INTEGER,_form_question_type_id INTEGER,title TEXT,item_description TEXT,_is_required INTEGER,_config TEXT )");
        db.execSQL("CREATE TABLE _form_question_types (id INTEGER PRIMARY KEY,catalog_id INTEGER,title TEXT,slug TEXT )");
        // _form_response and _script_response take AUTOINCREMENT ids, and their _submitted_at is
        // INTEGER while most other times in the schema are TEXT.
        db.execSQL("CREATE TABLE _form_response (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER,_form_id INTEGER,title TEXT,product_id INTEGER,category_id INTEGER,_submitted_at INTEGER,_questions_info TEXT,_status TEXT,_response TEXT )");
        db.execSQL("CREATE TABLE _script_response (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER,_script_id INTEGER,product_id INTEGER,_submitted_at INTEGER,_status TEXT,_response TEXT )");
        db.execSQL("CREATE TABLE _form_answer (id INTEGER PRIMARY KEY,catalog_id INTEGER,_form_id INTEGER,_answers TEXT )");

        // product reference
        db.execSQL("CREATE TABLE reference_groups (id INTEGER PRIMARY KEY,catalog_id INTEGER,title TEXT,rank INTEGER )");

        // asset_images is the last table created here and the last one dropped in onUpgrade's
        // default branch; the two lists have to stay matched when a table is added.
        db.execSQL("CREATE TABLE asset_images (id INTEGER PRIMARY KEY,_catalog_asset_image_type_id INTEGER,catalog_id INTEGER NOT NULL,uri TEXT,ext TEXT,color_left TEXT,color_right TEXT,color_top TEXT,color_bottom TEXT,rank INTEGER,_metadata TEXT,_img_alt TEXT,_data TEXT,slug TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each case is one schema step, and no case before 48 ends in break. Execution therefore
        // starts at the case equal to oldVersion and falls through every later step up to case 48.
        // For example, oldVersion 45 adds cart.note, then the four login and project columns of
        // case 46, then both _order_business_note columns of case 47, creates _script_response in
        // case 48 and stops at its break. Only oldVersion is read. A new step belongs after case
        // 48's statements, with that break moved below it.
        switch (oldVersion) {
            case 12:
                // addColumn quotes a constant and updates without a where, so every existing row
                // of all three tables gets the same #e3e3e3 text.
                addColumn(db, "catalogs", "theme_screen_color", "TEXT", "#e3e3e3", true);
                addColumn(db, "categories", "theme_screen_color", "TEXT", "#e3e3e3", true);
                addColumn(db, "products", "theme_screen_color", "TEXT", "#e3e3e3", true);
            case 13:
                addColumn(db, "catalogs", "theme", "TEXT", "1", true);
                addColumn(db, "categories", "updated_at", "TEXT", "", true);
                addColumn(db, "products", "updated_at", "TEXT", "", true);

                // These CREATE TABLE statements have no IF NOT EXISTS, so this step relies on the
                // tables being absent at version 13. They match the definitions in onCreate.
                db.execSQL("CREATE TABLE categories_recent_info (id INTEGER PRIMARY KEY,recent_view TEXT,favourite TEXT,recent_share TEXT,enquired_items TEXT )");
                db.execSQL("CREATE TABLE products_recent_info (id INTEGER PRIMARY KEY,recent_view TEXT,favourite TEXT,recent_share TEXT,order_items TEXT,enquired_items TEXT )");
            case 14:
                addColumn(db, "products", "created_at", "TEXT", "", true);
                addColumn(db, "products", "featured_rank", "TEXT", "", true);
                // Receives the db handle under upgrade, so its work runs on the same connection
                // and inside the transaction that SQLiteOpenHelper opens around onUpgrade.
                DatabaseHelper.getInstance(context).clearCatalogUpdateAt(db);
            case 15:
                addColumn(db, "catalogs", "resource_heading", "TEXT", "", true);
                addColumn(db, "catalogs", "video_heading", "TEXT", "", true);
                addColumn(db, "products", "resource_heading", "TEXT", "", true);
                addColumn(db, "products", "video_heading", "TEXT", "", true);

                // videos is created here already holding video_state, checksum_sha256 and _byte.
                // When the upgrade passes through this step, the addColumn calls for those columns
                // in cases 16 and 19 find them present and do nothing.
                db.execSQL("CREATE TABLE videos (id INTEGER PRIMARY KEY,created_at TEXT,updated_at TEXT,published_at TEXT,hash_id TEXT,creator_user_id INTEGER,catalog_id INTEGER,uri TEXT,ext TEXT,original_file_name TEXT,checksum_sha256 TEXT,width INTEGER,height INTEGER,_byte INTEGER,rank INTEGER,title TEXT,item_description TEXT,video_state INTEGER )");
                db.execSQL("CREATE TABLE product_video_pivots (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER,owner_id INTEGER,video_id INTEGER )");
                db.execSQL("CREATE TABLE category_video_pivots (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER,owner_id INTEGER,video_id INTEGER )");
                db.execSQL("CREATE TABLE resource_types (id INTEGER PRIMARY KEY,title TEXT,slug TEXT,item_description TEXT,_icon TEXT )");
                db.execSQL("CREATE TABLE resources (id INTEGER PRIMARY KEY,catalog_id INTEGER,created_at TEXT,creator_user_id INTEGER,product_id INTEGER,resource_type_id INTEGER,_is_available_for_user INTEGER,hash_id TEXT,_is_url_action_external INTEGER,rank INTEGER,title TEXT,url TEXT,url_scheme TEXT,url_user TEXT,url_pass TEXT,url_host TEXT,url_port TEXT,url_path TEXT,url_query TEXT,url_fragment TEXT,_btn_data TEXT )");

                db.execSQL("CREATE TABLE permissions (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER,_name TEXT,slug TEXT,item_description TEXT )");
            case 16:
                // Starting at 16, the existing videos table gets video_state with 0 in every row.
                // Starting at 15 or lower, the column came with the CREATE in case 15, and the
                // probe skips this.
                addColumn(db, "videos", "video_state", "INTEGER", "0", true);
                addColumn(db, "categories", "video_heading", "TEXT", "", true);
                db.execSQL("CREATE TABLE currency (id INTEGER PRIMARY KEY,currency_id INTEGER,catalog_id INTEGER,title TEXT,currency_code_iso TEXT,unicodes_hex TEXT,published_at TEXT,preferred_rank TEXT,country_codes_iso2 TEXT )");
            case 17:
                // Every existing currency row gets US. If case 16 created the table in this same
                // upgrade, it already has the column and nothing changes.
                addColumn(db, "currency", "country_codes_iso2", "TEXT", "US", true);
            case 18:
                addColumn(db, "catalogs", "logo_metadata", "TEXT", "", true);
                addColumn(db, "catalogs", "default_logo_metadata", "TEXT", "", true);
                addColumn(db, "catalogs", "banner_metadata", "TEXT", "", true);
                addColumn(db, "categories", "logo_metadata", "TEXT", "", true);
                addColumn(db, "categories", "default_logo_metadata", "TEXT", "", true);
                addColumn(db, "products", "logo_metadata", "TEXT", "", true);
                addColumn(db, "products", "default_logo_metadata", "TEXT", "", true);

                addColumn(db, "category_banners", "original_file_name", "TEXT", "", true);
                addColumn(db, "category_banners", "checksum_sha256", "TEXT", "", true);
                addColumn(db, "category_banners", "_metadata", "TEXT", "", true);
                addColumn(db, "category_banners", "_byte", "INTEGER", "0", true);

                addColumn(db, "product_banners", "original_file_name", "TEXT", "", true);
                addColumn(db, "product_banners", "checksum_sha256", "TEXT", "", true);
                addColumn(db, "product_banners", "_metadata", "TEXT", "", true);
                addColumn(db, "product_banners", "_byte", "INTEGER", "0", true);

                db.execSQL("CREATE TABLE broadcasts (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,created_at TEXT,message_broadcast_id INTEGER,message_thread_id INTEGER,product_id INTEGER,catalog_address_id INTEGER,title TEXT,message TEXT )");
            case 19:
                // Video checksum for old version
                addColumn(db, "videos", "checksum_sha256", "TEXT", "url_checksum_sha256", false);
                // Passing false makes the value an SQL expression, so each row copies its own
                // video_byte into _byte rather than receiving literal text; the checksum line
                // above copies url_checksum_sha256 the same way.
                addColumn(db, "videos", "_byte", "INTEGER", "video_byte", false);
            case 20:
                addColumn(db, "categories", "phone", "TEXT", "", true);
                addColumn(db, "products", "phone", "TEXT", "", true);
                // '0' is written as text into an INTEGER column; SQLite's integer affinity stores
                // it as the number 0.
                addColumn(db, "catalogs", "is_cta_product_enabled", "INTEGER", "0", true);
                addColumn(db, "catalogs", "is_cta_category_enabled", "INTEGER", "0", true);
            case 21:
                addColumn(db, "catalogs", "_view_all_heading", "TEXT", "", true);
                addColumn(db, "catalogs", "_sections_order", "TEXT", "", true);
                addColumn(db, "products", "_data_sets", "TEXT", "", true);
                // Unfiltered call again; an upgrade that starts at 14 or lower runs both this one
                // and the one in case 14.
                DatabaseHelper.getInstance(context).clearCatalogUpdateAt(db);
            case 22:
                db.execSQL("CREATE TABLE _maps (id INTEGER PRIMARY KEY,created_at TEXT,updated_at TEXT,hash_id TEXT,creator_user_id INTEGER,catalog_id INTEGER,title TEXT,rank INTEGER,_map_normalization INTEGER,_is_multi_story INTEGER,_map_logo_uri TEXT,_map_logo_ext TEXT,_map_logo_color_left TEXT,_map_logo_color_right TEXT,_map_logo_color_top TEXT,_map_logo_color_bottom TEXT,_map_logo_metadata TEXT,_map_layout_uri TEXT,_map_layout_ext TEXT,_map_layout_color_left TEXT,_map_layout_color_right TEXT,_map_layout_color_top TEXT,_map_layout_color_bottom TEXT,_map_layout_metadata TEXT )");
                db.execSQL("CREATE TABLE _map_points (id INTEGER PRIMARY KEY,catalog_id INTEGER,created_at TEXT,updated_at TEXT,hash_id TEXT,creator_user_id INTEGER,_map_id INTEGER,_map_x INTEGER,_map_y INTEGER )");
                db.execSQL("CREATE TABLE _map_facilities (id INTEGER PRIMARY KEY,created_at TEXT,updated_at TEXT,creator_user_id INTEGER,catalog_id INTEGER,title TEXT,published_at TEXT,rank INTEGER )");
                db.execSQL("CREATE TABLE _map_facility_points (id INTEGER PRIMARY KEY,catalog_id INTEGER,created_at TEXT,updated_at TEXT,creator_user_id INTEGER,_map_facility_id INTEGER,_map_point_id INTEGER,title TEXT,published_at TEXT,rank INTEGER )");
                db.execSQL("CREATE TABLE _map_connectors (id INTEGER PRIMARY KEY,created_at TEXT,updated_at TEXT,creator_user_id INTEGER,catalog_id INTEGER,_map_connector_type_id INTEGER,title TEXT,published_at TEXT,rank INTEGER )");
                db.execSQL("CREATE TABLE _map_connector_points (id INTEGER PRIMARY KEY,catalog_id INTEGER,created_at TEXT,updated_at TEXT,creator_user_id INTEGER,_map_connector_type_id INTEGER,_map_connector_id INTEGER,_map_point_id INTEGER,_is_map_to_connector_track INTEGER,_is_connector_to_map_track INTEGER,rank INTEGER )");
                db.execSQL("CREATE TABLE _map_tracks (id INTEGER PRIMARY KEY,created_at TEXT,updated_at TEXT,creator_user_id INTEGER,catalog_id INTEGER,_start_map_point_id INTEGER,_end_map_point_id INTEGER,published_at TEXT,_is_one_way INTEGER,rank INTEGER )");
                db.execSQL("CREATE TABLE _map_connector_types (id INTEGER PRIMARY KEY,catalog_id INTEGER,title TEXT,slug TEXT,item_description TEXT )");
                // Existing products get 0 for _map_point_id. The ALTER sets no column default, so
                // rows inserted later hold NULL unless their insert supplies a value.
                addColumn(db, "products", "_map_point_id", "INTEGER", "0", true);
                addColumn(db, "catalogs", "map_heading", "TEXT", "", true);
            case 23:
                addColumn(db, "catalogs", "_map_configs", "TEXT", "", true);
                {
                    // The subquery keeps only catalog ids that have a permissions row with the MAP
                    // slug, so just those catalogs go to clearCatalogUpdateAt.
                    String where = "catalog_id IN ( SELECT catalog_id FROM permissions WHERE slug = '"
                            + VirtuBoxPermission.MAP.slug + "' )";
                    DatabaseHelper.getInstance(context).clearCatalogUpdateAt(db, where);
                }
            case 24:
                // Clear all catalogs
                if (oldVersion == 24) {
                    DatabaseHelper.getInstance(context).clearCatalogUpdateAt(db);
                }

                // Existing maps get _map_normalization 1, stored as the integer 1 through INTEGER
                // affinity.
                addColumn(db, "_maps", "_map_normalization", "INTEGER", "1", true);
            case 25:
                addColumn(db, "resources", "hash_id", "TEXT", "", true);
                addColumn(db, "resources", "_is_url_action_external", "INTEGER", "0", true);
                addColumn(db, "products", "map_heading", "TEXT", "", true);
            case 26:
                addColumn(db, "catalogs", "_sections_hidden", "TEXT", "", true);
            case 27:
                // The column is added to products before the _compare_groups table it refers to
                // exists; neither step reads the other, so the order has no effect on the result.
                addColumn(db, "products", "_compare_group_id", "INTEGER", "0", true);
                db.execSQL("CREATE TABLE _compare_groups (id INTEGER PRIMARY KEY,catalog_id INTEGER,title TEXT )");
            case 28:
                db.execSQL("CREATE TABLE _cloud_file (id INTEGER PRIMARY KEY,catalog_id INTEGER,_status TEXT,hash_id TEXT,uri TEXT,ext TEXT,_byte INTEGER,_metadata TEXT,_trigger_from TEXT )");

            // Each value below is an SQL fragment of the form ' || column || '. addColumn later
            // wraps the whole JSON text in single quotes, so the UPDATE becomes a string
            // concatenation that splices each row's own heading column into the JSON. A catalog
            // whose _view_all_heading is All ends up with All as the value under the VIEW_ALL key.
            case 29:
                // Old rows get the headings built from their existing heading columns
                String viewAllJSON = getJsonObjectString(new String[]{HeadingUtils.HeadingCatalog.VIEW_ALL.getName()},
                        new String[]{"' || " + "_view_all_heading" + " || '"});
                // Gathers three heading columns under the HeadingCategory keys; the resulting text
                // is used both inside catalogJSON and as the _headings value written to
                // categories.
                String categoryJSON = getJsonObjectString(new String[]{
                                HeadingUtils.HeadingCategory.CATEGORY.getName(),
                                HeadingUtils.HeadingCategory.PRODUCT.getName(),
                                HeadingUtils.HeadingCategory.VIDEO.getName()},
                        new String[]{
                                "' || " + "category_heading" + " || '",
                                "' || " + "product_heading" + " || '",
                                "' || " + "video_heading" + " || '"});
                // Gathers six product heading columns under the HeadingProduct keys; it is
                // likewise reused inside catalogJSON and written to products.
                String productJSON = getJsonObjectString(new String[]{
                                HeadingUtils.HeadingProduct.PACKAGE.getName(),
                                HeadingUtils.HeadingProduct.DESCRIPTION.getName(),
                                HeadingUtils.HeadingProduct.SPECIFICATION.getName(),
                                HeadingUtils.HeadingProduct.RESOURCE.getName(),
                                HeadingUtils.HeadingProduct.VIDEO.getName(),
                                HeadingUtils.HeadingProduct.MAP.getName()},
                        new String[]{
                                "' || " + "package_heading" + " || '",
                                "' || " + "description_heading" + " || '",
                                "' || " + "specification_heading" + " || '",
                                "' || " + "resource_heading" + " || '",
                                "' || " + "video_heading" + " || '",
                                "' || " + "map_heading" + " || '"});

                // The three inner objects go in as strings, so JSONObject writes them as quoted
                // string values with their inner double quotes escaped, not as nested objects. The
                // SQL fragments inside stay intact because JSONObject leaves single quotes and ||
                // unescaped.
                String catalogJSON = getJsonObjectString(new String[]{
                                HeadingUtils.HeadingSection.CATALOG.getName(),
                                HeadingUtils.HeadingSection.CATEGORY.getName(),
                                HeadingUtils.HeadingSection.PRODUCT.getName()},
                        new String[]{viewAllJSON, categoryJSON, productJSON});

                // Each UPDATE evaluates its fragments against that table's own columns. In SQLite,
                // || with a NULL operand yields NULL, so a row where any referenced heading column
                // is NULL gets NULL for its whole _headings value.
                addColumn(db, "catalogs", "_headings", "TEXT", catalogJSON, true);
                addColumn(db, "categories", "_headings", "TEXT", categoryJSON, true);
                addColumn(db, "products", "_headings", "TEXT", productJSON, true);

            case 30:
                // The form tables are created with every column later steps add, so on this path
                // the _form_response additions of case 37 and the _forms additions of case 40 are
                // skipped by the probe.
                db.execSQL("CREATE TABLE _form_product_pivots (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,product_id INTEGER,catalog_id INTEGER,_form_id INTEGER )");
                db.execSQL("CREATE TABLE _forms (id INTEGER PRIMARY KEY,catalog_id INTEGER,rank INTEGER,_version_id INTEGER,_archive_id INTEGER,title TEXT,item_description TEXT,_thank_you_title TEXT,_thank_you_message TEXT,_is_title_visible INTEGER,_footer_title TEXT,_footer_desc TEXT,_is_available_for_user INTEGER,_is_auth_required INTEGER,_button_submit TEXT )");
                db.execSQL("CREATE TABLE _form_pages (id INTEGER PRIMARY KEY,catalog_id INTEGER,_form_id INTEGER,_version_id INTEGER,_archive_id INTEGER,title TEXT,item_description TEXT )");
                db.execSQL("CREATE TABLE _form_questions (id INTEGER PRIMARY KEY,catalog_id INTEGER,_form_id INTEGER,_form_page_id INTEGER,_version_id INTEGER,_archive_id INTEGER,_form_question_type_id INTEGER,title TEXT,item_description TEXT,_is_required INTEGER,_config TEXT )");
                db.execSQL("CREATE TABLE _form_question_types (id INTEGER PRIMARY KEY,catalog_id INTEGER,title TEXT,slug TEXT )");
                db.execSQL("CREATE TABLE _form_response (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER,_form_id INTEGER,title TEXT,product_id INTEGER,category_id INTEGER,_submitted_at INTEGER,_questions_info TEXT,_status TEXT,_response TEXT )");
            case 31:
                db.execSQL("CREATE TABLE _form_answer (id INTEGER PRIMARY KEY,catalog_id INTEGER,_form_id INTEGER,_answers TEXT )");
            case 32:
                addColumn(db, "catalogs", "_language_code", "TEXT", "", true);
                addColumn(db, "catalogs", "_country_code", "TEXT", "", true);
                addColumn(db, "message_threads", "order_id", "INTEGER", "0", true);
                // String.valueOf(1) yields the text 1, which addColumn then quotes; existing
                // resources get 1 while message_threads rows get order_id 0.
                addColumn(db, "resources", "_is_available_for_user", "INTEGER", String.valueOf(1), true);
            case 33:
                // Creates the image and reference tables, then limits clearCatalogUpdateAt to
                // catalogs whose permissions include the PRODUCT_REFERENCE slug.
                db.execSQL("CREATE TABLE product_images (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,owner_id INTEGER,title TEXT,uri TEXT,ext TEXT,color_left TEXT,color_right TEXT,color_top TEXT,color_bottom TEXT,original_file_name TEXT,checksum_sha256 TEXT,_metadata TEXT,_byte INTEGER,rank INTEGER )");
                db.execSQL("CREATE TABLE reference_products (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,_reference_group_id INTEGER,product_id INTEGER,_reference_id INTEGER,rank INTEGER )");
                db.execSQL("CREATE TABLE reference_categories (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,_reference_group_id INTEGER,product_id INTEGER,_reference_id INTEGER,rank INTEGER )");
                db.execSQL("CREATE TABLE reference_groups (id INTEGER PRIMARY KEY,catalog_id INTEGER,title TEXT,rank INTEGER )");
                {
                    String where = "catalog_id IN ( SELECT catalog_id FROM permissions WHERE slug = '"
                            + VirtuBoxPermission.PRODUCT_REFERENCE.slug + "' )";
                    DatabaseHelper.getInstance(context).clearCatalogUpdateAt(db, where);
                }
            case 34:
                addColumn(db, "products", "_product_mode", "TEXT", "", true);
            case 35:
                // Adds _enquiry_form_id with 0 to catalogs, categories and products, then clears
                // only catalogs holding the FORM permission slug.
                addColumn(db, "catalogs", "_enquiry_form_id", "INTEGER", "0", true);
                addColumn(db, "categories", "_enquiry_form_id", "INTEGER", "0", true);
                addColumn(db, "products", "_enquiry_form_id", "INTEGER", "0", true);
                addColumn(db, "message_threads", "category_id", "INTEGER", "0", true);
                {
                    String where = "catalog_id IN ( SELECT catalog_id FROM permissions WHERE slug = '"
                            + VirtuBoxPermission.FORM.slug + "' )";
                    DatabaseHelper.getInstance(context).clearCatalogUpdateAt(db, where);
                }
            case 36:
                // asset_images is created in its final shape, and the two _btn_data columns start
                // as empty text in existing catalogs and resources.
                db.execSQL("CREATE TABLE asset_images (id INTEGER PRIMARY KEY,_catalog_asset_image_type_id INTEGER,catalog_id INTEGER NOT NULL,uri TEXT,ext TEXT,color_left TEXT,color_right TEXT,color_top TEXT,color_bottom TEXT,rank INTEGER,_metadata TEXT,_img_alt TEXT,_data TEXT,slug TEXT )");
                addColumn(db, "catalogs", "_btn_data", "TEXT", "", true);
                addColumn(db, "resources", "_btn_data", "TEXT", "", true);
            case 37:
                // With false, each existing response's title is set to its own _form_id value, not
                // to the text _form_id. When case 30 created the table in this upgrade, the column
                // already exists and nothing is copied.
                addColumn(db, "_form_response", "title", "TEXT", "_form_id", false);
                addColumn(db, "_form_response", "product_id", "INTEGER", "0", true);
                addColumn(db, "_form_response", "category_id", "INTEGER", "0", true);
                addColumn(db, "_form_response", "_submitted_at", "INTEGER", "0", true);
                addColumn(db, "_form_response", "_questions_info", "TEXT", "", true);
            case 38:
                addColumn(db, "catalogs", "_cta", "TEXT", "", true);
                addColumn(db, "categories", "_cta", "TEXT", "", true);
                addColumn(db, "products", "_cta", "TEXT", "", true);
                // Unlike the filtered calls in other cases, this one passes a null where.
                DatabaseHelper.getInstance(context).clearCatalogUpdateAt(db, null);
            case 39:
                db.execSQL("CREATE TABLE _scripts (id INTEGER PRIMARY KEY,published_at TEXT,catalog_id INTEGER,rank INTEGER,title TEXT,_code TEXT,_is_available_for_user INTEGER )");
                db.execSQL("CREATE TABLE _product_script_pivots (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,product_id INTEGER,catalog_id INTEGER,_script_id INTEGER )");
                {
                    // Same permission-filtered clear as the map and form steps, this time for
                    // catalogs holding the SCRIPT slug.
                    String where = "catalog_id IN ( SELECT catalog_id FROM permissions WHERE slug = '"
                            + VirtuBoxPermission.SCRIPT.slug + "' )";
                    DatabaseHelper.getInstance(context).clearCatalogUpdateAt(db, where);
                }
            case 40:
                addColumn(db, "_forms", "_is_title_visible", "INTEGER", String.valueOf(1), true);
                addColumn(db, "_forms", "_footer_title", "TEXT", "", true);
                addColumn(db, "_forms", "_footer_desc", "TEXT", "", true);
                {
                    String where = "catalog_id IN ( SELECT catalog_id FROM permissions WHERE slug = '"
                            + VirtuBoxPermission.FORM.slug + "' )";
                    // Second FORM-filtered clear in the chain; an upgrade that starts at 35 or
                    // lower runs both this one and the one in case 35.
                    DatabaseHelper.getInstance(context).clearCatalogUpdateAt(db, where);
                }
            case 41:
                addColumn(db, "catalogs", "_specification_configs", "TEXT", "", true);
                addColumn(db, "catalogs", "_package_configs", "TEXT", "", true);
                addColumn(db, "catalogs", "_image_configs", "TEXT", "", true);
            case 42:
                addColumn(db, "products", "_search_keywords", "TEXT", "", true);
            case 43:
                // Every existing catalog gets _app_home_theme_id 1, and in the next step
                // _theme_configs_computed starts as empty text.
                addColumn(db, "catalogs", "_app_home_theme_id", "INTEGER",
                        "1", true);
            case 44:
                addColumn(db, "catalogs", "_theme_configs_computed", "TEXT",
                        "", true);
            case 45:
                addColumn(db, "cart", "note", "TEXT", "", true);
            case 46:
                // Existing catalogs get 1 for both login flags and 0 for _is_private_project,
                // stored as integers through affinity.
                addColumn(db, "catalogs", "_is_show_login_screen", "INTEGER", "1", true);
                addColumn(db, "catalogs", "_is_show_login_skip", "INTEGER", "1", true);
                addColumn(db, "catalogs", "_is_private_project", "INTEGER", "0", true);
                addColumn(db, "catalogs", "_test_users", "TEXT", "", true);
            case 47:
                addColumn(db, "catalogs", "_order_business_note", "TEXT", "", true);
                addColumn(db, "orders", "_order_business_note", "TEXT", "", true);
            case 48:
                db.execSQL("CREATE TABLE _script_response (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER,_script_id INTEGER,product_id INTEGER,_submitted_at INTEGER,_status TEXT,_response TEXT )");
                // The only break in the chain: every start from 12 through 48 ends here.
                break;
            case 49:
                // oldVersion 49 makes no schema change and leaves the stored data in place.
                break;

            // Any oldVersion not listed, below 12 or above 49, discards all local data. Each table
            // is dropped if present, and the schema is rebuilt from onCreate.
            default:
                // This list has to name every table onCreate makes. A table left out would still
                // exist when onCreate runs its CREATE TABLE without IF NOT EXISTS, and that
                // statement would throw.
                db.execSQL("DROP TABLE IF EXISTS catalogs");
                db.execSQL("DROP TABLE IF EXISTS categories");
                db.execSQL("DROP TABLE IF EXISTS products");
                db.execSQL("DROP TABLE IF EXISTS packages");
                db.execSQL("DROP TABLE IF EXISTS specifications");
                db.execSQL("DROP TABLE IF EXISTS category_banners");
                db.execSQL("DROP TABLE IF EXISTS product_banners");

                db.execSQL("DROP TABLE IF EXISTS product_images");
                db.execSQL("DROP TABLE IF EXISTS reference_products");
                db.execSQL("DROP TABLE IF EXISTS reference_categories");

                db.execSQL("DROP TABLE IF EXISTS category_product_pivots");
                db.execSQL("DROP TABLE IF EXISTS catalog_addresses");
                db.execSQL("DROP TABLE IF EXISTS broadcasts");

                db.execSQL("DROP TABLE IF EXISTS message_threads");
                db.execSQL("DROP TABLE IF EXISTS messages");
                db.execSQL("DROP TABLE IF EXISTS temp_messages");

                db.execSQL("DROP TABLE IF EXISTS user_addresses");
                db.execSQL("DROP TABLE IF EXISTS countries");
                db.execSQL("DROP TABLE IF EXISTS states");

                db.execSQL("DROP TABLE IF EXISTS orders");
                db.execSQL("DROP TABLE IF EXISTS order_items");
                db.execSQL("DROP TABLE IF EXISTS order_item_statuses");

                db.execSQL("DROP TABLE IF EXISTS cart");

                db.execSQL("DROP TABLE IF EXISTS categories_recent_info");
                db.execSQL("DROP TABLE IF EXISTS products_recent_info");

                db.execSQL("DROP TABLE IF EXISTS videos");
                db.execSQL("DROP TABLE IF EXISTS product_video_pivots");
                db.execSQL("DROP TABLE IF EXISTS category_video_pivots");

                db.execSQL("DROP TABLE IF EXISTS resource_types");
                db.execSQL("DROP TABLE IF EXISTS resources");
                db.execSQL("DROP TABLE IF EXISTS permissions");
                db.execSQL("DROP TABLE IF EXISTS currency");

                db.execSQL("DROP TABLE IF EXISTS _maps");
                db.execSQL("DROP TABLE IF EXISTS _map_points");
                db.execSQL("DROP TABLE IF EXISTS _map_facilities");
                db.execSQL("DROP TABLE IF EXISTS _map_facility_points");
                db.execSQL("DROP TABLE IF EXISTS _map_connectors");
                db.execSQL("DROP TABLE IF EXISTS _map_connector_points");
                db.execSQL("DROP TABLE IF EXISTS _map_tracks");
                db.execSQL("DROP TABLE IF EXISTS _map_connector_types");

                db.execSQL("DROP TABLE IF EXISTS _compare_groups");
                db.execSQL("DROP TABLE IF EXISTS _cloud_file");

                db.execSQL("DROP TABLE IF EXISTS _scripts");
                db.execSQL("DROP TABLE IF EXISTS _product_script_pivots");

                db.execSQL("DROP TABLE IF EXISTS _form_product_pivots");
                db.execSQL("DROP TABLE IF EXISTS _forms");
                db.execSQL("DROP TABLE IF EXISTS _form_pages");
                db.execSQL("DROP TABLE IF EXISTS _form_questions");
                db.execSQL("DROP TABLE IF EXISTS _form_question_types");
                db.execSQL("DROP TABLE IF EXISTS _form_response");
                db.execSQL("DROP TABLE IF EXISTS _script_response");
                db.execSQL("DROP TABLE IF EXISTS _form_answer");

                db.execSQL("DROP TABLE IF EXISTS reference_groups");
                db.execSQL("DROP TABLE IF EXISTS asset_images");

                // Recreates every table empty and in its current shape; no rows survive this path.
                onCreate(db);
        }
    }

    /**
     * Builds JSON object text from parallel key and value arrays and returns it through toString.
     * Null arrays, arrays of different lengths, or zero length all give {}. accumulate turns a
     * repeated key into an array, so keys a,a with values x,y give {"a":["x","y"]}. A pair the
     * library rejects is skipped after its stack trace is printed, and the remaining pairs still
     * go in.
     */
    private String getJsonObjectString(String[] keys, String[] values) {
        JSONObject obj = new JSONObject();
        if (keys != null && values != null && keys.length == values.length && keys.length > 0) {
            for (int i = 0, n = keys.length; i < n; i++) {
                try {
                    obj.accumulate(keys[i], values[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj.toString();
    }

    /**
     * Adds a column only when a probe shows it missing, and reports whether it did. The probe
     * selects the column with limit 1. SQLite rejects an unknown column, which lands in the catch
     * and triggers the ALTER and an UPDATE of every row. If the column is present, the probe
     * succeeds, nothing changes and false is returned. This lets an upgrade step run over a table
     * whose CREATE already contained the column.
     */
    private boolean addColumn(SQLiteDatabase db, String tableName, String addingColumn, String type, String
            defaultOldRows, boolean
                                      defaultOldRowsValueIsConstant) {
        boolean isAdded = false;
        try {
            // The cursor is closed only when the query succeeds. A missing table also reaches the
            // catch, where the ALTER throws and the exception propagates to onUpgrade.
            db.query(tableName, new String[]{addingColumn}, null, null, null, null, null, "1").close();
        } catch (Exception e) {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + addingColumn + " " + type);
            // The UPDATE has no where, so every row present at upgrade time gets the value. The
            // ALTER defines no DEFAULT, so rows inserted afterwards get NULL unless their insert
            // sets the column.
            if (defaultOldRowsValueIsConstant)
                // If OLD rows have default values Eg: 'test'
                db.execSQL("UPDATE " + tableName + " SET " + addingColumn + " = '" + defaultOldRows + "'");
            else
                // OLD rows take their value from an expression, e.g. another column
                db.execSQL("UPDATE " + tableName + " SET " + addingColumn + " = " + defaultOldRows);
            // true only after both the ALTER and the UPDATE finished without throwing.
            isAdded = true;
        }
        return isAdded;
    }

    @Override
    public void close() {
        // getReadableDatabase opens the database if it is not open yet, running onCreate or
        // onUpgrade when needed. Calling close on a helper that never opened one therefore opens
        // it first and then closes that handle.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen()) db.close();
    }

    /**
     * Logs a whole table through the cursor overload, hiding item_description and using the table
     * name as the message prefix. isRandomRows orders by RANDOM(), and limitedRows of 0 or less
     * means no limit, so print("products", 5, true) logs five random product rows.
     */
    public void print(String tableName, int limitedRows, boolean isRandomRows) throws SQLException {
        ArrayList<String> ignores = new ArrayList<>();
        ignores.add("item_description");

        String orderBy = isRandomRows ? "RANDOM()" : null;
        String limit = limitedRows > 0 ? (limitedRows + "") : null;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(tableName, null, null, null, null, null, orderBy, limit);
        print(cursor, tableName, ignores);
        // Closed here because the cursor overload only reads the cursor and leaves closing to its
        // caller.
        cursor.close();
    }

    /**
     * Logs a cursor with no prefix and no hidden columns; the caller keeps the cursor and must
     * close it.
     */
    public void print(Cursor cursor) {
        print(cursor, null, null);
    }

    /**
     * Writes two header lines and then one line per row through LogUtils.d. The first header lists
     * the hidden columns; the second lists the rest, with the column count reduced by those
     * hidden. A 3-row, 5-column cursor hiding item_description logs [3x5] [Ignored] |
     * item_description |, then [3x4] followed by the four remaining names.
     */
    public void print(Cursor cursor, String customMessage, ArrayList<String> ignore) {
        customMessage = customMessage == null ? "" : customMessage;
        // A null prefix becomes empty text and a null list hides nothing, so both can be omitted.
        ignore = ignore == null ? new ArrayList<String>() : ignore;
        int row, col;
        row = cursor.getCount();
        col = cursor.getColumnCount();
        String result = customMessage + " [" + row + "x" + col + "] [Ignored] |";
        int countIgnore = 0;
        for (int i = 0; i < col; i++) {
            String columnName = cursor.getColumnName(i);
            if (ignore.contains(columnName)) {
                countIgnore++;
                result += " " + columnName + " |";
            }
        }
        LogUtils.d(LOG_CLASS, "print", result);

        result = customMessage + " [" + row + "x" + (col - countIgnore) + "] |";
        for (int i = 0; i < col; i++) {
            String columnName = cursor.getColumnName(i);
            if (!ignore.contains(columnName)) {
                result += " " + columnName + " |";
            }
        }
        LogUtils.d(LOG_CLASS, "print", result);
        // The cursor must be positioned before its first row, as a fresh query result is, because
        // each pass calls moveToNext without checking its result.
        if (row > 0) {
            for (int j = 0; j < row; j++) {
                cursor.moveToNext();
                result = customMessage + " [" + (j + 1) + "/" + row + "] |";
                for (int i = 0; i < col; i++) {
                    String columnName = cursor.getColumnName(i);
                    if (!ignore.contains(columnName)) {
                        // getString renders each value as text; a NULL value comes back as null
                        // and shows as null in the line.
                        result += " " + cursor.getString(i) + " |";
                    }
                }
                LogUtils.d(LOG_CLASS, "print", result);
            }
        }
    }

    public int delete(String tableName) {
        // Removes every row whose id is above 0 and returns the count from the where-clause
        // overload; rows whose id is 0, negative or NULL stay.
        return delete(tableName, "id > 0");
    }

    public int delete(String tableName, int catalogId) {
        // Deletes one catalog's rows by matching catalog_id, with the number written straight into
        // the where.
        return delete(tableName, "catalog_id = " + catalogId);
    }

    public int delete(String tableName, String columnName, int catalogId) {
        // Same as above with a caller-chosen column compared to the int; delete("orders",
        // "catalog_id", 7) runs catalog_id = 7.
        return delete(tableName, columnName + " = " + catalogId);
    }

    /**
     * Every delete overload except the deprecated one ends here.
     */
    public int delete(String tableName, String whereClause) {
        SQLiteDatabase db = this.getWritableDatabase();
        // SQLiteDatabase.delete returns the number of rows removed, and a null whereClause removes
        // all rows.
        int rowDeleted = db.delete(tableName, whereClause, null);
        LogUtils.d(LOG_CLASS, "delete", "Deleted [" + rowDeleted + "] [" + tableName + "]");
        return rowDeleted;
    }

    /**
     * @return rows deleted
     */
    @Deprecated
    public int delete(String tableName, String columnName, String value) {
        // Counts the rows before and after the delete by querying the id column and returns the
        // difference; 10 before and 7 after returns 3. value is spliced in without quotes, so a
        // text value must already carry its own quotes.
        int rowDeleted, rowBeforeDelete, rowAfterDelete;
        String[] columns = {"id"};
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query(tableName, columns, null, null, null, null, null);
        rowBeforeDelete = cursor.getCount();
        cursor.close();

        // The count returned by db.delete is not used; the result comes from the two row counts
        // instead.
        db.delete(tableName, columnName + "=" + value, null);

        cursor = db.query(tableName, columns, null, null, null, null, null);
        rowAfterDelete = cursor.getCount();
        cursor.close();

        rowDeleted = rowBeforeDelete - rowAfterDelete;
        // Logs the removed, before and after counts together with the condition used.
        LogUtils.d(LOG_CLASS, "delete",
                "Deleted [" + rowDeleted + "/" + rowBeforeDelete + "/" + rowAfterDelete + "] [" + tableName + "] [" + columnName + "=" + value + "]");
        return rowDeleted;
    }
}
