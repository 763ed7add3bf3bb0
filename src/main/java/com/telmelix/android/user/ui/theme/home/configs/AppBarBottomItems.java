/*
 * Maps bottom app bar entries to the lowercase strings that configurations use for them; getValue
 * resolves such a string to a constant or to a default.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import android.text.TextUtils;

public enum AppBarBottomItems {
    ABOUT("about"),
    FAVOURITES("favourites"),
    SHARE("share"),
    LOCATE_US("locate_us"),
    ENQUIRY("enquiry"),
    MESSAGES("messages"),
    CART("cart"),
    MAPS("maps"),
    NA("na");

    private String name;

    AppBarBottomItems(String name) {
        this.name = name;
    }

    /**
     * Compares each stored string ignoring case: "LOCATE_US" gives LOCATE_US, while "locate-us",
     * null or an empty string give defaultValue.
     */
    public static AppBarBottomItems getValue(String name, AppBarBottomItems defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return defaultValue;
        }

        AppBarBottomItems[] values = values();
        if (values != null && values.length > 0) {
            for (AppBarBottomItems type : values) {
                if (name.equalsIgnoreCase(type.name)) {
                    return type;
                }
            }
        }
        return defaultValue;
    }
}
