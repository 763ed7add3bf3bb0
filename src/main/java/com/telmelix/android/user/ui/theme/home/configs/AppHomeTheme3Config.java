/*
 * Holds the theme 3 home settings read from the home JSON: horizontal button alignment, image
 * ratio and image height.
 */
package com.telmelix.android.user.ui.theme.home.configs;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCatalogModel;

import org.json.JSONObject;

public class AppHomeTheme3Config extends BaseConfig {

    public AppHomeTheme3Config(DBCatalogModel dbCatalogModel, JSONObject jAppHome) {
        super(jAppHome);
    }

    /**
     * The fallbacks are LEFT, 1:1 and 10; these initializers read the inherited jAppHome after
     * super(jAppHome) returns.
     */
    public ButtonAlignType button_align_horizontal = ButtonAlignType.getValue(JSONReader.getString(jAppHome, "button_align_horizontal"), ButtonAlignType.LEFT);
    public RatioType button_image_ratio = new RatioType(JSONReader.getString(jAppHome, "button_image_ratio", "1:1"));
    public int button_image_height = JSONReader.getInt(jAppHome, "button_image_height", 10);
}
