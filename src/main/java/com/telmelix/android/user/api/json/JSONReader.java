package com.telmelix.android.user.api.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONReader
 */
public class JSONReader {
    /**
     * JSON String is Valid or not
     *
     * @param value JSON String
     * @return True (Valid)
     */
    public static boolean isValidJSON(String value) {
        // Tries an object first, then an array. Returns true if either one parses.
        JSONObject jsonObject = getJSONObject(value);
        if (jsonObject == null) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(value);
            } catch (JSONException e) {
                //Do Nothing
            }

            return jsonArray != null;
        }

        return jsonObject != null;
    }

    /**
     * To Fetch String value for a key
     *
     * @param json JSONObject
     * @param key  Key
     * @return String Value
     */
    public static String getString(JSONObject json, String key) {
        return getString(json, key, "");
    }

    /**
     * To Fetch String value for a key
     *
     * @param json         JSONObject
     * @param key          Key
     * @param defaultValue Default value
     * @return String Value
     */
    public static String getString(JSONObject json, String key, String defaultValue) {
        // Like every getter here, this never throws. A missing key, a wrong type or a null json
        // all yield defaultValue.
        String value = defaultValue;
        try {
            if (json.has(key))
                value = json.getString(key);
        } catch (Exception e) {
            //Do Nothing
        }

        // The text "null" in any letter case is treated as absent. This covers a JSON null, which
        // getString returns as "null".
        if ("null".equalsIgnoreCase(value)) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * To Fetch String Array
     *
     * @param json  JSONArray
     * @param index Index
     * @return String Value
     */
    public static String getString(JSONArray json, int index) {
        return getString(json, index, "");
    }

    /**
     * To Fetch String Array
     *
     * @param json         JSONArray
     * @param index        Index
     * @param defaultValue Default Vale
     * @return String Value
     */
    public static String getString(JSONArray json, int index, String defaultValue) {
        String value = defaultValue;
        try {
            // A negative or past-end index gives the default. Unlike the key version, the text
            // "null" is returned as is.
            if (index >= 0 && index < json.length())
                value = json.getString(index);
        } catch (Exception e) {
            //Do Nothing
        }
        return value;
    }

    /**
     * To fetch Boolean value for a key
     *
     * @param json JSONObject
     * @param key  Key
     * @return Boolean Value
     */
    public static boolean getBoolean(JSONObject json, String key) {
        return getBoolean(json, key, false);
    }

    /**
     * To Fetch Boolean value for a key
     *
     * @param json         JSONObject
     * @param key          Key
     * @param defaultValue Default Value
     * @return Boolean Value
     */
    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            // Any failure to read the key as a boolean returns defaultValue, not false.
            if (json.has(key))
                value = json.getBoolean(key);
        } catch (Exception e) {
            //Do Nothing
        }
        return value;
    }

    /**
     * To fetch long value for a key
     *
     * @param json JSONObject
     * @param key  Key
     * @return long Value
     */
    public static long getLong(JSONObject json, String key) {
        return getLong(json, key, 0);
    }

    /**
     * To Fetch long value for a key
     *
     * @param json         JSONObject
     * @param key          Key
     * @param defaultValue Default Value
     * @return long Value
     */
    public static long getLong(JSONObject json, String key, long defaultValue) {
        long value = defaultValue;
        try {
            // A missing key or a value that cannot be read as a long returns defaultValue.
            if (json.has(key))
                value = json.getLong(key);
        } catch (Exception e) {
            //Do Nothing
        }
        return value;
    }

    /**
     * To fetch int value for a key
     *
     * @param json JSONObject
     * @param key  Key
     * @return int Value
     */
    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    /**
     * To Fetch int value for a key
     *
     * @param json         JSONObject
     * @param key          Key
     * @param defaultValue Default Value
     * @return int Value
     */
    public static int getInt(JSONObject json, String key, int defaultValue) {
        int value = defaultValue;
        try {
            if (json.has(key))
                value = json.getInt(key);
        } catch (Exception e) {
            //Do Nothing
        }
        return value;
    }

    /**
     * To fetch double value for a key
     *
     * @param json JSONObject
     * @param key  Key
     * @return double Value
     */
    public static double getDouble(JSONObject json, String key) {
        return getDouble(json, key, 0.0);
    }

    /**
     * To Fetch double value for a key
     *
     * @param json         JSONObject
     * @param key          Key
     * @param defaultValue Default Value
     * @return double Value
     */
    public static double getDouble(JSONObject json, String key, double defaultValue) {
        double value = defaultValue;
        try {
            if (json.has(key))
                value = json.getDouble(key);
        } catch (Exception e) {
            //Do Nothing
        }
        return value;
    }


    /**
     * To Parse JSONObject from a JSON String
     *
     * @param value JSON String
     * @return JSONObject Value
     */
    public static JSONObject getJSONObject(String value) {
        return getJSONObject(value, null);
    }

    /**
     * To Parse JSONObject from a JSON String
     *
     * @param value        JSON String
     * @param defaultValue Default Value
     * @return JSONObject Value
     */
    public static JSONObject getJSONObject(String value, JSONObject defaultValue) {
        JSONObject jObj = defaultValue;
        try {
            // A null or malformed string leaves defaultValue in place. Nothing is partly parsed.
            jObj = new JSONObject(value);
        } catch (Exception e) {
            //Do Nothing
        }
        return jObj;
    }


    /**
     * To Fetch JSONObject for a key
     *
     * @param json JSONObject
     * @param key  Key
     * @return JSONObject Value
     */
    public static JSONObject getJSONObject(JSONObject json, String key) {
        return getJSONObject(json, key, null);
    }

    /**
     * To Fetch JSONObject for a key
     *
     * @param json         JSONObject
     * @param key          Key
     * @param defaultValue Default Value
     * @return JSONObject Value
     */
    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
        JSONObject value = defaultValue;
        try {
            // A key holding a non-object value, such as an array or string, gives the default
            // rather than throwing.
            if (json.has(key))
                value = json.getJSONObject(key);
        } catch (Exception e) {
            //Do Nothing
        }
        return value;
    }

    /**
     * To Fetch JSONObject at an index
     *
     * @param json  JSONArray
     * @param index Index
     * @return JSONObject Value
     */
    public static JSONObject getJSONObject(JSONArray json, int index) {
        return getJSONObject(json, index, null);
    }

    /**
     * To fetch JSONObject at an index
     *
     * @param json         JSONArray
     * @param index        Index
     * @param defaultValue Default Value
     * @return JSONObject Value
     */
    public static JSONObject getJSONObject(JSONArray json, int index, JSONObject defaultValue) {
        JSONObject value = defaultValue;
        try {
            // Out-of-range indexes and non-object elements both return defaultValue.
            if (index >= 0 && index < json.length())
                value = json.getJSONObject(index);
        } catch (Exception e) {
            //Do Nothing
        }
        return value;
    }

    /**
     * To Fetch JSONArray
     *
     * @param json JSONObject
     * @param key  Key
     * @return JSONArray Value
     */
    public static JSONArray getJSONArray(JSONObject json, String key) {
        return getJSONArray(json, key, null);
    }

    /**
     * To Fetch JSONArray
     *
     * @param json         JSONObject
     * @param key          Key
     * @param defaultValue Default Value
     * @return JSONArray Value
     */
    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray defaultValue) {
        JSONArray value = defaultValue;
        try {
            // A key whose value is not an array returns defaultValue, which is null in the
            // two-argument form.
            if (json.has(key))
                value = json.getJSONArray(key);
        } catch (Exception e) {
            //Do Nothing
        }
        return value;
    }
}
