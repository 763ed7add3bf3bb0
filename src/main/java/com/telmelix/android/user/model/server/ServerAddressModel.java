/*
 * Parses an address returned by the server from JSON and converts it into the DBAddressModel used
 * for storage. parse reads one object, either directly or from a named member of a parent, and
 * parses turns an array into a list by calling parse for each element. getDBModel then renames the
 * line fields and flattens the nested state and its country into plain id and title fields.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBAddressModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerAddressModel {

    public int id;

    public int catalog_id;

    public String title;

    public String line_1;

    public String line_2;

    public String city;

    public String pin;

    public String latitude;

    public String longitude;

    public String email;

    public String phone_1;

    public String phone_2;

    public String calling_hours;

    public int rank;

    /**
     * May be null; getDBModel checks it before reading state or country values.
     */
    public ServerStateModel state;

    /**
     * Maps fields one to one except line_1 and line_2, which become address_line_1 and
     * address_line_2. State and country ids and titles are copied only when present; a missing
     * state also skips the country, leaving those four target fields as DBAddressModel sets them.
     */
    public DBAddressModel getDBModel() {
        DBAddressModel mItem = new DBAddressModel();
        mItem.id = id;
        mItem.catalog_id = catalog_id;
        mItem.title = title;
        mItem.address_line_1 = line_1;
        mItem.address_line_2 = line_2;
        mItem.city = city;
        mItem.pin = pin;
        mItem.latitude = latitude;
        mItem.longitude = longitude;
        mItem.email = email;
        mItem.phone_1 = phone_1;
        mItem.phone_2 = phone_2;
        mItem.calling_hours = calling_hours;
        mItem.rank = rank;

        if (state != null) {
            mItem.stateId = state.id;
            mItem.stateTitle = state.title;
            if (state.country != null) {
                mItem.countryId = state.country.id;
                mItem.countryTitle = state.country.title;
            }
        }
        return mItem;
    }

    /**
     * Passes the child that JSONReader finds under mParamName to the overload below; if that child
     * is null, the result is null.
     */
    public static ServerAddressModel parse(JSONObject mObject, String mParamName) {
        return parse(JSONReader.getJSONObject(mObject, mParamName));
    }

    /**
     * Returns null only when mObject is null; otherwise every scalar field is read through
     * JSONReader and the nested state is parsed last.
     */
    public static ServerAddressModel parse(JSONObject mObject) {
        ServerAddressModel mItem = null;
        if (mObject != null) {
            mItem = new ServerAddressModel();
            mItem.id = JSONReader.getInt(mObject, "id");
            mItem.catalog_id = JSONReader.getInt(mObject, "catalog_id");
            mItem.title = JSONReader.getString(mObject, "title");
            mItem.line_1 = JSONReader.getString(mObject, "line_1");
            mItem.line_2 = JSONReader.getString(mObject, "line_2");
            mItem.city = JSONReader.getString(mObject, "city");
            mItem.pin = JSONReader.getString(mObject, "pin");
            mItem.latitude = JSONReader.getString(mObject, "latitude");
            mItem.longitude = JSONReader.getString(mObject, "longitude");
            mItem.email = JSONReader.getString(mObject, "email");
            mItem.phone_1 = JSONReader.getString(mObject, "phone_1");
            mItem.phone_2 = JSONReader.getString(mObject, "phone_2");
            mItem.calling_hours = JSONReader.getString(mObject, "calling_hours");
            mItem.rank = JSONReader.getInt(mObject, "rank");

            mItem.state = ServerStateModel.parse(mObject, "state");
        }
        return mItem;
    }

    public static ArrayList<ServerAddressModel> parses(JSONObject mObject, String mParamName) {
        return parses(JSONReader.getJSONArray(mObject, mParamName));
    }

    /**
     * Never returns null: a null array yields an empty list, and entries that are not objects are
     * skipped, so an array of three with one non-object element gives two addresses in source
     * order.
     */
    public static ArrayList<ServerAddressModel> parses(JSONArray mArray) {
        ArrayList<ServerAddressModel> mItems = new ArrayList<>();
        if (mArray != null) {
            for (int i = 0, mCount = mArray.length(); i < mCount; i++) {
                JSONObject mObject = JSONReader.getJSONObject(mArray, i);
                if (mObject != null) {
                    ServerAddressModel mJavaItem = parse(mObject);
                    if (mJavaItem != null) {
                        mItems.add(mJavaItem);
                    }
                }
            }
        }
        return mItems;
    }
}
