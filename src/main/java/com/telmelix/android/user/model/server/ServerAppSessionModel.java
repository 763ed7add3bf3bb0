/*
 * Parses a server app session, of which only the integer id is kept, from a JSON object or from a
 * named member of one; a null object gives null.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerAppSessionModel {
    public int id;

    public static ServerAppSessionModel parse(JSONObject mObject, String mParamName) {
        return parse(JSONReader.getJSONObject(mObject, mParamName));
    }

    public static ServerAppSessionModel parse(JSONObject mObject) {
        ServerAppSessionModel mItem = null;
        if (mObject != null) {
            mItem = new ServerAppSessionModel();
            mItem.id = JSONReader.getInt(mObject, "id");
        }
        return mItem;
    }
}
