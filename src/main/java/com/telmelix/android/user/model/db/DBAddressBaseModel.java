/*
 * Holds the shared fields of a stored address and writes them to and reads them from a Parcel. It
 * also derives a one-line address, a map position and a map-sharing link from them. Subclasses
 * extend the Parcel constructor and writeToParcel with their own fields after these, and supply
 * the Parcelable creator.
 */
package com.telmelix.android.user.model.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

public abstract class DBAddressBaseModel implements Parcelable {
    private static final String LOG_CLASS = "DBAddressBaseModel";

    /**
     * Cached position built on first use by getLocation; it is not written to the Parcel, so a
     * copy rebuilds it.
     */
    private LatLng location;

    public int id;
    public String title = "";
    public String address_line_1 = "";
    public String address_line_2 = "";
    public String city = "";
    public String pin = "";
    public String latitude = "";
    public String longitude = "";
    public int rank;

    public int stateId;
    public String stateTitle = "";
    public int countryId;
    public String countryTitle = "";

    public DBAddressBaseModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    protected DBAddressBaseModel(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.address_line_1 = in.readString();
        this.address_line_2 = in.readString();
        this.city = in.readString();
        this.pin = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.rank = in.readInt();

        this.stateId = in.readInt();
        this.stateTitle = in.readString();
        this.countryId = in.readInt();
        this.countryTitle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.address_line_1);
        dest.writeString(this.address_line_2);
        dest.writeString(this.city);
        dest.writeString(this.pin);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeInt(this.rank);

        dest.writeInt(this.stateId);
        dest.writeString(this.stateTitle);
        dest.writeInt(this.countryId);
        dest.writeString(this.countryTitle);
    }

    public String getAddressText(){
        String[] strings = new String[]{
                this.address_line_1,
                this.address_line_2,
                this.city,
                this.stateTitle,
                this.countryTitle,
                this.pin
        };
        String address = "";
        int length = strings.length;
        for(int idx = 0; idx < length; idx++){
            String string = strings[idx];
            if(TextUtils.isEmpty(string)) continue;

            if(TextUtils.isEmpty(address)){
                address = string;
                continue;
            }

            address += ", " + string;
        }
        return address;
    }

    public LatLng getLocation() {
        // Latitude and longitude must hold numeric text, since the default empty string makes
        // Double.parseDouble throw. The position is built only once, so later edits to latitude or
        // longitude are not seen.
        if(this.location == null) this.location = new LatLng(Double.parseDouble(this.latitude), Double.parseDouble(this.longitude));
        return this.location;
    }

    public String getMapShareUrl() {
        return "http://maps.google.com/maps?daddr=" + this.latitude + "," + this.longitude;
    }
}
