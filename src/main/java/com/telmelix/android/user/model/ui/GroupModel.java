package com.telmelix.android.user.model.ui;

/**
 * A section header of a grouped list. Groups are map keys by identity, so two sections with the
 * same heading stay apart.
 */
public class GroupModel {
    public String heading;

    public GroupModel(String heading) {
        this.heading = heading;
    }
}
