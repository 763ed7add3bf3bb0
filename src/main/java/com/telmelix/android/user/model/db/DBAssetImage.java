/*
 * Holds a stored catalog image record: it copies itself, logs each field, hands itself to
 * DBImageModel to build an image, and reads a background color from the JSON text in its data
 * field. The parsed data is cached in dataObj on the first getBgColor call.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.misc.util.ModelUtils;

import org.json.JSONObject;

public class DBAssetImage {
    private static final String LOG_CLASS = "DBAssetImage";

    public int id;
    public int catalog_asset_image_type_id;
    public int catalog_id;
    public String uri = "";
    public String ext = "";
    public String color_left = "";
    public String color_right = "";
    public String color_top = "";
    public String color_bottom = "";
    public int rank;
    public String metadata = "";
    public String img_alt = "";
    public String data = "";
    public String slug = "";

    public DBImageModel getImage(){
        return DBImageModel.getImage(this);
    }

    /**
     * Copies all fourteen data fields but not the cached dataObj, so the copy parses data again on
     * its first getBgColor call.
     */
    public DBAssetImage clone(){
        DBAssetImage assetImage = new DBAssetImage();
        assetImage.id = this.id;
        assetImage.catalog_asset_image_type_id = this.catalog_asset_image_type_id;
        assetImage.catalog_id = this.catalog_id;
        assetImage.uri = this.uri;
        assetImage.ext = this.ext;
        assetImage.color_left = this.color_left;
        assetImage.color_right = this.color_right;
        assetImage.color_top = this.color_top;
        assetImage.color_bottom = this.color_bottom;
        assetImage.rank = this.rank;
        assetImage.metadata = this.metadata;
        assetImage.img_alt = this.img_alt;
        assetImage.data = this.data;
        assetImage.slug = this.slug;
        return assetImage;
    }

    /**
     * Logs every data field by name through one ModelUtils built from the caller's tag and
     * message, this class name and catalog_id.
     */
    public void print(String TAG, String message){
        ModelUtils utils = new ModelUtils(TAG, message, LOG_CLASS, this.catalog_id);
        utils.print("id", this.id);
        utils.print("catalog_asset_image_type_id", this.catalog_asset_image_type_id);
        utils.print("catalog_id", this.catalog_id);
        utils.print("uri", this.uri);
        utils.print("ext", this.ext);
        utils.print("color_left", this.color_left);
        utils.print("color_right", this.color_right);
        utils.print("color_top", this.color_top);
        utils.print("color_bottom", this.color_bottom);
        utils.print("rank", this.rank);
        utils.print("metadata", this.metadata);
        utils.print("img_alt", this.img_alt);
        utils.print("data", this.data);
        utils.print("slug", this.slug);
    }

    /**
     * Parsed once from data and then reused, so changing data after the first getBgColor call does
     * not change the color returned.
     */
    private Data dataObj;
    public String getBgColor() {
        if(this.dataObj == null) this.dataObj = new Data(this.data);
        return this.dataObj.background;
    }

    private static class Data {
        private String background;
        private Data(String response) {
            JSONObject jData = JSONReader.getJSONObject(response);
            // When JSONReader.getJSONObject returns null, background stays null, so getBgColor
            // returns null.
            if(jData == null) return;
            this.background = JSONReader.getString(jData,"background");
        }
    }
}
