package com.telmelix.android.user.model.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.ui.DataSetParser.DataSetConfig.Style;
import com.telmelix.android.user.model.ui.DataSetParser.DataSetConfig.Vertical;
import com.telmelix.android.user.ui.utils.FontCache;

import org.json.JSONObject;

/**
 * Reads the catalog's image, package and specification configs. Not the home-theme parser of
 * ui.theme.home.configs.
 * <ul>
 * <li>image_configs: {"logo_position": "first" | "last" | "none"}</li>
 * <li>package_configs, specification_configs: {"key": {...}, "value": {...}}, each side
 * {"font": index of FontCache.FontType, "style": "normal" | "bold" | "italic" | "bold_italic",
 * "vertical": "top" | "center" | "bottom"}</li>
 * </ul>
 * Missing or invalid JSON gives the defaults; no method returns null.
 */
public class ConfigParser {

    private ConfigParser() {
    }

    public static ImageConfig parseImageConfig(String json) {
        ImageConfig config = new ImageConfig();
        JSONObject jConfig = JSONReader.getJSONObject(json);
        if (jConfig != null) {
            config.configPosition = ConfigPosition.getByName(JSONReader.getString(jConfig, "logo_position"));
        }
        return config;
    }

    /**
     * Defaults: the package title in the regular style, its price in bold.
     */
    public static KeyValueConfig parsePackageConfig(String json) {
        return parseKeyValueConfig(json, Style.NORMAL, Style.BOLD);
    }

    /**
     * Defaults: the specification name in bold, its value in the regular style.
     */
    public static KeyValueConfig parseSpecificationConfig(String json) {
        return parseKeyValueConfig(json, Style.BOLD, Style.NORMAL);
    }

    private static KeyValueConfig parseKeyValueConfig(String json, Style keyStyle, Style valueStyle) {
        JSONObject jConfig = JSONReader.getJSONObject(json);
        KeyValueConfig config = new KeyValueConfig();
        config.key = TextConfig.parse(jConfig == null ? null : JSONReader.getJSONObject(jConfig, "key"), keyStyle);
        config.value = TextConfig.parse(jConfig == null ? null : JSONReader.getJSONObject(jConfig, "value"), valueStyle);
        return config;
    }

    public static class ImageConfig {
        /**
         * Where the logo goes among the banners; NONE when not configured.
         */
        public ConfigPosition configPosition = ConfigPosition.NONE;
    }

    public static class KeyValueConfig {
        public TextConfig key;
        public TextConfig value;
    }

    /**
     * Font, style and vertical placement of one column of text.
     */
    public static class TextConfig {
        /**
         * Index into FontCache.FontType; below 0 keeps the system font.
         */
        public int font = -1;
        public Style style;
        public Vertical vertical = Vertical.CENTER;

        static TextConfig parse(JSONObject jText, Style defaultStyle) {
            TextConfig config = new TextConfig();
            config.style = defaultStyle;
            if (jText != null) {
                config.font = JSONReader.getInt(jText, "font", -1);
                config.style = DataSetParser.getEnum(Style.class, JSONReader.getString(jText, "style"), defaultStyle);
                config.vertical = DataSetParser.getEnum(Vertical.class, JSONReader.getString(jText, "vertical"), Vertical.CENTER);
            }
            return config;
        }

        public int getVerticalGravity() {
            switch (vertical) {
                case TOP:
                    return Gravity.TOP;
                case BOTTOM:
                    return Gravity.BOTTOM;
                case CENTER:
                case NONE:
                default:
                    return Gravity.CENTER_VERTICAL;
            }
        }

        /**
         * Null (the system font) when no font is set or its asset can't be loaded.
         */
        public Typeface getTypeface(Context context) {
            return font < 0 ? null : FontCache.getTypeface(context, font);
        }

        public int getTextStyle() {
            switch (style) {
                case BOLD:
                    return Typeface.BOLD;
                case ITALIC:
                    return Typeface.ITALIC;
                case BOLD_ITALIC:
                    return Typeface.BOLD_ITALIC;
                case NORMAL:
                case NONE:
                default:
                    return Typeface.NORMAL;
            }
        }
    }
}
