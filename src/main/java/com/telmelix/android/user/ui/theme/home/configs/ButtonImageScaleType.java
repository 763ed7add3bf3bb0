/*
 * Maps a config string to how a button image is scaled: center-crop or fit-center.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import android.text.TextUtils;

public enum ButtonImageScaleType {
    CENTER_CROP("centercrop"),
    FIT_CENTER("fitcenter");

    private String name;

    ButtonImageScaleType(String name) {
        this.name = name;
    }

    public static ButtonImageScaleType getValue(String value, ButtonImageScaleType defaultValue) {
        // Null or empty input returns the default. Matching ignores case but not spacing, so
        // "FitCenter" gives FIT_CENTER, while "fit_center" matches nothing and returns the
        // default.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        ButtonImageScaleType[] list = ButtonImageScaleType.values();
        if (list != null && list.length > 0) {
            for (ButtonImageScaleType value1 : list) {
                if (value.equalsIgnoreCase(value1.name)) {
                    return value1;
                }
            }
        }

        return defaultValue;
    }
}
