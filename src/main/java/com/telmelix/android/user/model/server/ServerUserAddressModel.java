/*
 * Maps a user address from server JSON, including a nested state that may itself carry a country,
 * and flattens it into a DBUserAddressModel. parse reads each scalar field and hands the "state"
 * child to ServerStateModel.parse, which in turn pulls in the country, so one call fills the whole
 * chain. getDBModel then lifts the state and country ids and titles out of that chain into flat
 * columns.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBUserAddressModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerUserAddressModel {
    public int id;
    public int user_id;
    public String full_name;
    public String phone_number;
    public String alternate_phone_number;
    public String title;
    public String line_1;
    public String landmark;
    public String latitude;
    public String longitude;
    /**
     * Read from the payload's "state_id" key, but getDBModel takes the stored state id from
     * state.id instead, so this value is not carried into the database model.
     */
    public int state_id;
    public int rank;
    public ServerStateModel state;
    public String line_2;
    public String city;
    public String pin;
    /**
     * line_1 and line_2 are renamed to address_line_1 and address_line_2 in the database model.
     */
    public DBUserAddressModel getDBModel(){
        DBUserAddressModel d=new DBUserAddressModel();
        d.id=id;
        d.user_id=user_id;
        d.full_name=full_name;
        d.phone_number=phone_number;
        d.alternate_phone_number=alternate_phone_number;
        d.title=title;
        d.address_line_1=line_1;
        d.address_line_2=line_2;
        d.city=city;
        d.pin=pin;
        d.latitude=latitude;
        d.longitude=longitude;
        d.landmark=landmark;
        d.rank=rank;
        // The state and country columns are filled only when the nested objects were parsed. When
        // "state" is missing they keep whatever DBUserAddressModel starts with, and a state
        // without a country sets only the state pair.
        if(state!=null){
            d.stateId=state.id;
            d.stateTitle=state.title;
            if(state.country!=null){
                d.countryId=state.country.id;
                d.countryTitle=state.country.title;
            }
        }
        return d;
    }
    public static ServerUserAddressModel parse(JSONObject jsonObject, String key) {
        return parse(JSONReader.getJSONObject(jsonObject, key));
    }

    public static ServerUserAddressModel parse(JSONObject jsonObject) {
        ServerUserAddressModel model = null;
        if (jsonObject != null) {
            model = new ServerUserAddressModel();
            model.id = JSONReader.getInt(jsonObject, "id");
            model.user_id = JSONReader.getInt(jsonObject, "user_id");
            model.full_name = JSONReader.getString(jsonObject, "full_name");
            model.phone_number = JSONReader.getString(jsonObject, "phone_number");
            model.alternate_phone_number = JSONReader.getString(jsonObject, "alternate_phone_number");
            model.title = JSONReader.getString(jsonObject, "title");
            model.line_1 = JSONReader.getString(jsonObject, "line_1");
            model.line_2 = JSONReader.getString(jsonObject, "line_2");
            model.city = JSONReader.getString(jsonObject, "city");
            model.pin = JSONReader.getString(jsonObject, "pin");
            model.state_id = JSONReader.getInt(jsonObject, "state_id");
            model.latitude = JSONReader.getString(jsonObject, "latitude");
            model.longitude = JSONReader.getString(jsonObject, "longitude");
            model.landmark = JSONReader.getString(jsonObject, "landmark");
            model.rank = JSONReader.getInt(jsonObject, "rank");
            // This is null when the payload has no "state" object, which is why getDBModel checks
            // it before reading ids and titles.
            model.state = ServerStateModel.parse(jsonObject, "state");
        }
        return model;
    }

    public static ArrayList<ServerUserAddressModel> parses(JSONObject jsonObject, String key) {
        return parses(JSONReader.getJSONArray(jsonObject, key));
    }

    /**
     * A null array returns an empty list, and elements that give no object are left out.
     */
    public static ArrayList<ServerUserAddressModel> parses(JSONArray jsonArray) {
        ArrayList<ServerUserAddressModel> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    ServerUserAddressModel model = parse(jsonObject);
                    if (model != null) {
                        list.add(model);
                    }
                }
            }
        }
        return list;
    }
}
