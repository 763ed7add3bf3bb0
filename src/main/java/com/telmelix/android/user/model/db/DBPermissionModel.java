/*
 * Holds one permission entry for a catalog: a name, slug and description. clone copies the four
 * fields into a new instance, and print passes the class label where the other models pass
 * catalog_id as the fourth ModelUtils argument.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBPermissionModel {

    private static final String LOG_CLASS = "DBPermissionModel";

    public int catalog_id;
    public String name = "";
    public String slug = "";
    public String description = "";

    public DBPermissionModel clone() {

        DBPermissionModel instance = new DBPermissionModel();

        instance.catalog_id = catalog_id;
        instance.name = name;
        instance.slug = slug;
        instance.description = description;
        return instance;
    }

    public void print(String tag, String message) {

        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, LOG_CLASS);
        print.print("catalog_id", catalog_id);
        print.print("name", name);
        print.print("slug", slug);
        print.print("description", description);
    }
}
