/*
 * Holds map drawing settings, four color strings and two kiosk visibility flags, which start at
 * fixed defaults and are overridden from a JSON string. An empty string, or one for which
 * JSONReader returns no object, leaves every default in place.
 */
package com.telmelix.android.user.navigation;

import android.text.TextUtils;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class MapConfigs {
    private static final String DEFAULT_COLOR_SRC = "#008000";
    private static final String DEFAULT_COLOR_DEST = "#DC143C";
    private static final String DEFAULT_COLOR_TRACK = "#4169E1";
    private static final String DEFAULT_COLOR_FOOT_STEP = "#8B0000";

    public String color_source = DEFAULT_COLOR_SRC;
    public String color_destination = DEFAULT_COLOR_DEST;
    public String color_track = DEFAULT_COLOR_TRACK;
    public String color_footstep = DEFAULT_COLOR_FOOT_STEP;
    public boolean show_kiosk_footstep = true;
    public boolean show_kiosk_track = true;

    public MapConfigs(String datas) {
        if (TextUtils.isEmpty(datas)) {
            return;
        }

        JSONObject object = JSONReader.getJSONObject(datas);
        if (object == null) {
            return;
        }

        // Each key is read with its own default passed as the fallback.
        color_source = JSONReader.getString(object, "color_source", DEFAULT_COLOR_SRC);
        color_destination = JSONReader.getString(object, "color_destination", DEFAULT_COLOR_DEST);
        color_track = JSONReader.getString(object, "color_track", DEFAULT_COLOR_TRACK);
        color_footstep = JSONReader.getString(object, "color_footstep", DEFAULT_COLOR_FOOT_STEP);
        show_kiosk_track = JSONReader.getBoolean(object, "show_kiosk_track", true);
        show_kiosk_footstep = JSONReader.getBoolean(object, "show_kiosk_footstep", true);
        // Both flags false is not kept, and each is set back to true. A single false flag
        // survives.
        if (!show_kiosk_track && !show_kiosk_footstep) {
            show_kiosk_track = true;
            show_kiosk_footstep = true;
        }
    }
}
