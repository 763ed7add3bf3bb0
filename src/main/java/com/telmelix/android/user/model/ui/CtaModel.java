package com.telmelix.android.user.model.ui;

import android.text.TextUtils;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

/**
 * Colours of the call-to-action buttons (phone, cart, enquiry) read from a catalog, category or
 * product "cta" JSON string, e.g. {"custom": true, "color_bg": "#FF5722", "color_text": "#FFFFFF"}.
 */
public class CtaModel {
    public String color_bg;

    public String color_text;

    public boolean custom;

    /**
     * When parsing yields no object, the colours stay null and custom stays false.
     */
    public CtaModel(String mJson) {
        JSONObject mObject = JSONReader.getJSONObject(mJson);
        if (mObject != null) {
            color_bg = JSONReader.getString(mObject, "color_bg");
            color_text = JSONReader.getString(mObject, "color_text");
            custom = JSONReader.getBoolean(mObject, "custom");
        }
    }

    /**
     * True when this model asks for its own colours and gives at least one of them; otherwise the
     * caller falls back to the next model or the theme colours.
     */
    public boolean isCustom() {
        return custom && (!TextUtils.isEmpty(color_bg) || !TextUtils.isEmpty(color_text));
    }

    /**
     * Implemented by the models whose "cta" string is parsed lazily into a CtaModel.
     */
    public interface CtaParserCallback {
        CtaModel getCtaModel();
    }
}
