/*
 * Builds a user record from a server JSON object: each public field is read through JSONReader
 * under a key spelled exactly like the field name, so renaming a field means changing its key
 * string too. The keyed overload looks up a nested object and passes it to the object overload, so
 * both paths share the same null rule.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerMessageUserModel {

    public int id;
    public String created_at;
    public String updated_at;
    public String activated_at;
    public String prefix_name;
    public String first_name;
    public String middle_name;
    public String last_name;
    public String email;
    public String mobile;
    public boolean is_enabled;
    public boolean is_email_verified;
    public boolean is_mobile_verified;
    public boolean is_portal_user;
    public int user_portal_role_id;
    public boolean is_business_user;
    public String name;

    /**
     * Reads the child object stored under key in jsonObject and parses it. If that lookup returns
     * null, the result is null rather than an empty model.
     */
    public static ServerMessageUserModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    public static ServerMessageUserModel parse(JSONObject jsonObject) {
        // Stays null unless jsonObject is present, so callers must null-check the result. No field
        // is filled on a null input.
        ServerMessageUserModel response = null;
        if (jsonObject != null) {
            response = new ServerMessageUserModel();
            response.id = JSONReader.getInt(jsonObject, "id");
            response.created_at = JSONReader.getString(jsonObject, "created_at");
            response.updated_at = JSONReader.getString(jsonObject, "updated_at");
            response.activated_at = JSONReader.getString(jsonObject, "activated_at");
            response.prefix_name = JSONReader.getString(jsonObject, "prefix_name");
            response.first_name = JSONReader.getString(jsonObject, "first_name");
            response.middle_name = JSONReader.getString(jsonObject, "middle_name");
            response.last_name = JSONReader.getString(jsonObject, "last_name");
            response.email = JSONReader.getString(jsonObject, "email");
            response.mobile = JSONReader.getString(jsonObject, "mobile");
            response.is_enabled = JSONReader.getBoolean(jsonObject, "is_enabled");
            response.is_email_verified = JSONReader.getBoolean(jsonObject, "is_email_verified");
            response.is_mobile_verified = JSONReader.getBoolean(jsonObject, "is_mobile_verified");
            response.is_portal_user = JSONReader.getBoolean(jsonObject, "is_portal_user");
            response.user_portal_role_id = JSONReader.getInt(jsonObject, "user_portal_role_id");
            response.is_business_user = JSONReader.getBoolean(jsonObject, "is_business_user");
            response.name = JSONReader.getString(jsonObject, "name");
        }
        return response;
    }

}
