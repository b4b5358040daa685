/*
 * Holds a dealer's id and name, built from JSON by Gson or moved between Android components as a
 * Parcelable through CREATOR. Both fields are strings, and the parcel carries them in the order
 * DealerId then DealerName.
 */
package com.android.naveco.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DealerInfo implements Parcelable {

    public String DealerId;
    public String DealerName;

    public static DealerInfo objectFromData(String str) {

        return new Gson().fromJson(str, DealerInfo.class);
    }

    public static List<DealerInfo> arrayDealerInfoFromData(String str) {

        Type listType = new TypeToken<ArrayList<DealerInfo>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getDealerId() {
        return DealerId;
    }

    public void setDealerId(String DealerId) {
        this.DealerId = DealerId;
    }

    public String getDealerName() {
        return DealerName;
    }

    public void setDealerName(String DealerName) {
        this.DealerName = DealerName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order DealerId then DealerName must match the reads in the Parcel constructor, or
        // the two values come back swapped.
        dest.writeString(this.DealerId);
        dest.writeString(this.DealerName);
    }

    public DealerInfo() {
    }

    /**
     * Reads back in the order written by writeToParcel. A null string written there comes back as
     * null.
     */
    protected DealerInfo(Parcel in) {
        this.DealerId = in.readString();
        this.DealerName = in.readString();
    }

    /**
     * Android uses this static field to rebuild instances and arrays. newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<DealerInfo> CREATOR = new Creator<DealerInfo>() {
        @Override
        public DealerInfo createFromParcel(Parcel source) {
            return new DealerInfo(source);
        }

        @Override
        public DealerInfo[] newArray(int size) {
            return new DealerInfo[size];
        }
    };
}
