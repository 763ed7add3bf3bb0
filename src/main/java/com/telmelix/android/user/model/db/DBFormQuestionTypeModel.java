package com.telmelix.android.user.model.db;

/**
 * Question type as the server lists it; slug names the input kind.
 */
public class DBFormQuestionTypeModel {

    public int id;
    public String title = "";
    public String slug = "";
}
