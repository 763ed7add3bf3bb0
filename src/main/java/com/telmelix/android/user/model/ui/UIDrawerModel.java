/*
 * Describes one navigation drawer entry by its image and name resource ids, an optional image
 * colour filter, a tag identifying the entry and an optional count.
 */
package com.telmelix.android.user.model.ui;

public class UIDrawerModel {
    public int drawer_image_resource;
    public int image_color_filter;
    public int drawer_name_resource;
    public TAG tag;
    public int count;

    /**
     * The shorter constructors chain into the five-argument one, filling -1 for an absent colour
     * filter or count; this one takes neither.
     */
    public UIDrawerModel(int drawer_image_resource, int drawer_name_resource, TAG tag) {
        this(drawer_image_resource, drawer_name_resource, tag, -1);
    }

    public UIDrawerModel(int drawer_image_resource, int image_color_filter, int drawer_name_resource, TAG tag) {
        this(drawer_image_resource, image_color_filter, drawer_name_resource, tag, -1);
    }

    /**
     * Keeps the count but leaves the colour filter at -1.
     */
    public UIDrawerModel(int drawer_image_resource, int drawer_name_resource, TAG tag, int count) {
        this(drawer_image_resource, -1, drawer_name_resource, tag, count);
    }

    public UIDrawerModel(int drawer_image_resource, int image_color_filter, int drawer_name_resource, TAG tag, int count) {
        this.drawer_image_resource = drawer_image_resource;
        this.image_color_filter = image_color_filter;
        this.drawer_name_resource = drawer_name_resource;
        this.tag = tag;
        this.count = count;
    }

    public enum TAG {
        ABOUT, FAVOURITES, BROADCASTS, MESSAGES, OUTBOX, CART, ORDER_HISTORY, SHARE, MANAGE_CATALOG, LOCATE_US, VIDEOS, MAPS, SETTINGS, NONE
    }
}
