package com.telmelix.android.user.misc.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * Strings of R in the language of the catalog on screen. setCode picks the language and country
 * (a catalog home sets its own, the splash and the catalogs list reset them); getString then reads
 * the string resources of that locale, falling back as Android does to the default strings.
 * <p>
 * A string may hold named parameters written as {NAME}, NAME being a {@link StringParam}, e.g.
 * "Your order ID is {ORDER_ID}"; getString with a {@link StringParamData} fills them in.
 */
public class LocalizeStringUtils {

    private static String languageCode = "";
    private static String countryCode = "";

    /**
     * Resources of the locale in use, built on first need after setCode; null means the app's own.
     */
    private static Resources localizedResources;
    private static Configuration localizedBase;

    private LocalizeStringUtils() {
    }

    /**
     * Empty or null codes select the app's own strings for the device's locale.
     */
    public static synchronized void setCode(String language, String country) {
        String newLanguage = language == null ? "" : language.trim();
        String newCountry = country == null ? "" : country.trim();
        if (!newLanguage.equals(languageCode) || !newCountry.equals(countryCode)) {
            languageCode = newLanguage;
            countryCode = newCountry;
            localizedResources = null;
            localizedBase = null;
        }
    }

    public static String getString(Context context, int id) {
        return getResources(context).getString(id);
    }

    public static String getString(Context context, int id, TextType textType) {
        String value = getString(context, id);
        if (textType == TextType.ALL_CAPS) {
            return value.toUpperCase(getLocale(context));
        }
        return value;
    }

    /**
     * Replaces each {NAME} of the string with the value added for that parameter. Parameters
     * without a value stay as written.
     */
    public static String getString(Context context, int id, StringParamData data) {
        String value = getString(context, id);
        if (data == null) {
            return value;
        }
        for (Map.Entry<StringParam, String> entry : data.values.entrySet()) {
            value = value.replace("{" + entry.getKey().name() + "}", entry.getValue());
        }
        return value;
    }

    private static synchronized Resources getResources(Context context) {
        Resources appResources = context.getApplicationContext().getResources();
        if (TextUtils.isEmpty(languageCode)) {
            return appResources;
        }
        // Rebuilt when the app's configuration changed since (e.g. the device was rotated).
        if (localizedResources == null || !appResources.getConfiguration().equals(localizedBase)) {
            localizedBase = new Configuration(appResources.getConfiguration());
            Configuration configuration = new Configuration(localizedBase);
            configuration.setLocale(new Locale(languageCode, countryCode));
            localizedResources = context.getApplicationContext().createConfigurationContext(configuration).getResources();
        }
        return localizedResources;
    }

    private static Locale getLocale(Context context) {
        return ConfigurationCompat.getLocales(getResources(context).getConfiguration()).get(0);
    }

    public enum TextType {
        ALL_CAPS
    }

    public enum StringParam {
        OBJECT_TITLE,
        ORDER_ID,
        PACKAGE_PRICE,
        PACKAGE_PRICE_CART,
        PACKAGE_QUANTITY_MAX,
        PACKAGE_QUANTITY_MIN,
        PRIVACY_POLICY,
        SEARCH_QUERY,
        TERMS_AND_CONDITIONS
    }

    /**
     * Values for the named parameters of one string; a null value counts as "".
     */
    public static class StringParamData {
        private final EnumMap<StringParam, String> values = new EnumMap<>(StringParam.class);

        public void add(StringParam param, String value) {
            values.put(param, value == null ? "" : value);
        }
    }
}
