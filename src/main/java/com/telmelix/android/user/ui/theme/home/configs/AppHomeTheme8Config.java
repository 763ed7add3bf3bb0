/*
 * Reads the settings for home theme 8 from app_home: image ratio (default 2:1), square buttons,
 * center-crop scaling, and text placed left and bottom by default. It has no grid or
 * text-visibility fields and carries a text color instead.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCatalogModel;

import org.json.JSONObject;

public class AppHomeTheme8Config extends BaseConfig {

    //region Normal
    public RatioType             button_image_ratio;
    public ButtonShapeType       button_type;
    public ButtonImageScaleType  button_image_size;

    public HorizontalAlignType button_text_position_horizontal;
    public VerticalAlignType   button_text_position_vertical;
    public ColorConfig         button_text_display_color;
    //endregion

    public AppHomeTheme8Config(DBCatalogModel dbCatalogModel, JSONObject jThemeConfig) {
        // super must run first so that jAppHome is set before any of the reads below.
        super(jThemeConfig);

        button_image_ratio = new RatioType(JSONReader.getString(jAppHome, "button_image_ratio", "2:1"));
        button_type = ButtonShapeType.getValue(JSONReader.getString(jAppHome, "button_type"), ButtonShapeType.SQUARE);
        button_image_size = ButtonImageScaleType.getValue(JSONReader.getString(jAppHome, "button_image_size"), ButtonImageScaleType.CENTER_CROP);

        button_text_position_horizontal = HorizontalAlignType.getValue(JSONReader.getString(jAppHome, "button_text_position_horizontal"), HorizontalAlignType.LEFT);
        button_text_position_vertical = VerticalAlignType.getValue(JSONReader.getString(jAppHome, "button_text_position_vertical"), VerticalAlignType.BOTTOM);
        // getColor expects a two-entry array of color and alpha. If the key is absent, the array
        // is shorter, or the alpha does not parse, the field is null rather than a default color.
        button_text_display_color = CommonConfig.getColor(JSONReader.getJSONArray(jAppHome, "button_text_display_color"));
    }
}
