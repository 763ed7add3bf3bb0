/*
 * Reads one device record from JSON: the app package and version, the source, user and catalog
 * ids, the last-online time, and location details. Coordinates are kept as strings, and a nested
 * country object is read as well. The keyed overload looks up a nested object by name and hands it
 * to the plain parse.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerDeviceModel {
    public String bundle_package, version_name, online_at, latitude, longitude, city, state, sub_state, country;
    public int version_code, source_type_id, user_id, catalog_id;
    public ServerCountryModel country_info;

    /**
     * The constructor is private, so instances come only from parse.
     */
    private ServerDeviceModel() {}

    public static ServerDeviceModel parse(JSONObject json, String name) {
        return parse(JSONReader.getJSONObject(json, name));
    }

    /**
     * Returns null for a null object. Two country fields come from different keys: country is the
     * plain string under "country", while country_info is the parsed object under "country_info".
     */
    public static ServerDeviceModel parse(JSONObject json) {
        ServerDeviceModel m = null;
        if(json != null) {
            m = new ServerDeviceModel();
            m.bundle_package = JSONReader.getString(json, "bundle_package");
            m.version_code = JSONReader.getInt(json, "version_code");
            m.version_name = JSONReader.getString(json, "version_name");
            m.online_at = JSONReader.getString(json, "online_at");
            m.source_type_id = JSONReader.getInt(json, "source_type_id");
            m.user_id = JSONReader.getInt(json, "user_id");
            m.catalog_id = JSONReader.getInt(json, "catalog_id");
            m.latitude = JSONReader.getString(json, "latitude");
            m.longitude = JSONReader.getString(json, "longitude");
            m.city = JSONReader.getString(json, "city");
            m.state = JSONReader.getString(json, "state");
            m.sub_state = JSONReader.getString(json, "sub_state");
            m.country = JSONReader.getString(json, "country");
            m.country_info = ServerCountryModel.parse(json, "country_info");
        }
        return m;
    }
}
