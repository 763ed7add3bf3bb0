/*
 * Maps a config string to horizontal alignment: center, left, or right.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import android.text.TextUtils;

public enum HorizontalAlignType {
    CENTER("center"),
    LEFT("left"),
    RIGHT("right");

    private String name;

    HorizontalAlignType(String name) {
        this.name = name;
    }

    public static HorizontalAlignType getValue(String value, HorizontalAlignType defaultValue) {
        // Null or empty text returns the default. Other text is compared with each lower-case key
        // ignoring case, so "Right" gives RIGHT and "middle" returns the default.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        HorizontalAlignType[] list = HorizontalAlignType.values();
        if (list != null && list.length > 0) {
            for (HorizontalAlignType value1 : list) {
                if (value.equalsIgnoreCase(value1.name)) {
                    return value1;
                }
            }
        }

        return defaultValue;
    }
}
