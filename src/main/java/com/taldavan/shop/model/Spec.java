package com.taldavan.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One specification of a goods item: its name, price and stock count; handed between the goods
 * screens in an intent, so it is written and read in the order spec1, price, count.
 */
public class Spec implements Parcelable {
    public String spec1;
    public String price;
    public String count;

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order alone
     * breaks the other.
     */
    public static final Parcelable.Creator<Spec> CREATOR = new Parcelable.Creator<Spec>() {
        @Override
        public Spec createFromParcel(Parcel source) {
            Spec spec = new Spec();
            spec.spec1 = source.readString();
            spec.price = source.readString();
            spec.count = source.readString();
            return spec;
        }

        @Override
        public Spec[] newArray(int size) {
            return new Spec[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed and read back as null.
        dest.writeString(spec1);
        dest.writeString(price);
        dest.writeString(count);
    }
}
