/*
 * Reads the settings for home theme 7 from the app_home object that BaseConfig extracts. These
 * cover a grid of buttons, their shape, text placement and visibility, and the image ratio. Each
 * field takes the default passed in its own call when the key gives nothing, and enum fields also
 * fall back when the text matches no constant.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCatalogModel;

import org.json.JSONObject;

public class AppHomeTheme7Config extends BaseConfig {

    //region Normal
    public int            button_grid_row;
    public int            button_grid_column;
    public ButtonShapeType button_type;

    public HorizontalAlignType button_text_position_horizontal;
    public VerticalAlignType   button_text_position_vertical;
    public ButtonTextDisplay   button_text_display;

    public RatioType   button_image_ratio;
    //endregion

    public AppHomeTheme7Config(DBCatalogModel dbCatalogModel, JSONObject jThemeConfig) {
        // The super call must run first because it sets jAppHome, and every read below uses it.
        super(jThemeConfig);

        // The grid defaults to 2 rows by 3 columns, with rounded-rectangle buttons and centered,
        // visible text.
        button_grid_row = JSONReader.getInt(jAppHome, "button_grid_row", 2);
        button_grid_column = JSONReader.getInt(jAppHome, "button_grid_column", 3);
        button_type = ButtonShapeType.getValue(JSONReader.getString(jAppHome, "button_type"), ButtonShapeType.ROUND_RECT);

        button_text_position_horizontal = HorizontalAlignType.getValue(JSONReader.getString(jAppHome, "button_text_position_horizontal"), HorizontalAlignType.CENTER);
        button_text_position_vertical = VerticalAlignType.getValue(JSONReader.getString(jAppHome, "button_text_position_vertical"), VerticalAlignType.CENTER);
        button_text_display = ButtonTextDisplay.getValue(JSONReader.getString(jAppHome, "button_text_display"), ButtonTextDisplay.VISIBLE);

        button_image_ratio = new RatioType(JSONReader.getString(jAppHome, "button_image_ratio", "1:1"));
    }
}
