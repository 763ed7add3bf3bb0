/*
 * Maps a config string to whether a section card is shown: visible or invisible.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import android.text.TextUtils;

public enum SectionCardDisplay {
    VISIBLE("visible"),
    INVISIBLE("invisible");

    private String name;

    SectionCardDisplay(String name) {
        this.name = name;
    }

    public static SectionCardDisplay getValue(String value, SectionCardDisplay defaultValue) {
        // Null or empty text, or text that matches neither key, returns the caller's default. The
        // comparison ignores case, so "INVISIBLE" gives INVISIBLE.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        SectionCardDisplay[] list = SectionCardDisplay.values();
        if (list != null && list.length > 0) {
            for (SectionCardDisplay value1 : list) {
                if (value.equalsIgnoreCase(value1.name)) {
                    return value1;
                }
            }
        }

        return defaultValue;
    }
}
