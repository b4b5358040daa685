/*
 * Holds a sub-region's id, name and dealer list. It can be filled from JSON by Gson or built from
 * an id and a name, and it passes between components as a Parcelable. The dealer list travels
 * through the parcel as a typed list rebuilt with DealerInfo.CREATOR.
 */
package com.android.naveco.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SubRegionInfo implements Parcelable {

    public String SubRegionId;
    public String SubRegionName;
    public List<DealerInfo> DealerList;

    /**
     * Leaves DealerList null, so callers must check it before iterating.
     */
    public SubRegionInfo(String subRegionId, String subRegionName) {
        SubRegionId = subRegionId;
        SubRegionName = subRegionName;
    }

    public static SubRegionInfo objectFromData(String str) {

        return new Gson().fromJson(str, SubRegionInfo.class);
    }

    public static List<SubRegionInfo> arraySubRegionInfoFromData(String str) {

        Type listType = new TypeToken<ArrayList<SubRegionInfo>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getSubRegionId() {
        return SubRegionId;
    }

    public void setSubRegionId(String SubRegionId) {
        this.SubRegionId = SubRegionId;
    }

    public String getSubRegionName() {
        return SubRegionName;
    }

    public void setSubRegionName(String SubRegionName) {
        this.SubRegionName = SubRegionName;
    }

    public List<DealerInfo> getDealerList() {
        return DealerList;
    }

    public void setDealerList(List<DealerInfo> DealerList) {
        this.DealerList = DealerList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.SubRegionId);
        dest.writeString(this.SubRegionName);
        // writeTypedList writes each dealer's contents without its class name, so the reading side
        // must supply DealerInfo.CREATOR.
        dest.writeTypedList(this.DealerList);
    }

    /**
     * Declaring the two-argument constructor removes the implicit default one, so this keeps a way
     * to build an empty instance.
     */
    public SubRegionInfo() {
    }

    protected SubRegionInfo(Parcel in) {
        this.SubRegionId = in.readString();
        this.SubRegionName = in.readString();
        // Runs after the two string reads to match the write order. It returns a new list built
        // with DealerInfo.CREATOR.
        this.DealerList = in.createTypedArrayList(DealerInfo.CREATOR);
    }

    /**
     * Android uses this static CREATOR field to rebuild SubRegionInfo objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<SubRegionInfo> CREATOR = new Parcelable.Creator<SubRegionInfo>() {
        @Override
        public SubRegionInfo createFromParcel(Parcel source) {
            return new SubRegionInfo(source);
        }

        @Override
        public SubRegionInfo[] newArray(int size) {
            return new SubRegionInfo[size];
        }
    };
}
