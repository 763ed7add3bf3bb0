/*
 * Holds the theme 10 home settings read from the home JSON: grid columns, button shape, title
 * placement and visibility, and image ratio, each with a fallback.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCatalogModel;

import org.json.JSONObject;

public class AppHomeTheme10Config extends BaseConfig {

    public AppHomeTheme10Config(DBCatalogModel dbCatalogModel, JSONObject jAppHome) {
        super(jAppHome);
    }

    /**
     * These initializers read the inherited jAppHome field, not the constructor parameter. They
     * run after super(jAppHome) returns, so they see what BaseConfig stored there. The fallbacks
     * are 2 columns, SQUARE, centred, bottom, visible and 1:1.
     */
    public int button_grid_column = JSONReader.getInt(jAppHome, "button_grid_column", 2);
    public ButtonShapeType button_type = ButtonShapeType.getValue(JSONReader.getString(jAppHome, "button_type"), ButtonShapeType.SQUARE);
    public HorizontalAlignType button_text_position_horizontal = HorizontalAlignType.getValue(JSONReader.getString(jAppHome, "button_text_position_horizontal"), HorizontalAlignType.CENTER);
    public VerticalAlignType button_text_position_vertical = VerticalAlignType.getValue(JSONReader.getString(jAppHome, "button_text_position_vertical"), VerticalAlignType.BOTTOM);
    public ButtonTextDisplay button_text_display = ButtonTextDisplay.getValue(JSONReader.getString(jAppHome, "button_text_display"), ButtonTextDisplay.VISIBLE);
    public RatioType button_image_ratio = new RatioType(JSONReader.getString(jAppHome, "button_image_ratio", "1:1"));
}
