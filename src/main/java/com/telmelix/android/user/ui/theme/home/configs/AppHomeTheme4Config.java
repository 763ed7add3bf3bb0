/*
 * Holds the theme 4 home settings read from the home JSON: image ratio and scaling, button shape,
 * and title position, style, colour and visibility.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCatalogModel;

import org.json.JSONObject;

public class AppHomeTheme4Config extends BaseConfig {

    /**
     * Field initializers run after super(jAppHome) returns and read the inherited jAppHome field,
     * because the constructor parameter is not in scope here. The fallbacks are 1:1, SQUARE,
     * CENTER_CROP, text centred both ways, no display style and visible.
     */
    public RatioType button_image_ratio = new RatioType(JSONReader.getString(jAppHome, "button_image_ratio", "1:1"));
    public ButtonShapeType button_type = ButtonShapeType.getValue(JSONReader.getString(jAppHome, "button_type"), ButtonShapeType.SQUARE);
    public ButtonImageScaleType button_image_size = ButtonImageScaleType.getValue(JSONReader.getString(jAppHome, "button_image_size"), ButtonImageScaleType.CENTER_CROP);
    public HorizontalAlignType button_text_position_horizontal = HorizontalAlignType.getValue(JSONReader.getString(jAppHome, "button_text_position_horizontal"), HorizontalAlignType.CENTER);
    public VerticalAlignType button_text_position_vertical = VerticalAlignType.getValue(JSONReader.getString(jAppHome, "button_text_position_vertical"), VerticalAlignType.CENTER);
    public ButtonTextDisplayStyle button_text_display_style = ButtonTextDisplayStyle.getValue(JSONReader.getString(jAppHome, "button_text_display_style"), ButtonTextDisplayStyle.NONE);
    /**
     * The colour comes from a JSON array through CommonConfig.getColor, and no fallback is passed
     * here.
     */
    public ColorConfig button_text_display_color = CommonConfig.getColor(JSONReader.getJSONArray(jAppHome, "button_text_display_color"));
    public ButtonTextDisplay button_text_display = ButtonTextDisplay.getValue(JSONReader.getString(jAppHome, "button_text_display"), ButtonTextDisplay.VISIBLE);

    public AppHomeTheme4Config(DBCatalogModel dbCatalogModel, JSONObject jAppHome) {
        super(jAppHome);
    }
}
