/*
 * Holds one stored cart line, with its catalog, package and product ids, quantity, price, titles
 * and a note. It supports copying, field-by-field logging and passing through a Parcel. The Parcel
 * constructor and writeToParcel must handle the fields in the same order, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.telmelix.android.user.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBCartModel implements Parcelable {
    private static final String LOG_CLASS = "DBCartModel";

    public int id;
    public int catalog_id;
    public int package_id;
    public int product_id;
    public int quantity;
    public double price;
    /**
     * package_title and product_title start as null, while note starts as an empty string; a
     * Parcel round trip keeps a null as null, since writeString and readString carry null.
     */
    public String package_title;
    public String product_title;
    public String note = "";

    public DBCartModel() {
    }

    /**
     * Reads the ints, then price as a double, then the three strings, in exactly the order
     * writeToParcel writes them; reordering one side misreads every later field.
     */
    protected DBCartModel(Parcel in) {
        this.id = in.readInt();
        this.catalog_id = in.readInt();
        this.package_id = in.readInt();
        this.product_id = in.readInt();
        this.quantity = in.readInt();
        this.price = in.readDouble();
        this.package_title = in.readString();
        this.product_title = in.readString();
        this.note = in.readString();
    }

    /**
     * Copies all nine fields into a new instance; the strings are shared references.
     */
    public DBCartModel clone(){
        DBCartModel cartModel = new DBCartModel();
        cartModel.id = this.id;
        cartModel.catalog_id = this.catalog_id;
        cartModel.package_id = this.package_id;
        cartModel.product_id = this.product_id;
        cartModel.quantity = this.quantity;
        cartModel.price = this.price;
        cartModel.package_title = this.package_title;
        cartModel.product_title = this.product_title;
        cartModel.note = this.note;
        return cartModel;
    }

    /**
     * Logs each field by name through one ModelUtils built from the caller's tag and message, this
     * class name and catalog_id.
     */
    public void print(String TAG, String message){
        ModelUtils utils = new ModelUtils(TAG, message, LOG_CLASS, this.catalog_id);
        utils.print("id", this.id);
        utils.print("catalog_id", this.catalog_id);
        utils.print("package_id", this.package_id);
        utils.print("product_id", this.product_id);
        utils.print("quantity", this.quantity);
        utils.print("price", this.price);
        utils.print("package_title", this.package_title);
        utils.print("product_title", this.product_title);
        utils.print("note", this.note);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.catalog_id);
        dest.writeInt(this.package_id);
        dest.writeInt(this.product_id);
        dest.writeInt(this.quantity);
        dest.writeDouble(this.price);
        dest.writeString(this.package_title);
        dest.writeString(this.product_title);
        dest.writeString(this.note);
    }

    public static final Parcelable.Creator<DBCartModel> CREATOR = new Parcelable.Creator<DBCartModel>() {
        @Override
        public DBCartModel createFromParcel(Parcel in) {
            return new DBCartModel(in);
        }

        @Override
        public DBCartModel[] newArray(int size) {
            return new DBCartModel[size];
        }
    };
}
