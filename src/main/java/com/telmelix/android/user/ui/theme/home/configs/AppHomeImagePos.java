/*
 * Maps an image position string, one of "top", "bottom", "gone" or "top_empty", to a constant;
 * getValue resolves it.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import android.text.TextUtils;

public enum AppHomeImagePos {
    TOP("top"),
    BOTTOM("bottom"),
    GONE("gone"),
    TOP_EMPTY("top_empty");

    private String name;

    AppHomeImagePos(String name) {
        this.name = name;
    }

    /**
     * Ignores case, so "TOP_EMPTY" gives TOP_EMPTY; unmatched text, null or an empty string give
     * defaultValue.
     */
    public static AppHomeImagePos getValue(String name, AppHomeImagePos defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return defaultValue;
        }

        AppHomeImagePos[] values = values();
        if (values != null && values.length > 0) {
            for (AppHomeImagePos type : values) {
                if (name.equalsIgnoreCase(type.name)) {
                    return type;
                }
            }
        }
        return defaultValue;
    }
}
