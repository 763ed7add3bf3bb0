/*
 * Base for theme configs: keeps the raw theme JSON, pulls out its app_home object for subclasses,
 * and builds the common settings from it.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class BaseConfig {
    public String app_home_name;
    public CommonConfig common;

    protected JSONObject jThemeConfig;
    protected JSONObject jAppHome;

    public BaseConfig(JSONObject jThemeConfig) {
        this.jThemeConfig = jThemeConfig;
        // With a null config, app_home_name, common and jAppHome all stay null.
        if (jThemeConfig != null) {
            this.jAppHome = JSONReader.getJSONObject(jThemeConfig, "app_home");
            app_home_name = JSONReader.getString(jThemeConfig, "app_home_name");

            common = CommonConfig.getInstance(jAppHome);
        }
    }
}
