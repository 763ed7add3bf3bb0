/*
 * Holds one form question: the form and page it sits on, the version and archive ids its texts
 * come from, its question type, whether an answer is required, and the type's settings as JSON
 * text. The row can be logged for debugging.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

/**
 * One question of a form page. form_question_type_id points into _form_question_types; config is
 * the type's settings as JSON text (choices, scale, ...).
 */
public class DBFormQuestionModel {

    private static final String LOG_CLASS = "DBFormQuestionModel";

    public int id;
    public int catalog_id;
    public int form_id;
    public int form_page_id;
    public int form_question_version_id;
    public int form_question_archive_id;
    public int form_question_type_id;
    public String title = "";
    public String description = "";
    public boolean is_required;
    /**
     * Starts as "", so a question that was never given settings holds an empty string rather than
     * null.
     */
    public String config = "";

    /**
     * Logs every field except description.
     */
    public void print(String tag, String message) {
        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, catalog_id);
        print.print("id", id);
        print.print("catalog_id", catalog_id);
        print.print("form_id", form_id);
        print.print("form_page_id", form_page_id);
        print.print("form_question_version_id", form_question_version_id);
        print.print("form_question_archive_id", form_question_archive_id);
        print.print("form_question_type_id", form_question_type_id);
        print.print("title", title);
        print.print("is_required", is_required);
        print.print("config", config);
    }
}
