/*
 * Parses a business profile from server JSON, including contact details, registration data, social
 * links and a logo image. catalog_id is not read from the JSON but passed in by the caller,
 * stored, and then handed on to the logo parse.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerBusinessModel {

    public int id;

    public int catalog_id;

    public String title;

    public String item_description;

    public String email;

    public String phone;

    public String hash_id;

    public String incorporated_date;

    public String employees;

    public int legal_status;

    public int industry_type;

    public String social_facebook;

    public String social_twitter;

    public String social_google_plus;

    public String social_linkedin;

    public ServerImageModel logo;

    /**
     * Fetches the named child object and passes it on with the same catalog_id.
     */
    public static ServerBusinessModel parse(JSONObject mObject, String mParamName, int catalog_id) {
        return parse(JSONReader.getJSONObject(mObject, mParamName), catalog_id);
    }

    /**
     * Returns null for a null object; a few keys differ from the field names: description fills
     * item_description, and legal_status_id and industry_type_id fill legal_status and
     * industry_type.
     */
    public static ServerBusinessModel parse(JSONObject mObject, int catalog_id) {
        ServerBusinessModel mItem = null;
        if (mObject != null) {
            mItem = new ServerBusinessModel();
            mItem.id = JSONReader.getInt(mObject, "id");
            mItem.catalog_id = catalog_id;

            mItem.title = JSONReader.getString(mObject, "title");
            mItem.item_description = JSONReader.getString(mObject, "description");
            mItem.email = JSONReader.getString(mObject, "email");
            mItem.phone = JSONReader.getString(mObject, "phone");
            mItem.hash_id = JSONReader.getString(mObject, "hash_id");
            mItem.incorporated_date = JSONReader.getString(mObject, "incorporated_date");
            mItem.employees = JSONReader.getString(mObject, "employees");
            mItem.legal_status = JSONReader.getInt(mObject, "legal_status_id");
            mItem.industry_type = JSONReader.getInt(mObject, "industry_type_id");
            mItem.social_facebook = JSONReader.getString(mObject, "social_facebook");
            mItem.social_twitter = JSONReader.getString(mObject, "social_twitter");
            mItem.social_google_plus = JSONReader.getString(mObject, "social_google_plus");
            mItem.social_linkedin = JSONReader.getString(mObject, "social_linkedin");
            // The logo comes from the business_logo member; the catalog id stored above and the
            // literal business_id are passed to ServerImageModel.parse, so catalog_id must be
            // assigned before this line.
            mItem.logo = ServerImageModel.parse(mObject, "business_logo", mItem.catalog_id, "business_id");
        }
        return mItem;
    }

}
