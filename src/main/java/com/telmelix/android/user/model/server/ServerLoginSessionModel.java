/*
 * Reads a login session from server JSON: the session id, the owning user id and the API token.
 * parse returns null for a null object. The keyed overload first looks up the nested object under
 * key, so a null lookup result also gives null.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerLoginSessionModel {
    public int id;
    public int user_id;
    /**
     * Kept as the raw string the server sent.
     */
    public String api_token;

    public static ServerLoginSessionModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    public static ServerLoginSessionModel parse(JSONObject jsonObject) {
        ServerLoginSessionModel ret = null;
        if (jsonObject != null) {
            ret = new ServerLoginSessionModel();
            ret.id = JSONReader.getInt(jsonObject, "id");
            ret.user_id = JSONReader.getInt(jsonObject, "user_id");
            ret.api_token = JSONReader.getString(jsonObject, "api_token");
        }
        return ret;
    }
}
