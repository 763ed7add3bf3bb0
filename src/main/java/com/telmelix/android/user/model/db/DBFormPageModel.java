package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

/**
 * One page of a form. id is the page's own id; the version and archive ids say which edit of the
 * page the texts come from.
 */
public class DBFormPageModel {

    private static final String LOG_CLASS = "DBFormPageModel";

    public int id;
    public int catalog_id;
    public int form_id;
    public int form_page_version_id;
    public int form_page_archive_id;
    public String title = "";
    public String description = "";

    public void print(String tag, String message) {
        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, catalog_id);
        print.print("id", id);
        print.print("catalog_id", catalog_id);
        print.print("form_id", form_id);
        print.print("form_page_version_id", form_page_version_id);
        print.print("form_page_archive_id", form_page_archive_id);
        print.print("title", title);
    }
}
