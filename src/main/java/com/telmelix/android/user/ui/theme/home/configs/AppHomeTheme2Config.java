/*
 * Holds only the theme 2 button shape, read from the inherited jAppHome after super returns, with
 * ROUND_RECT as the fallback.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCatalogModel;

import org.json.JSONObject;

public class AppHomeTheme2Config extends BaseConfig {

    public ButtonShapeType button_type = ButtonShapeType.getValue(JSONReader.getString(jAppHome, "button_type"), ButtonShapeType.ROUND_RECT);

    public AppHomeTheme2Config(DBCatalogModel dbCatalogModel, JSONObject jAppHome) {
        super(jAppHome);
    }
}
