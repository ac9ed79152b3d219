package com.taldavan.shop.widget.img;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture to show or send: a file on the device (local) or a path on the server. Written as the
 * path, then 1 for local or 0, the order PictureCreator reads.
 */
public class Picture implements Parcelable {
    public static final Parcelable.Creator<Picture> CREATOR = new PictureCreator();

    public String path;
    public boolean local;

    public Picture(String path, boolean local) {
        this.path = path;
        this.local = local;
    }

    /**
     * 0: no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        // Written as an int because older Parcel versions have no boolean write; PictureCreator
        // must read 1 as local.
        dest.writeInt(local ? 1 : 0);
    }
}
