/*
 * Carries what a banner view needs: a context, a list of images, the owning catalog id and an
 * optional product id, a title, and background and text colours.
 */
package com.telmelix.android.user.model.ui;

import android.content.Context;

import com.telmelix.android.user.model.db.DBImageModel;

import java.util.ArrayList;

public class UIBannersModel {
    public Context context;
    public ArrayList<DBImageModel> images;
    public int catalogId;
    public int productId;
    public String colorBG;
    public String colorText;
    public String title;

    /**
     * For banners not tied to a product; delegates with productId 0. Note that the argument order
     * puts the title before the two colours.
     */
    public UIBannersModel(Context context, ArrayList<DBImageModel> images, int catalogId, String title, String colorBG, String colorText) {
        this(context, images, catalogId, 0, title, colorBG, colorText);
    }

    public UIBannersModel(Context context, ArrayList<DBImageModel> images, int catalogId, int productId, String title, String colorBG, String colorText) {
        this.context = context;
        this.images = images;
        this.catalogId = catalogId;
        this.productId = productId;
        this.title = title;
        this.colorBG = colorBG;
        this.colorText = colorText;
    }
}
