package com.telmelix.android.user.model.ui;

/**
 * Kinds of catalog asset images, matched on the slug of their catalog_asset_image_type.
 */
public enum AssetImageSlug {
    APP_HOME_BACKGROUND("app_home_background"),
    APP_HOME_IMAGE("app_home_image"),
    APP_ON_BOARDING_SCREEN("app_on_boarding_screen");

    /**
     * The slug as the server sends it and the asset_images table stores it.
     */
    public String slug;

    AssetImageSlug(String slug) {
        this.slug = slug;
    }
}
