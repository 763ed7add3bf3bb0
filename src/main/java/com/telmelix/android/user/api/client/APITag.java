package com.telmelix.android.user.api.client;

/**
 * To tag each API call from each Activity/Fragment. apiCallBack will helpful to identify which is registered apiCallBack was completed.
 *
 */
public enum APITag {
    /**
     * Tags are compared by identity. CallOnAPIBase.onApiFail uses == to decide whether a failure
     * belongs to its own call.
     */
    ENVIRONMENT,
    SESSION,
    ENTERPRISE,
    REGISTER_DEVICE,
    AUTH_LOGIN,
    AUTH_LOGOUT,
    COUNTRIES,

    USER_READ,
    USER_UPDATE,
    USER_ADDRESS_CREATE,
    USER_ADDRESS_UPDATE,
    USER_ADDRESS_DELETE,

    CATALOGS_READ,
    CATALOGS_SEARCH,
    CATALOGS_FEATURED,
    CATALOG_SYNC, CATALOG_PATCH, CATALOG_STATUS, SHARE_CATALOG, ADD_CATALOG, REGISTER_CATALOG, REMOVE_CATALOG,

    GET_MESSAGES, MESSAGE_CREATE, MESSAGE_REPLY,
    GET_BROADCASTS,

    GET_ORDERS, ORDER_PACKAGES, ORDER,
    CATALOG_SCRIPT_RESPONSE, CATALOG_FORM_RESPONSE,

    NONE,
}
