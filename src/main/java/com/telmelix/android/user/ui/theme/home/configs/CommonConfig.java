/*
 * Holds settings shared by the home themes: top and bottom app bars, home image placement and
 * height, button margins, and screen and button colors. getInstance fills them from the app_home
 * JSON object, each with a fallback. getDefault instead builds them from a catalog model's theme
 * colors. getColor and getFloat are the parsing helpers, and getColor also serves theme configs in
 * this package for their own color fields.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCatalogModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonConfig {
    public AppBarTopBackgroundStyle  app_bar_top_display;
    public ButtonShapeType           app_bar_top_button_type;
    public ArrayList<AppBarBottomItems>         app_bar_bottom_items;
    public int                         app_bar_bottom_fixed_len;
    public AppHomeImagePos           home_image_position;
    public float                       home_image_height;
    public float                       button_margin_horizontal;
    public float                        button_margin_vertical;

    public ColorConfig                 screen_background;
    public ColorConfig                 button_background;
    public ColorConfig                 button_color;

    public ColorConfig                app_bar_top_button_background;
    public ColorConfig                app_bar_top_button_color;
    public ColorConfig                app_bar_bottom_button_background;
    public ColorConfig                app_bar_bottom_button_color;
    public ColorConfig                app_bar_bottom_button_divider_color;

    /**
     * The constructor is private, so instances come only from getInstance or getDefault. The
     * defaults it sets are then overwritten by getInstance.
     */
    private CommonConfig() {
        this.app_bar_top_display = AppBarTopBackgroundStyle.VISIBLE;
        this.app_bar_top_button_type = ButtonShapeType.CIRCLE;
        this.home_image_position = AppHomeImagePos.TOP;
        // Neither factory below changes this count, so it stays 5.
        this.app_bar_bottom_fixed_len = 5;
        this.home_image_height = 50;
        this.button_margin_horizontal = 1;
        this.button_margin_vertical = 1;
    }

    public static CommonConfig getInstance(JSONObject jAppHome) {
        CommonConfig config = new CommonConfig();

        config.app_bar_top_display = AppBarTopBackgroundStyle.getValue(JSONReader.getString(jAppHome, "app_bar_top_display"), AppBarTopBackgroundStyle.VISIBLE);
        config.app_bar_top_button_type = ButtonShapeType.getValue(JSONReader.getString(jAppHome, "app_bar_top_button_type"), ButtonShapeType.CIRCLE);
        config.home_image_position = AppHomeImagePos.getValue(JSONReader.getString(jAppHome, "home_image_position"), AppHomeImagePos.TOP);
        config.app_bar_top_button_background = getColor(JSONReader.getJSONArray(jAppHome, "app_bar_top_button_background"));
        config.app_bar_top_button_color = getColor(JSONReader.getJSONArray(jAppHome, "app_bar_top_button_color"));
        config.app_bar_bottom_button_background = getColor(JSONReader.getJSONArray(jAppHome, "app_bar_bottom_button_background"));
        config.app_bar_bottom_button_color = getColor(JSONReader.getJSONArray(jAppHome, "app_bar_bottom_button_color"));

        // When the divider key is absent, the divider reuses the bottom-bar background, which may
        // itself be null. When the key is present but malformed, getColor gives null and no
        // fallback applies.
        if(jAppHome.has("app_bar_bottom_button_divider_color")) {
            config.app_bar_bottom_button_divider_color = getColor(JSONReader.getJSONArray(jAppHome, "app_bar_bottom_button_divider_color"));
        } else {
            config.app_bar_bottom_button_divider_color = config.app_bar_bottom_button_background;
        }

        // The list is always created here, so it is empty rather than null when the key is
        // missing.
        config.app_bar_bottom_items = new ArrayList<>();
        JSONArray jArrBottomItems = JSONReader.getJSONArray(jAppHome, "app_bar_bottom_items");
        if (jArrBottomItems != null && jArrBottomItems.length() > 0) {
            int len = jArrBottomItems.length();
            AppBarBottomItems item;

            for (int index = 0; index < len; index++) {
                // Entries that resolve to NA or null are skipped. The list keeps JSON order, may
                // be shorter than the array, and keeps repeated entries.
                item = AppBarBottomItems.getValue(JSONReader.getString(jArrBottomItems, index), AppBarBottomItems.NA);

                if (item != null && item != AppBarBottomItems.NA) {
                    config.app_bar_bottom_items.add(item);
                }
            }
        }

        // This is read as an int with default 50, then widened to the float field.
        config.home_image_height = JSONReader.getInt(jAppHome, "home_image_height", 50);
        // Margins are read as strings and parsed here, so "1.5" gives 1.5, and a missing or
        // non-numeric value gives 1.
        config.button_margin_horizontal = getFloat(JSONReader.getString(jAppHome, "button_margin_horizontal"), 1);
        config.button_margin_vertical = getFloat(JSONReader.getString(jAppHome, "button_margin_vertical"), 1);
        config.button_background = getColor(JSONReader.getJSONArray(jAppHome, "button_background"));
        config.button_color = getColor(JSONReader.getJSONArray(jAppHome, "button_color"));
        config.screen_background = getColor(JSONReader.getJSONArray(jAppHome, "screen_background"));

        return config;
    }

    /**
     * Expects a JSON array of color then alpha; fewer than two entries returns null. The alpha
     * entry is parsed as a float, so a second entry of "0.5" gives alpha 0.5. Any exception,
     * including one from a null or non-numeric alpha, is swallowed and also returns null.
     */
    protected static ColorConfig getColor(JSONArray jArrColor) {
        if (jArrColor == null || jArrColor.length() < 2) return null;

        try {
            String color = JSONReader.getString(jArrColor, 0);
            String strAlpha = JSONReader.getString(jArrColor, 1);

            float alpha = Float.parseFloat(strAlpha);

            return new ColorConfig(color, alpha);
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Returns def for null input or for text that Float.parseFloat rejects, so "abc" gives def
     * while "2" gives 2.0.
     */
    public static float getFloat(String str, float def) {
        if (str == null) return def;

        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * model must not be null because its fields are read directly. Unlike getInstance, this sets
     * the home image position to TOP_EMPTY and uses the theme background at alpha 0.5 for the
     * button background. app_bar_bottom_items and app_bar_bottom_button_color are not set here and
     * stay null.
     */
    public static CommonConfig getDefault(DBCatalogModel model) {
        CommonConfig common = new CommonConfig();
        common.app_bar_top_display = AppBarTopBackgroundStyle.VISIBLE;
        common.app_bar_top_button_type = ButtonShapeType.CIRCLE;
        common.home_image_position = AppHomeImagePos.TOP_EMPTY;
        common.app_bar_top_button_background = new ColorConfig(model.theme_bg_color);
        common.app_bar_top_button_color = new ColorConfig(model.theme_text_color);
        common.app_bar_bottom_button_background = new ColorConfig(model.theme_bg_color);
        common.app_bar_bottom_button_divider_color = new ColorConfig(model.theme_text_color);
        common.home_image_height = 50;
        common.button_margin_horizontal = 1;
        common.button_margin_vertical = 1;
        common.button_background = new ColorConfig(model.theme_bg_color, 0.5f);
        common.button_color = new ColorConfig(model.theme_text_color);
        common.screen_background = new ColorConfig(model.theme_screen_color);

        return common;
    }
}
