/*
 * Formats debug log lines for one model. The constructor fixes the class, function, model and tag
 * labels once. Every print overload turns its value into text and passes it to the String
 * overload, which writes a single bracketed line through LogUtils.d.
 */
package com.telmelix.android.user.misc.util;

public class ModelUtils {
    //----------------------------------------------------------------------------------------------
    // GLOBAL VARIABLE
    //----------------------------------------------------------------------------------------------
    String LOG_CLASS_SOURCE = "";
    String LOG_FUNCTION_SOURCE = "";
    String LOG_TAG = "";
    String LOG_MODEL = "";

    //----------------------------------------------------------------------------------------------
    // INITIALIZE
    //----------------------------------------------------------------------------------------------
    public ModelUtils(final String LOG_CLASS_SOURCE, final String LOG_FUNCTION_SOURCE, final String LOG_MODEL, final String LOG_TAG) {
        this.LOG_CLASS_SOURCE = LOG_CLASS_SOURCE;
        this.LOG_FUNCTION_SOURCE = LOG_FUNCTION_SOURCE;
        this.LOG_MODEL = LOG_MODEL;
        this.LOG_TAG = LOG_TAG;
    }

    /**
     * The int tag is turned into text before delegating, so tag 7 is logged as "[7]".
     */
    public ModelUtils(final String LOG_CLASS_SOURCE, final String LOG_FUNCTION_SOURCE, final String LOG_MODEL, final int LOG_TAG) {
        this(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_MODEL, "" + LOG_TAG);
    }


    // PUBLIC METHODS
    //----------------------------------------------------------------------------------------------
    public void print(String key, boolean value) {
        print(key, "" + value);
    }

    public void print(String key, int value) {
        print(key, "" + value);
    }

    public void print(String key, double value) {
        print(key, "" + value);
    }

    /**
     * For model "User", tag "3", key "id" and value "5", the message is "[User] [3] [id] [5]". A
     * null value appears as "[null]", because string concatenation prints null that way.
     */
    public void print(String key, String value) {
        LogUtils.d(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, "[" + LOG_MODEL + "] [" + LOG_TAG + "] [" + key + "] [" + value + "]");
    }
}
