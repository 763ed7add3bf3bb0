package com.telmelix.android.user.misc.util;

import android.util.Log;

/**
 * Log lines tagged with the calling class, prefixed with the calling method:
 * d("DatabaseHelper", "insertProducts", "Added [3/3]") logs "insertProducts : Added [3/3]" under
 * the tag "DatabaseHelper".
 */
public class LogUtils {

    public static void d(String logClass, String logFunction, String message) {
        Log.d(logClass, logFunction + " : " + message);
    }

    /**
     * Logs the exception with its stack trace at error level.
     */
    public static void ex(String logClass, String logFunction, Exception e) {
        Log.e(logClass, logFunction + " : " + (e == null ? "null" : e.getMessage()), e);
    }
}
