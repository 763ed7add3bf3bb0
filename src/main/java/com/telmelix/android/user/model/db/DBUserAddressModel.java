/*
 * Extends the shared address base with the user's id, name, phone numbers and landmark, and makes
 * the record Parcelable so it can pass between Android components. The parcel constructor and
 * writeToParcel each handle the base part through super first and then these five fields in the
 * same order, so the two must change together. clone copies base and own fields, print dumps them,
 * and getAddressText puts the name and phones above the base address text.
 */
package com.telmelix.android.user.model.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBUserAddressModel extends DBAddressBaseModel {

    private static final String LOG_CLASS = "DBUserAddressModel";

    public int user_id;

    public String full_name = "";

    public String phone_number = "";

    public String alternate_phone_number = "";

    public String landmark = "";

    /**
     * Empty constructor for code that fills the public fields directly; clone relies on it.
     */
    public DBUserAddressModel() {

    }

    /**
     * Reads the parcel in exactly the order writeToParcel wrote it: the base part via super, then
     * user_id and the four strings; any mismatch would shift every later value.
     */
    protected DBUserAddressModel(Parcel in) {
        super(in);

        user_id = in.readInt();
        full_name = in.readString();
        phone_number = in.readString();
        alternate_phone_number = in.readString();
        landmark = in.readString();
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel; createFromParcel
     * delegates to the protected parcel constructor.
     */
    public static final Parcelable.Creator<DBUserAddressModel> CREATOR = new Parcelable.Creator<DBUserAddressModel>() {
        @Override
        public DBUserAddressModel createFromParcel(Parcel in) {
            return new DBUserAddressModel(in);
        }

        @Override
        public DBUserAddressModel[] newArray(int size) {
            return new DBUserAddressModel[size];
        }
    };

    /**
     * Field-by-field copy covering base and own fields, so any field not named below stays at its
     * default in the copy.
     */
    public DBUserAddressModel clone() {
        DBUserAddressModel mItem = new DBUserAddressModel();
        mItem.id = id;
        mItem.user_id = user_id;
        mItem.full_name = full_name;
        mItem.phone_number = phone_number;
        mItem.alternate_phone_number = alternate_phone_number;

        mItem.title = title;
        mItem.address_line_1 = address_line_1;
        mItem.address_line_2 = address_line_2;
        mItem.city = city;
        mItem.pin = pin;
        mItem.latitude = latitude;
        mItem.longitude = longitude;

        mItem.landmark = landmark;
        mItem.rank = rank;

        mItem.stateId = stateId;
        mItem.stateTitle = stateTitle;

        mItem.countryId = countryId;
        mItem.countryTitle = countryTitle;
        return mItem;
    }

    public void print(final String CLASS, final String msg) {
        ModelUtils _ModelUtils = new ModelUtils(CLASS, msg, LOG_CLASS, user_id);

        _ModelUtils.print("id", id);
        _ModelUtils.print("user_id", user_id);

        _ModelUtils.print("full_name", full_name);
        _ModelUtils.print("phone_number", phone_number);
        _ModelUtils.print("alternate_phone_number", alternate_phone_number);

        _ModelUtils.print("title", title);
        _ModelUtils.print("address_line_1", address_line_1);
        _ModelUtils.print("address_line_2", address_line_2);
        _ModelUtils.print("city", city);
        _ModelUtils.print("pin", pin);
        _ModelUtils.print("latitude", latitude);
        _ModelUtils.print("longitude", longitude);

        _ModelUtils.print("landmark", landmark);
        _ModelUtils.print("rank", rank);

        _ModelUtils.print("stateId", stateId);
        _ModelUtils.print("stateTitle", stateTitle);

        _ModelUtils.print("countryId", countryId);
        _ModelUtils.print("countryTitle", countryTitle);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(user_id);
        dest.writeString(full_name);
        dest.writeString(phone_number);
        dest.writeString(alternate_phone_number);
        dest.writeString(landmark);
    }

    /**
     * Puts the name, the phone and, only when not empty, the alternate phone on separate lines
     * above the base address text; an empty alternate gives name, newline, phone, newline, then
     * the base text, while an alternate of 555 adds a newline and 555 after the phone.
     */
    public String getAddressText() {
        return full_name + "\n" + phone_number + (TextUtils.isEmpty(alternate_phone_number) ? "" : ("\n" + alternate_phone_number)) + "\n" + super.getAddressText();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
