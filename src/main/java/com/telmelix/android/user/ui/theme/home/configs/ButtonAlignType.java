/*
 * Maps a config string to a button alignment: left, right, or alternate.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import android.text.TextUtils;

public enum ButtonAlignType {
    LEFT("left"),
    RIGHT("right"),
    ALTERNATE("alternate");

    private String name;

    ButtonAlignType(String name) {
        this.name = name;
    }

    public static ButtonAlignType getValue(String value, ButtonAlignType defaultValue) {
        // Null or empty input returns the default. Otherwise the match ignores case, so "LEFT"
        // gives LEFT, and text that matches no constant also returns the default.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        ButtonAlignType[] list = ButtonAlignType.values();
        if (list != null && list.length > 0) {
            for (ButtonAlignType btnType : list) {
                if (value.equalsIgnoreCase(btnType.name)) {
                    return btnType;
                }
            }
        }

        return defaultValue;
    }
}
