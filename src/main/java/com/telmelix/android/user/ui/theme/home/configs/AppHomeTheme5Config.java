/*
 * Holds the theme 5 home settings read from the home JSON: grid columns, button shape, title
 * position, style, colour and visibility, and image ratio.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCatalogModel;

import org.json.JSONObject;

public class AppHomeTheme5Config extends BaseConfig {

    public AppHomeTheme5Config(DBCatalogModel dbCatalogModel, JSONObject jAppHome) {
        super(jAppHome);
    }

    /**
     * These initializers run once super(jAppHome) returns and read the inherited jAppHome field.
     * The fallbacks are 2 columns, ROUND_RECT, text centred both ways, STRIP style, visible and
     * 1:1. Unlike theme 4, the text style defaults to a strip and the shape to a rounded
     * rectangle.
     */
    public int button_grid_column = JSONReader.getInt(jAppHome, "button_grid_column", 2);
    public ButtonShapeType button_type = ButtonShapeType.getValue(JSONReader.getString(jAppHome, "button_type"), ButtonShapeType.ROUND_RECT);
    public HorizontalAlignType button_text_position_horizontal = HorizontalAlignType.getValue(JSONReader.getString(jAppHome, "button_text_position_horizontal"), HorizontalAlignType.CENTER);
    public VerticalAlignType button_text_position_vertical = VerticalAlignType.getValue(JSONReader.getString(jAppHome, "button_text_position_vertical"), VerticalAlignType.CENTER);
    public ButtonTextDisplayStyle button_text_display_style = ButtonTextDisplayStyle.getValue(JSONReader.getString(jAppHome, "button_text_display_style"), ButtonTextDisplayStyle.STRIP);
    public ColorConfig button_text_display_color = CommonConfig.getColor(JSONReader.getJSONArray(jAppHome, "button_text_display_color"));
    public ButtonTextDisplay button_text_display = ButtonTextDisplay.getValue(JSONReader.getString(jAppHome, "button_text_display"), ButtonTextDisplay.VISIBLE);
    public RatioType button_image_ratio = new RatioType(JSONReader.getString(jAppHome, "button_image_ratio", "1:1"));
}
