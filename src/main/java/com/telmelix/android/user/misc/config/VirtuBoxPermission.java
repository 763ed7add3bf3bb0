package com.telmelix.android.user.misc.config;

/**
 * Features the server can grant a catalog. slug is the permission's slug as the server sends it
 * in the catalog's permission list (table permissions, column slug); a feature is on for a catalog
 * when a row with that slug exists. Slugs are compared ignoring case.
 */
public enum VirtuBoxPermission {
    ORDER("order"),
    FORM("form"),
    VIDEO("video"),
    SCRIPT("script"),
    RESOURCE("resource"),
    MAP("map"),
    COMPARE("compare"),
    PRODUCT_REFERENCE("product_reference"),
    CALL_TO_ACTION("call_to_action");

    public final String slug;

    VirtuBoxPermission(String slug) {
        this.slug = slug;
    }
}
