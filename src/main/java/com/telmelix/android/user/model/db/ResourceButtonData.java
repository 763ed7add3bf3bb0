/*
 * Builds a button's text, colours and custom flag from a JSON string through JSONReader.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ResourceButtonData {
    public String text;

    public String color_text;

    public String color_bg;

    public boolean custom;

    /**
     * When JSONReader yields no object, nothing is assigned, leaving the three strings null and
     * custom false.
     */
    public ResourceButtonData(String mJson) {
        JSONObject mObject = JSONReader.getJSONObject(mJson);
        if (mObject != null) {
            text = JSONReader.getString(mObject, "text");
            color_text = JSONReader.getString(mObject, "color_text");
            color_bg = JSONReader.getString(mObject, "color_bg");
            custom = JSONReader.getBoolean(mObject, "custom");
        }
    }
}
