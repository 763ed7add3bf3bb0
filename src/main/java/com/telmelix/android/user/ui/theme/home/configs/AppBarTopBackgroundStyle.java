/*
 * Maps the top app bar background setting, "visible" or "invisible", to a constant; getValue
 * resolves the string with a fallback.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import android.text.TextUtils;

public enum AppBarTopBackgroundStyle {
    INVISIBLE("invisible"),
    VISIBLE("visible");

    private String type;

    AppBarTopBackgroundStyle(String type) {
        this.type = type;
    }

    /**
     * Ignores case, so "Visible" gives VISIBLE; null, an empty string or other text such as
     * "hidden" give defaultValue.
     */
    public static AppBarTopBackgroundStyle getValue(String name, AppBarTopBackgroundStyle defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return defaultValue;
        }

        AppBarTopBackgroundStyle[] values = values();
        if (values != null && values.length > 0) {
            for (AppBarTopBackgroundStyle type : values) {
                if (name.equalsIgnoreCase(type.type)) {
                    return type;
                }
            }
        }
        return defaultValue;
    }
}
