/*
 * Builds the theme config for a catalog entry. It parses the entry's computed theme JSON and picks
 * a config class by the entry's home theme id. Each failure path falls back to
 * AppHomeTheme1Config.getDefaultConfig built from the same catalog model.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import android.text.TextUtils;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCatalogModel;

import org.json.JSONObject;

public class ConfigParser {

    private ConfigParser() {
    }

    public static BaseConfig parse(DBCatalogModel catalogModel) {
        // A missing model or an empty theme string skips parsing and goes straight to the
        // fallback.
        if (catalogModel == null || TextUtils.isEmpty(catalogModel.theme_configs_computed)) {
            return AppHomeTheme1Config.getDefaultConfig(catalogModel);
        }

        JSONObject jObject = JSONReader.getJSONObject(catalogModel.theme_configs_computed);
        // A null result from JSONReader also takes the fallback.
        if (jObject == null) {
            return AppHomeTheme1Config.getDefaultConfig(catalogModel);
        }

        // get respective class object based on theme id.

        BaseConfig obj = null;
        // Ids 1 through 10 each map to their own config class and receive both the model and the
        // parsed object. Any other id, such as 0 or 11, leaves obj null.
        switch (catalogModel.app_home_theme_id) {
            case 1:
                obj = new AppHomeTheme1Config(catalogModel, jObject);
                break;
            case 2:
                obj = new AppHomeTheme2Config(catalogModel, jObject);
                break;
            case 3:
                obj = new AppHomeTheme3Config(catalogModel, jObject);
                break;
            case 4:
                obj = new AppHomeTheme4Config(catalogModel, jObject);
                break;
            case 5:
                obj = new AppHomeTheme5Config(catalogModel, jObject);
                break;
            case 6:
                obj = new AppHomeTheme6Config(catalogModel, jObject);
                break;
            case 7:
                obj = new AppHomeTheme7Config(catalogModel, jObject);
                break;
            case 8:
                obj = new AppHomeTheme8Config(catalogModel, jObject);
                break;
            case 9:
                obj = new AppHomeTheme9Config(catalogModel, jObject);
                break;
            case 10:
                obj = new AppHomeTheme10Config(catalogModel, jObject);
                break;
        }

        // Reached for theme ids outside 1 to 10, which then get the theme 1 default.
        if (obj == null) {
            return AppHomeTheme1Config.getDefaultConfig(catalogModel);
        }

        return obj;
    }
}
