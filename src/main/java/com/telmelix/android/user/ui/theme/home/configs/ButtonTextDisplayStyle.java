/*
 * Maps a config string to a button text style: none, strip, or full.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import android.text.TextUtils;

public enum ButtonTextDisplayStyle {
    NONE("none"),
    STRIP("strip"),
    FULL("full");

    private String name;

    ButtonTextDisplayStyle(String name) {
        this.name = name;
    }

    public static ButtonTextDisplayStyle getValue(String value, ButtonTextDisplayStyle defaultValue) {
        // Unlike Enum.valueOf, null, empty or unknown text returns the default instead of
        // throwing. Case is ignored, so "STRIP" gives STRIP.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        ButtonTextDisplayStyle[] list = ButtonTextDisplayStyle.values();
        if (list != null && list.length > 0) {
            for (ButtonTextDisplayStyle value1 : list) {
                if (value.equalsIgnoreCase(value1.name)) {
                    return value1;
                }
            }
        }

        return defaultValue;
    }
}
