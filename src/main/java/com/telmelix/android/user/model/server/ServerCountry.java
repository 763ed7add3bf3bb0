/*
 * Turns a server JSON object that holds country fields next to a "states" array into a country
 * paired with its parsed states. The country's own fields can then be flattened into a database
 * model. parse reads the country fields and the states from the same object, then links every
 * parsed state to that single country instance. parses runs parse on each object of a JSON array
 * and collects the results.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCountryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCountry {
    public ServerCountryModel country;
    public ArrayList<ServerStateModel> states;

    /**
     * Copies only the country fields, so the states are not carried into the database model. It
     * reads country without a null check, which holds for any instance built by parse, because a
     * non-null object always yields a country.
     */
    public DBCountryModel getDBModel() {
        DBCountryModel m = new DBCountryModel();
        m.id = country.id;
        m.title = country.title;
        m.country_codes_iso2 = country.country_codes_iso2;
        m.country_codes_iso3 = country.country_codes_iso3;
        m.dial_code = country.dial_code;
        return m;
    }

    public static ServerCountry parse(JSONObject json, String name) {
        return parse(JSONReader.getJSONObject(json, name));
    }

    public static ServerCountry parse(JSONObject json) {
        ServerCountry m = null;
        if(json != null) {
            m = new ServerCountry();
            // The country fields sit at the top level of this object, not under a nested key, so
            // the same object feeds both the country and the states.
            m.country = ServerCountryModel.parse(json);
            m.states = ServerStateModel.parses(json, "states");
            ArrayList<ServerStateModel> states = m.states;
            if(states != null) {
                // each state refers back to its parent country
                for(ServerStateModel state: states) {
                    // Every state gets the same instance rather than a copy, so a later change to
                    // the country is seen through each state.
                    state.country = m.country;
                }
            }
        }
        return m;
    }

    public static ArrayList<ServerCountry> parses(JSONObject json, String name) {
        return parses(JSONReader.getJSONArray(json, name));
    }


    /**
     * A null array gives an empty list, never null. Entries that are not objects, or that parse to
     * null, are skipped, so the list can be shorter than the array: three entries with one
     * non-object give two countries.
     */
    public static ArrayList<ServerCountry> parses(JSONArray json) {
        ArrayList<ServerCountry> arrM = new ArrayList<>();
        if(json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject objJSON = JSONReader.getJSONObject(json, i);
                if (objJSON != null){
                    ServerCountry m = parse(objJSON);
                    if (m != null) {
                        arrM.add(m);
                    }
                }
            }
        }
        return arrM;
    }
}
