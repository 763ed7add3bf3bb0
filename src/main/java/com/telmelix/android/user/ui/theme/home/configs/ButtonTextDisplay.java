/*
 * Maps a config string to whether button text is shown: visible or invisible.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import android.text.TextUtils;

public enum ButtonTextDisplay {
    VISIBLE("visible"),
    INVISIBLE("invisible");

    private String name;

    ButtonTextDisplay(String name) {
        this.name = name;
    }

    public static ButtonTextDisplay getValue(String value, ButtonTextDisplay defaultValue) {
        // Null, empty or unmatched input returns the caller's default. Matching ignores case, so
        // "Visible" gives VISIBLE.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        ButtonTextDisplay[] list = ButtonTextDisplay.values();
        if (list != null && list.length > 0) {
            for (ButtonTextDisplay value1 : list) {
                if (value.equalsIgnoreCase(value1.name)) {
                    return value1;
                }
            }
        }

        return defaultValue;
    }
}
