/*
 * Defines the fixed vocabulary for analytics records: a numeric format version, three one-letter
 * string codes, and four enums for trigger, page, theme and event. Each enum constant carries a
 * recorded value, a lowercase string or, for THEME, an int, which its package-private getValue
 * returns. Only code in this package can read that value; code elsewhere passes the constants
 * themselves. Every enum has a PLACEHOLDER entry, which AnalyticsModel substitutes whenever null
 * is passed in, so a freshly built model holds no null category. The same string, such as auth,
 * can appear in several enums, because each enum is a separate type.
 */
package com.telmelix.android.user.integration.analytics;

public interface AnalyticsConstants {
    /**
     * Interface fields are implicitly public static final. As a compile-time int constant,
     * ANALYTICS_VERSION is inlined into every class that reads it, so a new value only takes
     * effect once those classes are recompiled.
     */
    public static final int ANALYTICS_VERSION = 2;
    /**
     * These String constants are also compile-time constants and are inlined the same way. A
     * changed letter is only seen by readers after they are rebuilt.
     */
    public static final String ANALYTICS_APP_MINI = "M";
    public static final String ANALYTICS_APP_ENTERPRISE = "E";
    public static final String ANALYTICS_DEVICE = "A";

    /**
     * TRIGGER records what caused an event. The recorded string is separate from the constant
     * name, so renaming a constant leaves stored data unchanged, while editing a string changes
     * what gets recorded. Separators differ: ROOT_CATEGORIES and ROOT_PRODUCTS record hyphenated
     * strings, and the rest use underscores.
     */
    public enum TRIGGER {
        AUTH("auth"),
        BANNER("banner"),
        BUTTON("button"),
        FAVOURITE("favourite"),
        ROOT_CATEGORIES("root-categories"),
        ROOT_PRODUCTS("root-products"),
        FEATURED("featured"),
        GRID("grid"),
        SEARCH("search"),
        SEARCH_SUGGESTION("search_suggestion"),
        REFERENCE_PRODUCTS("reference_products"),
        REFERENCE_CATEGORIES("reference_categories"),
        HEADER("header"),
        IMAGE("image"),
        LIST("list"),
        CTA("cta"),
        MAP("map"),
        MENU("menu"),
        BOTTOM_ACTION_BAR("bottom_action_bar"),
        MENU_MESSAGES("menu_messages"),
        MENU_ADD("menu_add"),
        MINI_APP("mini_app"),
        MORE("more"),
        RECENT_ADDED("recent_added"),
        RECENT_MESSAGED("recent_messaged"),
        RECENT_ORDERED("recent_ordered"),
        RECENT_UPDATED("recent_updated"),
        RECENT_VIEWED("recent_viewed"),
        SHARE("share"),
        SMS("sms"),
        SWEEP("sweep"),
        SYSTEM("system"),
        ACTION_BACK_HOME("action_back_home"),
        TOGGLE("toggle"),
        DATASETS("datasets"),
        NAVIGATION_MAPS_ICON("navigation_maps_icon"),
        NAVIGATION_MAPS_ITEM_CLICK("navigation_maps_item_click"),
        NAVIGATION_MAPS_MENU_ICON("navigation_maps_menu_icon"),
        PRODUCT_MODE("product_mode"),
        PLACEHOLDER("x");

        /**
         * Only the private constructor assigns this field, so each constant's string stays fixed
         * for the life of the process even though the field is not final.
         */
        private String value;

        /**
         * Enum constructors run once per listed constant, during class initialisation. pVal is
         * stored as given, with no checks.
         */
        private TRIGGER(String pVal) {
            value = pVal;
        }

        /**
         * Package-private, so only classes in com.telmelix.android.user.integration.analytics can
         * obtain the recorded string; PLACEHOLDER yields x.
         */
        String getValue() {
            return value;
        }
    }

