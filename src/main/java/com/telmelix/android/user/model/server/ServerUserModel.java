/*
 * Parses a user account from server JSON into public fields, including an optional profile and a
 * list of addresses. parse(JSONObject) fills the scalar fields directly. It hands the
 * "user_profile" object to ServerUserProfile.parse and the "user_addresses" array to
 * ServerUserAddressModel.parses, which runs nested state and country parsing for each address.
 * This class defines no conversion to a database model.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONObject;

public class ServerUserModel {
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
    public int country_id;
    public boolean is_enabled;
    public boolean is_email_verified;
    public boolean is_mobile_verified;
    public boolean is_portal_user;
    public int user_portal_role_id;
    public boolean is_business_user;
    /**
     * Never null after parse, because ServerUserAddressModel.parses returns an empty list when the
     * key is absent or the array is null.
     */
    public ArrayList<ServerUserAddressModel> user_addresses;
    public String name;
    /**
     * This is null when the payload has no "user_profile" object, so callers must check it before
     * use.
     */
    public ServerUserProfile user_profile;

    public static ServerUserModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    /**
     * Returns null for a null object, so parse(json, key) gives null when the key is missing.
     */
    public static ServerUserModel parse(JSONObject jsonObject) {
        ServerUserModel model = null;
        if (jsonObject != null) {
            model = new ServerUserModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.created_at = JSONReader.getString(jsonObject, "created_at");
            model.updated_at = JSONReader.getString(jsonObject, "updated_at");
            model.activated_at = JSONReader.getString(jsonObject, "activated_at");
            model.prefix_name = JSONReader.getString(jsonObject, "prefix_name");
            model.first_name = JSONReader.getString(jsonObject, "first_name");
            model.middle_name = JSONReader.getString(jsonObject, "middle_name");
            model.last_name = JSONReader.getString(jsonObject, "last_name");
            model.email = JSONReader.getString(jsonObject, "email");
            model.mobile = JSONReader.getString(jsonObject, "mobile");
            model.country_id = JSONReader.getInt(jsonObject, "country_id");
            model.is_enabled = JSONReader.getBoolean(jsonObject, "is_enabled");
            model.is_email_verified = JSONReader.getBoolean(jsonObject, "is_email_verified");
            model.is_mobile_verified = JSONReader.getBoolean(jsonObject, "is_mobile_verified");
            model.is_portal_user = JSONReader.getBoolean(jsonObject, "is_portal_user");
            model.user_portal_role_id = JSONReader.getInt(jsonObject, "user_portal_role_id");
            model.is_business_user = JSONReader.getBoolean(jsonObject, "is_business_user");
            // "name" is stored as delivered; it is not built from the first, middle and last name
            // fields here.
            model.name = JSONReader.getString(jsonObject, "name");
            model.user_profile = ServerUserProfile.parse(jsonObject, "user_profile");
            model.user_addresses = ServerUserAddressModel.parses(jsonObject, "user_addresses");
        }
        return model;
    }
}
