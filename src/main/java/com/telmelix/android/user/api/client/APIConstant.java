/*
 * Holds the request codes passed to worker threads and the endpoint paths the call objects use.
 * The paths are built by string concatenation from one shared prefix when the class loads, so
 * changing that prefix moves every API path at once.
 */
package com.telmelix.android.user.api.client;

/**
 * Class will hold API's End points.
 *
 */
public class APIConstant {

    /**
     * Passed as the what argument of WorkerThread.postFifo and clear; APIThread queues both read
     * and write requests under THREAD_WHAT_API.
     */
    public static final int THREAD_WHAT_API = 1;
    public static final int THREAD_WHAT_SUBMIT_FORM = 3;
    public static final int THREAD_WHAT_SUBMIT_SCRIPT = 5;

    /**
     * The only absolute URL among the API constants; the URI_ values below hold just a path with
     * no scheme or host.
     */
    public static final String PROD_APP_ENVIRONMENT = "https://api.platform.example/api/v2/user/environment";
    /**
     * Private, so callers use the full URI_ constants; for example URI_CATALOG_SYNC becomes
     * "/api/v2/user/catalog/sync".
     */
    private static final String API_PREFIX_BASE = "/api/v2/user";


    public static final String URI_APP_SESSION = API_PREFIX_BASE + "/session";
    public static final String URI_APP_ENTERPRISE = API_PREFIX_BASE + "/enterprise";
    public static final String URI_ENABLED_COUNTRIES = API_PREFIX_BASE + "/countries";
    public static final String URI_REGISTER_DEVICE = API_PREFIX_BASE + "/register";

    public static final String URI_AUTH_LOGIN = API_PREFIX_BASE + "/auth/login";
    public static final String URI_AUTH_LOGOUT = API_PREFIX_BASE + "/auth/logout";

    public static final String URI_USER = API_PREFIX_BASE + "/user";
    public static final String URI_USER_ADDRESS = API_PREFIX_BASE + "/user/address";

    /**
     * Search and featured extend the plural "/catalogs", giving "/api/v2/user/catalogs/search",
     * while sync, patch, user, users and status below use the singular "/catalog".
     */
    public static final String URI_CATALOGS = API_PREFIX_BASE + "/catalogs";
    public static final String URI_CATALOGS_SEARCH = URI_CATALOGS + "/search";
    public static final String URI_CATALOGS_FEATURED = URI_CATALOGS + "/featured";
    public static final String URI_CATALOG_SYNC = API_PREFIX_BASE + "/catalog" + "/sync";
    public static final String URI_CATALOG_PATCH = API_PREFIX_BASE + "/catalog" + "/patch";
    public static final String URI_CATALOG_USER = API_PREFIX_BASE + "/catalog" + "/user";
    public static final String URI_CATALOG_USERS = API_PREFIX_BASE + "/catalog" + "/users";
    public static final String URI_CATALOG_STATUS = API_PREFIX_BASE + "/catalog" + "/status";

    public static final String URI_MESSAGES = API_PREFIX_BASE + "/messages";
    public static final String URI_MESSAGE_CREATE = API_PREFIX_BASE + "/message";
    public static final String URI_MESSAGE_REPLY = API_PREFIX_BASE + "/message" + "/reply";

    public static final String URI_BROADCASTS = API_PREFIX_BASE + "/broadcasts";

    public static final String URI_SCRIPT_RESPONSE = API_PREFIX_BASE + "/script" + "/response";
    public static final String URI_FORM_RESPONSE = API_PREFIX_BASE + "/form" + "/response";

    public static final String URI_ORDERS = API_PREFIX_BASE + "/orders";
    public static final String URI_ORDER_PACKAGES = API_PREFIX_BASE + "/order" + "/packages";
    public static final String URI_ORDER = API_PREFIX_BASE + "/order";

    // Web portal paths
    public static final String PROD_WEB_USER_TERMS_CONTENT = "/user-terms-content";
    /**
     * These web paths do not use API_PREFIX_BASE, so each is a bare path starting at the root.
     */
    public static final String PROD_WEB_PRIVACY_CONTENT = "/privacy-content";
    public static final String PROD_WEB_DELETE_USER = "/privacy/user/delete";

}
