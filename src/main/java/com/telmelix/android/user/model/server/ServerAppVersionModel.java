/*
 * Parses an app version record, its id and change log text, from JSON; the named-member overload
 * fetches the child object and defers to the direct one, which returns null when given null.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerAppVersionModel {

    public int id;

    public String change_log;

    public static ServerAppVersionModel parse(JSONObject mObject, String mParamName) {
        return parse(JSONReader.getJSONObject(mObject, mParamName));
    }

    public static ServerAppVersionModel parse(JSONObject mObject) {
        ServerAppVersionModel mItem = null;
        if (mObject != null) {
            mItem = new ServerAppVersionModel();
            mItem.id = JSONReader.getInt(mObject, "id");
            mItem.change_log = JSONReader.getString(mObject, "change_log");
        }
        return mItem;
    }
}
