/*
 * Carries update details between screens as a Parcelable; its fields are written and read back in
 * one fixed order.
 */
package com.android.zjctools.appupdate;

import android.os.Parcel;
import android.os.Parcelable;

/** A new version: its name, what changed and the download address. */
public class ZAppUpdateBean implements Parcelable {
    public String versionName;
    public String content;
    public String downloadUrl;

    public ZAppUpdateBean() {
    }

    /**
     * Reads in the order writeToParcel writes: versionName, content, downloadUrl; adding a field
     * means changing both together.
     */
    protected ZAppUpdateBean(Parcel in) {
        versionName = in.readString();
        content = in.readString();
        downloadUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(versionName);
        dest.writeString(content);
        dest.writeString(downloadUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable: getParcelableExtra rebuilds the bean through this creator.
     */
    public static final Creator<ZAppUpdateBean> CREATOR = new Creator<ZAppUpdateBean>() {
        @Override
        public ZAppUpdateBean createFromParcel(Parcel in) {
            return new ZAppUpdateBean(in);
        }

        @Override
        public ZAppUpdateBean[] newArray(int size) {
            return new ZAppUpdateBean[size];
        }
    };
}
