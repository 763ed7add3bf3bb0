package com.telmelix.android.user.storage.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's one SharedPreferences file. Writes use apply(): the new value is visible at once to
 * every reader in the process and reaches the disk in the background.
 */
public class SPHelper {

    private static final String PREFERENCES_NAME = "telmelix_settings";

    private SPHelper() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    /**
     * A null value removes the key, so the next read gives the caller's default.
     */
    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Returns a copy, so the caller may change the set and store it again with putStringSet; the
     * set SharedPreferences hands out must not be changed. A missing key gives defaultValue.
     */
    public static Set<String> getStringSet(Context context, String key, Set<String> defaultValue) {
        Set<String> value = getPreferences(context).getStringSet(key, null);
        return value == null ? defaultValue : new HashSet<>(value);
    }

    /**
     * A null set removes the key.
     */
    public static void putStringSet(Context context, String key, Set<String> value) {
        getPreferences(context).edit().putStringSet(key, value == null ? null : new HashSet<>(value)).apply();
    }
}
