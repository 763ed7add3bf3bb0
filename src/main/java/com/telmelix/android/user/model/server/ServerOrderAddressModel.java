/*
 * Parses an order's address JSON into three optional parts (contact, extra info and postal
 * address) plus the raw JSON text, then flattens them into one DBUserAddressModel row. The address
 * id and user id do not come from the JSON: the caller passes the order's address id and assigned
 * user id. Each nested part is built only when its key yields an object. getDBModel copies a
 * part's fields only when that part exists, so a missing section leaves the matching row columns
 * unset.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBUserAddressModel;

import org.json.JSONObject;

public class ServerOrderAddressModel {

    public int id;
    public int user_id;
    public int rank;
    public Contact contact;
    public XInfo xinfo;
    public Address address;

    /**
     * Holds the whole address object serialized back to JSON text. The order model stores this
     * string in its row, not the parsed parts.
     */
    public String full_address;

    /**
     * Fetches the nested object under key and parses it with the ids the caller supplies. It gives
     * null if that lookup returns null.
     */
    public static ServerOrderAddressModel parse(JSONObject jsonObject, String key, int userId, int addressId) {
        return parse(JSONReader.getJSONObject(jsonObject, key), userId, addressId);
    }

    public static ServerOrderAddressModel parse(JSONObject jsonObject, int userId, int addressId) {
        ServerOrderAddressModel response = null;
        if (jsonObject != null) {
            response = new ServerOrderAddressModel();
            // Keeps every key of the input, including ones no field maps, so the stored text can
            // carry more than the row columns do.
            response.full_address = jsonObject.toString();
            // Both ids come from the arguments, so any id key inside the JSON is not used.
            response.id = addressId;
            response.user_id = userId;
            JSONObject subObject = JSONReader.getJSONObject(jsonObject, "contact");
            if (subObject != null) {
                response.contact = new Contact(subObject);
            }
            subObject = JSONReader.getJSONObject(jsonObject, "xinfo");
            if (subObject != null) {
                response.xinfo = new XInfo(subObject);
            }
            subObject = JSONReader.getJSONObject(jsonObject, "address");
            if (subObject != null) {
                response.address = new Address(subObject);
            }
        }
        return response;
    }

    /**
     * Flattens the nested parts into one row. For example, an xinfo with state_id 5 and an address
     * with state text "Kerala" set stateId to 5 and stateTitle to "Kerala", so the state's id and
     * its name sit in separate columns.
     */
    public DBUserAddressModel getDBModel() {
        DBUserAddressModel dbModel = new DBUserAddressModel();

        dbModel.id = id;
        dbModel.user_id = user_id;

        if (contact != null) {
            dbModel.full_name = contact.full_name;
            dbModel.phone_number = contact.phone_number;
            dbModel.alternate_phone_number = contact.alternate_phone_number;
        }

        if (xinfo != null) {
            dbModel.title = xinfo.title;
            dbModel.stateId = xinfo.state_id;
            dbModel.countryId = xinfo.country_id;
            dbModel.latitude = xinfo.latitude;
            dbModel.longitude = xinfo.longitude;
        }

        if (address != null) {
            dbModel.address_line_1 = address.line_1;
            dbModel.address_line_2 = address.line_2;
            dbModel.landmark = address.landmark;
            dbModel.city = address.city;
            dbModel.pin = address.pin;
            dbModel.stateTitle = address.state;
            dbModel.countryTitle = address.country;
        }

        return dbModel;
    }

    /**
     * Contact details. The constructor accepts null, and then every field stays null.
     */
    static class Contact {

        String full_name;
        String phone_number;
        String alternate_phone_number;

        Contact(JSONObject jsonObject) {
            if (jsonObject != null) {
                full_name = JSONReader.getString(jsonObject, "full_name");
                phone_number = JSONReader.getString(jsonObject, "phone_number");
                alternate_phone_number = JSONReader.getString(jsonObject, "alternate_phone_number");
            }
        }
    }

    static class XInfo {

        String title;
        int state_id;
        int country_id;
        String latitude;
        String longitude;

        XInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                title = JSONReader.getString(jsonObject, "title");
                state_id = JSONReader.getInt(jsonObject, "state_id");
                country_id = JSONReader.getInt(jsonObject, "country_id");
                latitude = JSONReader.getString(jsonObject, "latitude");
                longitude = JSONReader.getString(jsonObject, "longitude");
            }
        }
    }

    static class Address {

        String line_1;
        String line_2;
        String landmark;
        String city;
        String pin;
        String state;
        String country;

        Address(JSONObject jsonObject) {
            if (jsonObject != null) {
                line_1 = JSONReader.getString(jsonObject, "line_1");
                line_2 = JSONReader.getString(jsonObject, "line_2");
                landmark = JSONReader.getString(jsonObject, "landmark");
                city = JSONReader.getString(jsonObject, "city");
                pin = JSONReader.getString(jsonObject, "pin");
                state = JSONReader.getString(jsonObject, "state");
                country = JSONReader.getString(jsonObject, "country");
            }
        }
    }
}
