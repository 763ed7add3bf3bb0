/*
 * Parses an asset image type, made of its id, title, slug and description, from JSON; objects are
 * made only through parse because the constructor is private.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerAssetImageType {

    public int id;

    public String title;

    public String slug;

    public String description;

    private ServerAssetImageType() {

    }

    public static ServerAssetImageType parse(JSONObject mObject, String mParamName) {
        return parse(JSONReader.getJSONObject(mObject, mParamName));
    }

    /**
     * Returns null for a null object; otherwise each field is read through JSONReader under the
     * key of the same name.
     */
    public static ServerAssetImageType parse(JSONObject mObject) {
        ServerAssetImageType mItem = null;
        if (mObject != null) {
            mItem = new ServerAssetImageType();
            mItem.id = JSONReader.getInt(mObject, "id");
            mItem.title = JSONReader.getString(mObject, "title");
            mItem.slug = JSONReader.getString(mObject, "slug");
            mItem.description = JSONReader.getString(mObject, "description");
        }
        return mItem;
    }
}
