package com.telmelix.android.user.misc.util;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.telmelix.android.user.model.db.DBCurrencyModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * Null, "" and blanks count as empty.
     */
    public static boolean isEmptyString(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Also counts the texts a JSON field has when it holds nothing: "null", "{}" and "[]".
     */
    public static boolean isEmptyJSONString(String value) {
        if (isEmptyString(value)) {
            return true;
        }
        String trimmed = value.trim();
        return "null".equalsIgnoreCase(trimmed) || "{}".equals(trimmed) || "[]".equals(trimmed);
    }

    /**
     * The folder part of a uri: "images/85/logo.png" gives "images/85"; a uri without a folder
     * gives "".
     */
    public static String getBasePath(String uri) {
        if (isEmptyString(uri)) {
            return "";
        }
        int index = uri.lastIndexOf('/');
        return index < 0 ? "" : uri.substring(0, index);
    }

    /**
     * The colour of a "#RRGGBB" or "#AARRGGBB" text, or the colour resource when the text is
     * empty or not a colour.
     */
    public static int getColor(Context context, String color, int defaultColorRes) {
        if (isValidColor(color)) {
            return Color.parseColor(color.trim());
        }
        return ContextCompat.getColor(context, defaultColorRes);
    }

    /**
     * The item's own theme colour when it has a valid one, else the catalog's.
     */
    public static String getThemeColor(String color, String fallbackColor) {
        return isValidColor(color) ? color.trim() : fallbackColor;
    }

    private static boolean isValidColor(String color) {
        if (isEmptyString(color)) {
            return false;
        }
        try {
            Color.parseColor(color.trim());
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * The first non-empty of the two texts, or "" (headings: the item's own, then the catalog's).
     */
    public static String getStringWithFallbacks(Context context, String value, String fallback) {
        if (!isEmptyString(value)) {
            return value;
        }
        return isEmptyString(fallback) ? "" : fallback;
    }

    /**
     * As above, with the string resource as the last fallback, so the result is never empty.
     */
    public static String getStringWithFallbacks(Context context, String value, String fallback, int defaultStringRes) {
        String result = getStringWithFallbacks(context, value, fallback);
        return isEmptyString(result) ? LocalizeStringUtils.getString(context, defaultStringRes) : result;
    }

    /**
     * As above, with the first letter capitalized.
     */
    public static String getStringWithFallbacksCap(Context context, String value, String fallback, int defaultStringRes) {
        return capitalizeFirstLetter(getStringWithFallbacks(context, value, fallback, defaultStringRes));
    }

    /**
     * "delivered" gives "Delivered"; null gives "".
     */
    public static String capitalizeFirstLetter(String value) {
        if (isEmptyString(value)) {
            return value == null ? "" : value;
        }
        return value.substring(0, 1).toUpperCase(Locale.getDefault()) + value.substring(1);
    }

    /**
     * The amount with the currency's symbol and grouping, with two decimals only when it has a
     * fraction: 1200 gives "₹1,200" and 1234.5 gives "₹1,234.50" for a currency whose
     * unicodes_hex is {"20B9"}.
     */
    public static String getAmount(DBCurrencyModel currency, double amount) {
        return getAmount(currency, amount, true);
    }

    /**
     * @param isShowCurrency false for the number alone.
     */
    public static String getAmount(DBCurrencyModel currency, double amount, boolean isShowCurrency) {
        return getAmount(currency, amount, isShowCurrency, amount % 1.0 != 0);
    }

    /**
     * @param isShowFraction true for two decimals even on a whole amount, false to round to a
     *                       whole number; a list of prices passes one value so all match.
     */
    public static String getAmount(DBCurrencyModel currency, double amount, boolean isShowCurrency, boolean isShowFraction) {
        DecimalFormat format = new DecimalFormat(isShowFraction ? "#,##0.00" : "#,##0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        String number = format.format(Math.abs(amount));
        // No sign when the amount rounds to zero, so -0.001 gives "0.00" rather than "-0.00".
        String sign = amount < 0 && number.matches(".*[1-9].*") ? "-" : "";
        return sign + (isShowCurrency ? getCurrencySymbol(currency) : "") + number;
    }

    /**
     * The symbol made of the currency's unicode code points; when it has none, its ISO code and a
     * space ("INR "); "" without a currency.
     */
    private static String getCurrencySymbol(DBCurrencyModel currency) {
        if (currency == null) {
            return "";
        }
        StringBuilder symbol = new StringBuilder();
        if (currency.unicodes_hex != null) {
            for (String hex : currency.unicodes_hex) {
                try {
                    symbol.appendCodePoint(Integer.parseInt(hex.trim(), 16));
                } catch (IllegalArgumentException | NullPointerException e) {
                    // Not a code point: left out.
                }
            }
        }
        if (symbol.length() == 0 && !isEmptyString(currency.currency_code_iso)) {
            symbol.append(currency.currency_code_iso.trim()).append(' ');
        }
        return symbol.toString();
    }
}
