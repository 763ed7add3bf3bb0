/*
 * Maps a config string to vertical alignment: center, top, or bottom.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import android.text.TextUtils;

public enum VerticalAlignType {
    CENTER("center"),
    TOP("top"),
    BOTTOM("bottom");

    private String name;

    VerticalAlignType(String name) {
        this.name = name;
    }

    public static VerticalAlignType getValue(String value, VerticalAlignType defaultValue) {
        // Null or empty text returns the default. Matching ignores case, so "Bottom" gives BOTTOM,
        // while "middle" matches nothing and returns the default.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        VerticalAlignType[] list = VerticalAlignType.values();
        if (list != null && list.length > 0) {
            for (VerticalAlignType value1 : list) {
                if (value.equalsIgnoreCase(value1.name)) {
                    return value1;
                }
            }
        }

        return defaultValue;
    }
}
