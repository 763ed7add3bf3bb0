/*
 * Maps a config string to a button shape: circle, square, rounded rectangle, or invisible.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import android.text.TextUtils;

public enum ButtonShapeType {
    CIRCLE("circle"),
    SQUARE("square"),
    ROUND_RECT("roundrect"),
    INVISIBLE("invisible");

    private String name;

    ButtonShapeType(String name) {
        this.name = name;
    }

    public static ButtonShapeType getValue(String value, ButtonShapeType defaultValue) {
        // Null or empty input returns the default. The case-insensitive match needs the exact key,
        // so "RoundRect" gives ROUND_RECT but "round_rect" falls back to the default.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        ButtonShapeType[] list = ButtonShapeType.values();
        if (list != null && list.length > 0) {
            for (ButtonShapeType value1 : list) {
                if (value.equalsIgnoreCase(value1.name)) {
                    return value1;
                }
            }
        }

        return defaultValue;
    }
}
