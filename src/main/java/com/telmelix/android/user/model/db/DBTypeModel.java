/*
 * Describes a type entry in a catalog, with title, slug, description and icon text, plus a copy
 * method and a field dump through ModelUtils tagged with catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBTypeModel {
    private static final String LOG_CLASS = "DBTypeModel";


    public int id;

    public int catalog_id;

    /**
     * The four text fields default to empty strings, so a new instance can be printed or copied
     * before any value is set.
     */
    public String title = "";

    public String slug = "";

    public String description = "";

    public String icon = "";

    /**
     * Copies all six fields.
     */
    public DBTypeModel clone() {
        DBTypeModel mItem = new DBTypeModel();
        mItem.id = id;
        mItem.catalog_id = catalog_id;
        mItem.title = title;
        mItem.slug = slug;
        mItem.description = description;
        mItem.icon = icon;
        return mItem;
    }

    public void print(final String CLASS, final String msg) {
        ModelUtils _ModelUtils = new ModelUtils(CLASS, msg, LOG_CLASS, catalog_id);

        _ModelUtils.print("id", id);
        _ModelUtils.print("catalog_id", catalog_id);

        _ModelUtils.print("title", title);
        _ModelUtils.print("slug", slug);
        _ModelUtils.print("description", description);
        _ModelUtils.print("icon", icon);
    }
}
