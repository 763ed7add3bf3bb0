/*
 * Holds the theme 1 home settings: section margins, card display, item count and background, plus
 * button shape, title alignment and colour, and image ratio and height. The constructor parses
 * them from the home JSON with fallbacks, and getDefaultConfig builds a fixed configuration with
 * no JSON.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCatalogModel;

import org.json.JSONObject;

public class AppHomeTheme1Config extends BaseConfig {

    /**
     * The constructor overwrites these initial 1 values, parsing each margin from a string through
     * CommonConfig.getFloat with 1.0f as the fallback.
     */
    public float section_margin_horizontal = 1;
    public float section_margin_vertical = 1;
    /**
     * As a field initializer this runs after super(object) and before the constructor body, and it
     * reads the inherited jAppHome rather than the parameter.
     */
    public SectionCardDisplay section_card_display = SectionCardDisplay.getValue(JSONReader.getString(jAppHome, "section_card_display"), SectionCardDisplay.VISIBLE);
    public int section_items;
    public ColorConfig section_background;
    public ButtonShapeType button_type;
    public HorizontalAlignType button_text_position_horizontal;
    public ColorConfig button_text_display_color;
    public RatioType button_image_ratio;
    public int button_image_height;

    public AppHomeTheme1Config(DBCatalogModel dbCatalogModel, JSONObject object) {
        super(object);
        section_margin_horizontal = CommonConfig.getFloat(JSONReader.getString(jAppHome, "section_margin_horizontal"), 1.0f);
        section_margin_vertical = CommonConfig.getFloat(JSONReader.getString(jAppHome, "section_margin_vertical"), 1.0f);
        // The fallbacks are 5 section items, SQUARE, centred text, a 1:1 ratio and an image height
        // of 25.
        section_items = JSONReader.getInt(jAppHome, "section_items", 5);
        section_background = CommonConfig.getColor(JSONReader.getJSONArray(jAppHome, "section_background"));
        button_type = ButtonShapeType.getValue(JSONReader.getString(jAppHome, "button_type"), ButtonShapeType.SQUARE);
        button_text_position_horizontal = HorizontalAlignType.getValue(JSONReader.getString(jAppHome, "button_text_position_horizontal"), HorizontalAlignType.CENTER);
        button_text_display_color = CommonConfig.getColor(JSONReader.getJSONArray(jAppHome, "button_text_display_color"));
        button_image_ratio = new RatioType(JSONReader.getString(jAppHome, "button_image_ratio", "1:1"));
        button_image_height = JSONReader.getInt(jAppHome, "button_image_height", 25);
    }

    public static AppHomeTheme1Config getDefaultConfig(DBCatalogModel catalogModel) {
        // The constructor still runs its reads with a null object, but every field this class
        // declares is overwritten below. The result holds only these fixed values plus
        // CommonConfig's defaults, with a white button background and black button text. The image
        // height here is 20, while the constructor's fallback is 25.
        AppHomeTheme1Config config = new AppHomeTheme1Config(catalogModel, null);
        config.app_home_name = "default_config";
        config.common = CommonConfig.getDefault(catalogModel);
        config.common.button_background = new ColorConfig("#FFFFFF", 1.0f);
        config.common.button_color = new ColorConfig("#000000", 1.0f);
        config.section_card_display = SectionCardDisplay.VISIBLE;
        config.section_margin_horizontal = 1;
        config.section_margin_vertical = 1;
        config.section_items = 5;
        config.section_background = new ColorConfig("#E3E3E3", 1.0f);
        config.button_type = ButtonShapeType.SQUARE;
        config.button_text_position_horizontal = HorizontalAlignType.CENTER;
        config.button_text_display_color = new ColorConfig("#FFFFFF", 1.0f);
        config.button_image_ratio = new RatioType("1:1");
        config.button_image_height = 20;
        return config;
    }
}
