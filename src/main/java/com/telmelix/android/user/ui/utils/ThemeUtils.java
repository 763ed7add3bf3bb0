/*
 * Builds intents for activities that can have per-theme variants. The theme string becomes a
 * "theme<N>" segment, and for non-default themes a class name is formatted from a string resource
 * and loaded by reflection, falling back to the base class when that name does not exist. A home
 * activity is chosen the same way from a catalog's numeric home-theme id.
 */
package com.telmelix.android.user.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.ui.theme.home.AppHomeTheme1Activity;

public class ThemeUtils {

    public static final String DEFAULT_THEME_TYPE = "1";

    public static Intent getIntent(Context context, Class cls) {
        return getIntent(context, cls, DEFAULT_THEME_TYPE);
    }

    public static Intent getIntent(Context context, Class cls, String theme) {
        theme = getTheme(theme);

        // A theme of null, "" or "1" becomes "theme1" and returns the base class with no lookup. A
        // theme of "2" becomes "theme2" and goes on to the reflective lookup.
        if (theme.equals(getTheme(DEFAULT_THEME_TYPE))) {
            return new Intent(context, cls);
        }

        // The format string receives the theme segment and the simple class name, for example
        // "theme2" and "AuthActivity".
        String aClass = context.getResources().getString(R.string.theme_package_activity, theme, cls.getSimpleName());

        Intent intent;
        try {
            intent = new Intent(context, Class.forName(aClass));
        } catch (ClassNotFoundException e) {
            intent = new Intent(context, cls);
        }
        return intent;
    }

    private static String getTheme(String theme) {
        if (TextUtils.isEmpty(theme)) {
            theme = DEFAULT_THEME_TYPE;
        }
        return "theme" + theme;
    }

    public static String getThemeType(DBCatalogModel catalogModel) {
        // A catalog's stored theme is returned as is, even when null or empty; getTheme later maps
        // those to the default.
        return catalogModel == null ? DEFAULT_THEME_TYPE : catalogModel.theme;
    }

    public static Intent getAppHomeThemeIntent(Context context, DBCatalogModel catalogModel) {
        Class cls = AppHomeTheme1Activity.class;
        int appHomeThemeId = catalogModel != null ? catalogModel.app_home_theme_id : 0;

        // Ids 0 and 1 keep AppHomeTheme1Activity. Any failure to read the resource or load the
        // class is swallowed, which also keeps that class.
        if (catalogModel != null && appHomeThemeId > 1) {
            try {
                String aClass = context.getResources()
                        .getString(R.string.app_home_theme_package_activity, String.valueOf(appHomeThemeId));
                cls = Class.forName(aClass);
            } catch (Exception ignore) {
            }
        }

        return new Intent(context, cls);
    }
}
