/*
 * Parses catalog asset images from server JSON and converts each into a DBAssetImage for storage.
 * Instances come only from parse, since the constructor is private; parses maps an array through
 * parse, and the named-member overloads first pull the child out of a parent object. getDBModel
 * copies the scalar fields and flattens two nested parts: the four edge colours and the slug of
 * the image type.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBAssetImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerAssetImage {

    public int id;

    public int catalog_id;

    public int catalog_asset_image_type_id;

    public String uri;

    public String ext;

    public int rank;

    public String metadata;

    public String img_alt;

    public String data;

    public ServerColorModel colors;

    public ServerAssetImageType catalog_asset_image_type;

    /**
     * Private, so the static parse methods are the only way to build one.
     */
    private ServerAssetImage() {

    }

    /**
     * When colors is null, the four colour fields keep DBAssetImage's own values; likewise slug is
     * set only when the type object was parsed.
     */
    public DBAssetImage getDBModel() {
        DBAssetImage mItem = new DBAssetImage();
        mItem.id = id;
        mItem.catalog_asset_image_type_id = catalog_asset_image_type_id;
        mItem.catalog_id = catalog_id;
        mItem.uri = uri;
        mItem.ext = ext;
        mItem.rank = rank;
        mItem.metadata = metadata;
        mItem.img_alt = img_alt;
        mItem.data = data;

        if (colors != null) {
            mItem.color_left = colors.left;
            mItem.color_right = colors.right;
            mItem.color_top = colors.top;
            mItem.color_bottom = colors.bottom;
        }

        if (catalog_asset_image_type != null) {
            mItem.slug = catalog_asset_image_type.slug;
        }
        return mItem;
    }

    public static ServerAssetImage parse(JSONObject mObject, String mParamName) {
        return parse(JSONReader.getJSONObject(mObject, mParamName));
    }

    /**
     * Reads the scalars first, then the nested colours and type in a second step; the null check
     * there means a null mObject returns null without reaching the nested parsers.
     */
    public static ServerAssetImage parse(JSONObject mObject) {
        ServerAssetImage mItem = null;
        if (mObject != null) {
            mItem = new ServerAssetImage();
            mItem.id = JSONReader.getInt(mObject, "id");
            mItem.catalog_id = JSONReader.getInt(mObject, "catalog_id");
            mItem.catalog_asset_image_type_id = JSONReader.getInt(mObject, "catalog_asset_image_type_id");
            mItem.uri = JSONReader.getString(mObject, "uri");
            mItem.ext = JSONReader.getString(mObject, "ext");
            mItem.rank = JSONReader.getInt(mObject, "rank");

            mItem.metadata = JSONReader.getString(mObject, "metadata");
            mItem.img_alt = JSONReader.getString(mObject, "img_alt");
            mItem.data = JSONReader.getString(mObject, "data");
        }

        if (mItem != null) {
            mItem.colors = ServerColorModel.parse(mObject, "colors");
            mItem.catalog_asset_image_type = ServerAssetImageType.parse(mObject, "catalog_asset_image_type");
        }
        return mItem;
    }

    public static ArrayList<ServerAssetImage> parses(JSONObject mObject, String mParamName) {
        return parses(JSONReader.getJSONArray(mObject, mParamName));
    }

    /**
     * Skips entries that are not objects or that parse to null and keeps source order, so the
     * result is never null and may be empty.
     */
    public static ArrayList<ServerAssetImage> parses(JSONArray mArray) {
        ArrayList<ServerAssetImage> mItems = new ArrayList<>();
        if (mArray != null) {
            for (int i = 0, mCount = mArray.length(); i < mCount; i++) {
                JSONObject mObject = JSONReader.getJSONObject(mArray, i);
                if (mObject != null) {
                    ServerAssetImage mJavaItem = parse(mObject);
                    if (mJavaItem != null) {
                        mItems.add(mJavaItem);
                    }
                }
            }
        }
        return mItems;
    }

}
