/*
 * Loads typefaces from the app's assets, either by asset path or by a FontType position, and keeps
 * each loaded typeface in a static map keyed by path so repeated requests reuse one object. The
 * index overload picks a constant and delegates to the path overload. Load failures return null
 * and are not cached, so a later call tries again.
 */
package com.telmelix.android.user.ui.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    /**
     * Constant order matters because getTypeface(Context, int) selects by ordinal: index values
     * read from attributes refer to positions here, and inserting or reordering constants changes
     * which font they pick.
     */
    public enum FontType {
        ROBOTO_BLACK("fonts/Roboto-Black.ttf"),
        ROBOTO_BLACKITALIC("fonts/Roboto-BlackItalic.ttf"),
        ROBOTO_BOLD("fonts/Roboto-Bold.ttf"),
        ROBOTO_BOLDITALIC("fonts/Roboto-BoldItalic.ttf"),
        ROBOTO_ITALIC("fonts/Roboto-Italic.ttf"),
        ROBOTO_LIGHT("fonts/Roboto-Light.ttf"),
        ROBOTO_LIGHTITALIC("fonts/Roboto-LightItalic.ttf"),
        ROBOTO_MEDIUM("fonts/Roboto-Medium.ttf"),
        ROBOTO_MEDIUMITALIC("fonts/Roboto-MediumItalic.ttf"),
        ROBOTO_REGULAR("fonts/Roboto-Regular.ttf"),
        ROBOTO_THIN("fonts/Roboto-Thin.ttf"),
        ROBOTO_THINITALIC("fonts/Roboto-ThinItalic.ttf"),
        ROBOTOCONDENSED_BOLD("fonts/RobotoCondensed-Bold.ttf"),
        ROBOTOCONDENSED_BOLDITALIC("fonts/RobotoCondensed-BoldItalic.ttf"),
        ROBOTOCONDENSED_ITALIC("fonts/RobotoCondensed-Italic.ttf"),
        ROBOTOCONDENSED_LIGHT("fonts/RobotoCondensed-Light.ttf"),
        ROBOTOCONDENSED_LIGHTITALIC("fonts/RobotoCondensed-LightItalic.ttf"),
        ROBOTOCONDENSED_REGULAR("fonts/RobotoCondensed-Regular.ttf");

        /**
         * Asset-relative path handed to Typeface.createFromAsset and also used as the cache key.
         */
        public String name;

        FontType(final String name) {
            this.name = name;
        }
    }

    /**
     * Keyed by asset path; nothing here ever removes an entry.
     */
    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface getTypeface(Context context, int fontIndex) {
        FontType[] fontTypes = FontType.values();
        // With 18 constants, an index of 18 or more returns null instead of falling back to
        // ROBOTO_REGULAR.
        if (fontTypes == null || fontTypes.length < 1 || fontIndex >= fontTypes.length) {
            return null;
        }
        // Negative indexes fall back to ROBOTO_REGULAR; indexes past the last constant were
        // already turned away above with null.
        FontType fontType = fontIndex >= 0 && fontIndex < fontTypes.length ? fontTypes[fontIndex] : FontType.ROBOTO_REGULAR;
        return getTypeface(context, fontType.name);
    }

    public static Typeface getTypeface(Context context, String font) {
        Typeface tf = fontCache.get(font);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), font);
            } catch (Exception e) {
                return null;
            }
            // Only a successfully created typeface reaches the cache.
            fontCache.put(font, tf);
        }
        return tf;
    }
}
