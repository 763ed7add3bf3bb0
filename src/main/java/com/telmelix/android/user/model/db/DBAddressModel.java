/*
 * Extends the stored address with catalog and contact fields and a computed distance, and adds
 * copying, field-by-field logging and Parcel support. The Parcel constructor lets the base class
 * read its fields first and then reads its own. This mirrors writeToParcel, which writes the base
 * fields first, and CREATOR rebuilds instances through that constructor.
 */
package com.telmelix.android.user.model.db;

import android.os.Parcel;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBAddressModel extends DBAddressBaseModel {
    private static final String LOG_CLASS = "DBAddressModel";

    public int catalog_id;
    public String email = "";
    public String phone_1 = "";
    public String phone_2 = "";
    public String calling_hours="";

    /**
     * Not written to the Parcel, so an instance rebuilt from a Parcel starts at 0.
     */
    public double distanceFromCurrentLocation;

    public DBAddressModel() {
    }

    protected DBAddressModel(Parcel in) {
        super(in);
        this.catalog_id = in.readInt();
        this.email = in.readString();
        this.phone_1 = in.readString();
        this.phone_2 = in.readString();
        this.calling_hours = in.readString();
    }


    /**
     * Copies every field the Parcel carries into a new instance. distanceFromCurrentLocation and
     * the cached location are not copied, so the copy starts at distance 0 and rebuilds its
     * location on its first getLocation call.
     */
    public DBAddressModel clone(){
        DBAddressModel addressModel = new DBAddressModel();
        addressModel.id = this.id;
        addressModel.catalog_id = this.catalog_id;
        addressModel.title = this.title;
        addressModel.address_line_1 = this.address_line_1;
        addressModel.address_line_2 = this.address_line_2;
        addressModel.city = this.city;
        addressModel.pin = this.pin;
        addressModel.latitude = this.latitude;
        addressModel.longitude = this.longitude;
        addressModel.email = this.email;
        addressModel.phone_1 = this.phone_1;
        addressModel.phone_2 = this.phone_2;
        addressModel.calling_hours = this.calling_hours;
        addressModel.rank = this.rank;

        addressModel.stateId = this.stateId;
        addressModel.stateTitle = this.stateTitle;
        addressModel.countryId = this.countryId;
        addressModel.countryTitle = this.countryTitle;
        return addressModel;
    }

    /**
     * Creates one ModelUtils from the caller's tag and message, this class name and catalog_id,
     * then prints each field by name; distanceFromCurrentLocation is left out.
     */
    public void print(String TAG, String message){
        ModelUtils utils = new ModelUtils(TAG, message, LOG_CLASS, this.catalog_id);
        utils.print("id", this.id);
        utils.print("catalog_id", this.catalog_id);
        utils.print("title", this.title);
        utils.print("address_line_1", this.address_line_1);
        utils.print("address_line_2", this.address_line_2);
        utils.print("city", this.city);
        utils.print("pin", this.pin);
        utils.print("latitude", this.latitude);
        utils.print("longitude", this.longitude);
        utils.print("email", this.email);
        utils.print("phone_1", this.phone_1);
        utils.print("phone_2", this.phone_2);
        utils.print("calling_hours", this.calling_hours);
        utils.print("rank", this.rank);

        utils.print("stateId", this.stateId);
        utils.print("stateTitle", this.stateTitle);
        utils.print("countryId", this.countryId);
        utils.print("countryTitle", this.countryTitle);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields must be written first, because the Parcel constructor calls super(in) before
        // it reads these.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.catalog_id);
        dest.writeString(this.email);
        dest.writeString(this.phone_1);
        dest.writeString(this.phone_2);
        dest.writeString(this.calling_hours);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DBAddressModel> CREATOR = new Creator<DBAddressModel>() {
        @Override
        public DBAddressModel createFromParcel(Parcel in) {
            return new DBAddressModel(in);
        }

        @Override
        public DBAddressModel[] newArray(int size) {
            return new DBAddressModel[size];
        }
    };
}
