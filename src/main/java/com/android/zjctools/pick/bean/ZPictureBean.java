/*
 * Carries one picture's remote url and local file paths between screens as a Parcelable.
 */
package com.android.zjctools.pick.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A picture: url once uploaded, path of a local copy, compressPath of its compressed copy. */
public class ZPictureBean implements Parcelable {
    public String url;
    public String path;
    public String compressPath;

    public ZPictureBean() {
    }

    /**
     * Reads fields in the order writeToParcel writes them: url, path, compressPath; the two must
     * change together.
     */
    protected ZPictureBean(Parcel in) {
        url = in.readString();
        path = in.readString();
        compressPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(path);
        dest.writeString(compressPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets getParcelableExtra and similar calls rebuild beans, singly or as arrays.
     */
    public static final Creator<ZPictureBean> CREATOR = new Creator<ZPictureBean>() {
        @Override
        public ZPictureBean createFromParcel(Parcel in) {
            return new ZPictureBean(in);
        }

        @Override
        public ZPictureBean[] newArray(int size) {
            return new ZPictureBean[size];
        }
    };
}