    /**
     * PAGE records the screen on which an event happened. Many of its strings match EVENT strings
     * exactly. For example, CATALOG_SEARCH records catalog_search in both enums, so a page and an
     * event can share a recorded name while remaining different types.
     */
    public enum PAGE {
        APP_SETTINGS("app_settings"),
        FORM("form"),
        SCRIPT("script"),
        AUTH("auth"),
        PHONE_AUTH("phone_auth"),
        CART_ADDRESS("cart_address"),
        CART_ITEMS("cart_items"),
        CART_SUMMERY("cart_summery"),
        CATALOG("catalog"),
        CATALOG_ABOUT("catalog_about"),
        CATALOG_ADDRESS_LIST("catalog_address_list"),
        CATALOG_ADDRESS_MAP("catalog_address_map"),
        CATALOG_PREVIEW("catalog_preview"),
        CATALOG_SEARCH("catalog_search"),
        SEARCH_SUGGESTION("search_suggestion"),
        SEARCH_RESULT("search_result"),
        CATALOG_SETTINGS("catalog_settings"),
        CATALOG_SHARE("catalog_share"),
        CATEGORY("category"),
        ERROR_EXPIRE("error_expire"),
        ERROR_MIGRATION("error_migration"),
        ERROR_UNAVAILABLE("error_unavailable"),
        ERROR_UNAUTHORIZED("error_unauthorized"),
        ERROR_UNREACHABLE("error_unreachable"),
        ERROR_UPDATE("error_update"),
        FAVOURITE("favourite"),
        FEATURED("featured"),
        IMAGE_ZOOM("image_zoom"),
        MANAGE_CATALOGS("manage_catalogs"),
        BROADCASTS("broadcasts"),
        MESSAGE_DETAIL("message_detail"),
        MESSAGE_LIST("message_list"),
        MESSAGE_NEW("message_new"),
        OUTBOX_LIST("outbox_list"),
        OUTBOX("outbox"),
        ORDER_DETAIL("order_detail"),
        ORDER_HISTORY("order_history"),
        ORDER_ITEM("order_item"),
        PERMISSION_INFO("permission_info"),
        PERMISSION_MANAGE("permission_manage"),
        PRODUCT("product"),
        COMPARE_PRODUCT("compare_product"),
        RECENT_ADDED("recent_added"),
        RECENT_MESSAGED("recent_messaged"),
        RECENT_ORDERED("recent_ordered"),
        RECENT_UPDATED("recent_updated"),
        RECENT_VIEWED("recent_viewed"),
        SHARE_CONTACT_PICKER("share_contact_picker"),
        SPLASH("splash"),
        USER_ADDRESS_ADD("user_address_add"),
        USER_ADDRESS_UPDATE("user_address_update"),
        USER_ADDRESSES("user_addresses"),
        USER_PROFILE("user_profile"),
        USER_PROFILE_MINI("user_profile_mini"),
        VIDEO_DETAIL("video_detail"),
        VIDEO_LIST("video_list"),
        VIDEO_PLAYER("video_player"),
        TELMELIX_ADD("telmelix_add"),
        TELMELIX_HOME("telmelix_home"),
        TELMELIX_SEARCH("telmelix_search"),
        WEB_VIEW("web_view"),
        NAVIGATION_MAP_LIST("navigation_map_list"),
        NAVIGATION_MAP_DETAILS("navigation_map_details"),
        NAVIGATION_MAP("navigation_map"),
        /**
         * This constant records navigation_map_select_point, while
         * EVENT.NAVIGATION_MAPS_SELECT_POINTS records navigation_maps_select_points. Matching the
         * two enums by string will not pair them.
         */
        NAVIGATION_MAP_SELECT_POINTS("navigation_map_select_point"),
        NAVIGATION_MAP_SHOW_NAVIGATION("navigation_map_show_navigation"),
        PLACEHOLDER("x");

        private String value;

        private PAGE(String pVal) {
            value = pVal;
        }

