/*
 * Holds one form's settings and texts for its current version in a single flat row: the form,
 * version and archive ids, the intro, submit-button, thank-you and footer texts, and flags for
 * title visibility, availability to the user and sign-in need. clone() gives an independent copy
 * of every field, and print() logs a subset of them.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

/**
 * Form row: the form, its current version and that version's archived texts in one row.
 */
public class DBFormModel {

    private static final String LOG_CLASS = "DBFormModel";

    public int id;
    public int catalog_id;
    public int rank;
    public int version_id;
    public int form_archive_id;
    public String title = "";
    public String description = "";
    public String button_submit = "";
    public String thankyou_title = "";
    public String thankyou_message = "";
    public boolean is_title_visible;
    public String footer_title = "";
    public String footer_description = "";
    /**
     * Both flags are false until set, as boolean fields default to false.
     */
    public boolean is_available_for_user;
    public boolean is_auth_required;

    /**
     * Copies all fifteen fields by hand without super.clone(). A field added to the class has to
     * be added here too, or the copy keeps that field's default.
     */
    @Override
    public DBFormModel clone() {
        DBFormModel instance = new DBFormModel();
        instance.id = id;
        instance.catalog_id = catalog_id;
        instance.rank = rank;
        instance.version_id = version_id;
        instance.form_archive_id = form_archive_id;
        instance.title = title;
        instance.description = description;
        instance.button_submit = button_submit;
        instance.thankyou_title = thankyou_title;
        instance.thankyou_message = thankyou_message;
        instance.is_title_visible = is_title_visible;
        instance.footer_title = footer_title;
        instance.footer_description = footer_description;
        instance.is_available_for_user = is_available_for_user;
        instance.is_auth_required = is_auth_required;
        return instance;
    }

    /**
     * Leaves out description, thankyou_message and footer_description, so only the ids, the flags
     * and the remaining texts reach the log.
     */
    public void print(String tag, String message) {
        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, catalog_id);
        print.print("id", id);
        print.print("catalog_id", catalog_id);
        print.print("rank", rank);
        print.print("version_id", version_id);
        print.print("form_archive_id", form_archive_id);
        print.print("title", title);
        print.print("button_submit", button_submit);
        print.print("thankyou_title", thankyou_title);
        print.print("is_title_visible", is_title_visible);
        print.print("footer_title", footer_title);
        print.print("is_available_for_user", is_available_for_user);
        print.print("is_auth_required", is_auth_required);
    }
}
