/*
 * Holds one displayable catalog item with its logo fields and a favourite flag, and turns those
 * logo fields into an image model on demand.
 */
package com.telmelix.android.user.model.ui;

import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBImageModel;

public class DisplayModel {
    public int id;
    public int catalog_id;
    public String title;
    public String source;
    public String item_description;
    public String logo_uri;
    public String logo_ext;
    public String logo_metadata;
    public String color_logo_left;
    public String color_logo_right;
    public String color_logo_top;
    public String color_logo_bottom;
    public boolean isFavourite;

    public boolean hasLogo() {
        return !StringUtils.isEmptyString(logo_uri);
    }

    /**
     * Passes catalog_id and id as the image's owners, then the URI and extension, then the four
     * edge colours in left, right, top, bottom order, and the metadata last.
     */
    public DBImageModel logo() {
        return DBImageModel.getImage(catalog_id, id, logo_uri, logo_ext, color_logo_left, color_logo_right, color_logo_top, color_logo_bottom, logo_metadata);
    }
}
