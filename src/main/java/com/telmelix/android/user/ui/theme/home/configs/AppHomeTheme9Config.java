/*
 * Reads the settings for home theme 9 from app_home: column count, button shape, text placement
 * and visibility, and image ratio. Only the column count is read, not rows, and it defaults to 2.
 * Text sits centered and at the bottom by default.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCatalogModel;

import org.json.JSONObject;

public class AppHomeTheme9Config extends BaseConfig {

    //region Normal
    public int            button_grid_column;
    public ButtonShapeType button_type;

    public HorizontalAlignType button_text_position_horizontal;
    public VerticalAlignType   button_text_position_vertical;
    public ButtonTextDisplay   button_text_display;

    public RatioType button_image_ratio;

    //endregion

    public AppHomeTheme9Config(DBCatalogModel dbCatalogModel, JSONObject jThemeConfig) {
        // super must run first to set jAppHome. Any key that is missing or unmatched falls back to
        // the default given in its call, such as a 1:1 ratio.
        super(jThemeConfig);

        button_grid_column = JSONReader.getInt(jAppHome, "button_grid_column", 2);
        button_type = ButtonShapeType.getValue(JSONReader.getString(jAppHome, "button_type"), ButtonShapeType.ROUND_RECT);

        button_text_position_horizontal = HorizontalAlignType.getValue(JSONReader.getString(jAppHome, "button_text_position_horizontal"), HorizontalAlignType.CENTER);
        button_text_position_vertical = VerticalAlignType.getValue(JSONReader.getString(jAppHome, "button_text_position_vertical"), VerticalAlignType.BOTTOM);
        button_text_display = ButtonTextDisplay.getValue(JSONReader.getString(jAppHome, "button_text_display"), ButtonTextDisplay.VISIBLE);

        button_image_ratio = new RatioType(JSONReader.getString(jAppHome, "button_image_ratio", "1:1"));
    }
}
