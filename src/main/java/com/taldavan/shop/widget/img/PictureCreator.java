/*
 * Rebuilds a Picture from a parcel by reading its path string and then an int flag, where 1 means
 * local. Reads must follow the order in which Picture writes these values.
 */
package com.taldavan.shop.widget.img;

import android.os.Parcel;
import android.os.Parcelable;

final class PictureCreator implements Parcelable.Creator<Picture> {

    public Picture readPicture(Parcel source) {
        String path = source.readString();
        boolean local = source.readInt() == 1;
        return new Picture(path, local);
    }

    public Picture[] newPictureArray(int size) {
        return new Picture[size];
    }

    @Override
    public Picture createFromParcel(Parcel source) {
        return readPicture(source);
    }

    @Override
    public Picture[] newArray(int size) {
        return newPictureArray(size);
    }
}
