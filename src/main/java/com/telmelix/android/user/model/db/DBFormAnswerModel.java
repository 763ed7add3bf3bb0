package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

/**
 * Answers typed into a form and not yet submitted, one row per form (the row id is the form id).
 * answers is the JSON text the form screen writes and reads back.
 */
public class DBFormAnswerModel {

    private static final String LOG_CLASS = "DBFormAnswerModel";

    public int catalog_id;
    public int form_id;
    public String answers = "";

    public void print(String tag, String message) {
        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, catalog_id);
        print.print("catalog_id", catalog_id);
        print.print("form_id", form_id);
        print.print("answers", answers);
    }
}
