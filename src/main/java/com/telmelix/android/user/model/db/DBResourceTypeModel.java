/*
 * Describes one resource type by id with a title, slug, description and icon text. clone copies
 * the five fields into a new instance, and print passes each to ModelUtils, using the class label
 * as the fourth argument; the class has no catalog_id field.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBResourceTypeModel {

    private static final String LOG_CLASS = "DBResourceTypeModel";

    public int id;
    public String title = "";
    public String slug = "";
    public String description = "";
    public String icon = "";

    public DBResourceTypeModel clone() {

        DBResourceTypeModel instance = new DBResourceTypeModel();
        instance.id = id;
        instance.title = title;
        instance.slug = slug;
        instance.description = description;
        instance.icon = icon;
        return instance;
    }

    public void print(String tag, String message) {

        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, LOG_CLASS);
        print.print("id", id);
        print.print("title", title);
        print.print("slug", slug);
        print.print("description", description);
        print.print("icon", icon);
    }
}