        String getValue() {
            return value;
        }
    }

    /**
     * THEME records an int rather than a string. THEME_1 to THEME_3 carry 1 to 3, and PLACEHOLDER
     * carries 0, so a model built with a null theme reports 0.
     */
    public enum THEME {
        THEME_1(1),
        THEME_2(2),
        THEME_3(3),
        PLACEHOLDER(0);

        private int value;

        private THEME(int pVal) {
            value = pVal;
        }

        /**
         * The returned int is independent of ordinal(). For example, THEME_1 has ordinal 0 but
         * value 1, and PLACEHOLDER has ordinal 3 but value 0.
         */
        int getValue() {
            return value;
        }
    }

    /**
     * EVENT records the action itself and is the largest of the four enums. Unlike the other
     * three, its PLACEHOLDER is not the last constant, so code must not treat PLACEHOLDER as the
     * final element of values() or as the highest ordinal.
     */
    public enum EVENT {
        APP_SETTINGS("app_settings"),
        APP_UPDATE("app_update"),
        SUBMIT_FORM("submit_form"),
        AUTH("auth"),
        CART_ADD("cart_add"),
        CART_ADDRESS("cart_address"),
        CART_ADDRESS_CHANGE("cart_address_change"),
        CART_ITEMS("cart_items"),
        CART_REMOVE("cart_remove"),
        CART_SUBMIT("cart_submit"),
        CART_SUMMERY("cart_summery"),
        CART_UPDATE("cart_update"),
        CATALOG("catalog"),
        CATALOG_ABOUT("catalog_about"),
        CATALOG_ADD("catalog_add"),
        CATALOG_ADDRESS_LIST("catalog_address_list"),
        CATALOG_ADDRESS_MAP("catalog_address_map"),
        CATALOG_ADDRESS_SHARE("catalog_address_share"),
        CATALOG_CLEAR("catalog_clear"),
        CATALOG_DOWNLOAD("catalog_download"),
        CATALOG_PREVIEW("catalog_preview"),
        CATALOG_REMOVE("catalog_remove"),
        CATALOG_SEARCH("catalog_search"),
        CATEGORY_SEARCH("category_search"),
        PRODUCT_SEARCH("product_search"),
        CATALOG_SETTINGS("catalog_settings"),
        CATALOG_SHARE("catalog_share"),
        CATALOG_SOCIAL("catalog_social"),
        CATALOG_SYNC("catalog_sync"),
        CATEGORY("category"),
        CATEGORY_DESCRIPTION("category_description"),
        CATEGORY_SHARE("category_share"),
        CONTACT_EMAIL("contact_email"),
        CONTACT_MAP("contact_map"),
        CONTACT_PHONE("contact_phone"),
        DELETE_USER("delete_user"),
        ERROR_EXPIRE("error_expire"),
        ERROR_MIGRATION("error_migration"),
        ERROR_UNAVAILABLE("error_unavailable"),
        ERROR_UNREACHABLE("error_unreachable"),
        ERROR_UNAUTHORIZED("error_unauthorized"),
        ERROR_UPDATE("error_update"),
        FAVOURITE("favourite"),
        FEATURED("featured"),
        IMAGE_ZOOM("image_zoom"),
        LOGIN("login"),
        LOGIN_SKIP("login_skip"),
        LOGOUT("logout"),
        MANAGE_CATALOGS("manage_catalogs"),
        BROADCASTS("broadcasts"),
        MESSAGE_CREATE("message_create"),
        MESSAGE_DETAIL("message_detail"),
        MESSAGE_LIST("message_list"),
        OUTBOX_LIST("outbox_list"),
        OUTBOX("outbox"),
        COMPARE_PRODUCT("compare_product"),
        COMPARE_ADD_PRODUCT("compare_add_product"),
        COMPARE_REMOVE_PRODUCT("compare_remove_product"),
        MESSAGE_NEW("message_new"),
        MESSAGE_REPLY("message_reply"),
        MIGRATION_APP("migration_app"),
        ORDER_DETAIL("order_detail"),
        ORDER_HISTORY("order_history"),
        ORDER_ITEM("order_item"),
        PERMISSION_ALLOW("permission_allow"),
        PERMISSION_DENY("permission_deny"),
        PERMISSION_GRANT("permission_grant"),
        PERMISSION_INFO("permission_info"),
        PERMISSION_MANAGE("permission_manage"),
        PERMISSION_SKIP("permission_skip"),
        PRIVACY_POLICY("privacy_policy"),
        PRODUCT("product"),
        PRODUCT_FAVOURITE("product_favourite"),
        PRODUCT_SHARE("product_share"),
        PRODUCT_UNFAVOURITE("product_unfavourite"),
        RECENT_ADDED("recent_added"),
        RECENT_MESSAGED("recent_messaged"),
        RECENT_ORDERED("recent_ordered"),
        RECENT_UPDATED("recent_updated"),
        RECENT_VIEWED("recent_viewed"),
        RESOURCE_OPEN_INTERNAL("resource_open_internal"),
        RESOURCE_OPEN_EXTERNAL("resource_open_external"),
        SERVER_RETRY("server_retry"),
        SHARE_CONTACT_ADD("share_contact_add"),
        SHARE_CONTACT_MANUAL("share_contact_manual"),
        SHARE_CONTACT_PICKER("share_contact_picker"),
        SHARE_CONTACT_PICKER_CANCEL("share_contact_picker_cancel"),
        SHARE_CONTACT_PICKER_DONE("share_contact_picker_done"),
        SHARE_CONTACT_REMOVE("share_contact_remove"),
        SPLASH("splash"),
        TERMS_CONDITIONS("terms_conditions"),
        USER_ADDRESS_ADD("user_address_add"),
        USER_ADDRESS_CREATE("user_address_create"),
        USER_ADDRESS_REMOVE("user_address_remove"),
        USER_ADDRESS_UPDATE("user_address_update"),
        USER_ADDRESSES("user_addresses"),
        USER_PROFILE("user_profile"),
        USER_PROFILE_MINI("user_profile_mini"),
        USER_PROFILE_MINI_SAVE("user_profile_mini_save"),
        USER_PROFILE_SAVE("user_profile_save"),
        FORM("form"),
        SCRIPT("script"),
        IMAGE("image"),
        VIDEO_DETAIL("video_detail"),
        VIDEO_DOWNLOAD("video_download"),
        VIDEO_LINK("video_link"),
        VIDEO_LIST("video_list"),
        VIDEO_PLAY("video_play"),
        TELMELIX_ADD("telmelix_add"),
        TELMELIX_HOME("telmelix_home"),
        TELMELIX_SEARCH("telmelix_search"),
        SEARCH_RESULT("search_result"),
        SEARCH_SUGGESTION("search_suggestion"),
        WEB("web"),
        NAVIGATION_MAP_LIST("navigation_map_list"),
        NAVIGATION_MAP_DETAILS("navigation_map_details"),
        NAVIGATION_MAP("navigation_map"),
        NAVIGATION_MAPS_SELECT_POINTS("navigation_maps_select_points"),
        NAVIGATION_MAPS_NAVIGATION("navigation_maps_navigation"),
        APP_HOME_THEME("app_home_theme"),
        LOGIN_SUCCESS("login_success"),
        LOGIN_FAILED("login_failed"),
        PLACEHOLDER("x"),
        /**
         * PRODUCT_IMAGES is declared after PLACEHOLDER, so its ordinal is one higher. Inserting
         * constants earlier in the list shifts both ordinals, which matters to anything that
         * stores ordinal() instead of the recorded string.
         */
        PRODUCT_IMAGES("product_images");

        private String value;

        private EVENT(String pVal) {
            value = pVal;
        }

        String getValue() {
            return value;
        }
    }
}
