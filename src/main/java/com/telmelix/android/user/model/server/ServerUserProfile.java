/*
 * Parses a user's profile block (id, timestamps, owning user id, date of birth and gender) from
 * server JSON. It returns null when the object is absent. ServerUserModel calls the keyed overload
 * with "user_profile".
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerUserProfile {
    public int id;
    public String created_at;
    public String updated_at;
    public int user_id;
    public String dob;
    public String gender;

    public static ServerUserProfile parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    /**
     * dob and gender stay strings exactly as the server sends them; no date parsing or value check
     * happens here.
     */
    public static ServerUserProfile parse(JSONObject jsonObject) {
        ServerUserProfile model = null;
        if (jsonObject != null) {
            model = new ServerUserProfile();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.created_at = JSONReader.getString(jsonObject, "created_at");
            model.updated_at = JSONReader.getString(jsonObject, "updated_at");
            model.user_id = JSONReader.getInt(jsonObject, "user_id");
            model.dob = JSONReader.getString(jsonObject, "dob");
            model.gender = JSONReader.getString(jsonObject, "gender");
        }
        return model;
    }

}
