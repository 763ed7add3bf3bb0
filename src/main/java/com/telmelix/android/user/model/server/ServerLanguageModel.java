/*
 * Reads a language code and country code pair from server JSON. The constructor is private, so
 * instances come only from parse. parse returns null for a null object and otherwise gives
 * language_code the fallback "en" through JSONReader.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerLanguageModel {
    public String language_code;
    public String country_code;

    private ServerLanguageModel() {

    }

    public static ServerLanguageModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    public static ServerLanguageModel parse(JSONObject jsonObject) {
        ServerLanguageModel ret = null;
        if (jsonObject != null) {
            ret = new ServerLanguageModel();
            ret.language_code = JSONReader.getString(jsonObject, "language_code", "en");
            ret.country_code = JSONReader.getString(jsonObject, "country_code");
        }
        return ret;
    }
}
