/*
 * A region with its name and sub-regions, kept as a public-field bean with getters and setters and
 * made Parcelable so a whole region tree can be put in an Intent or Bundle. The sub-region list is
 * parceled as a typed list, so SubRegionInfo's own CREATOR rebuilds each child.
 */
package com.android.naveco.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 大区及其小区
 */
public class AreaInfo implements Parcelable {

    public String RegionId;
    public String RegionName;
    public List<SubRegionInfo> SubRegionList;

    public String getRegionId() {
        return RegionId;
    }

    public void setRegionId(String RegionId) {
        this.RegionId = RegionId;
    }

    public String getRegionName() {
        return RegionName;
    }

    public void setRegionName(String RegionName) {
        this.RegionName = RegionName;
    }

    public List<SubRegionInfo> getSubRegionList() {
        return SubRegionList;
    }

    public void setSubRegionList(List<SubRegionInfo> SubRegionList) {
        this.SubRegionList = SubRegionList;
    }

    public AreaInfo() {
    }

    /**
     * Field order must mirror writeToParcel: RegionId, RegionName, then the sub-region list.
     */
    protected AreaInfo(Parcel in) {
        RegionId = in.readString();
        RegionName = in.readString();
        // createTypedArrayList pairs with writeTypedList: a null list written on one side comes
        // back as null, and each element is rebuilt by SubRegionInfo.CREATOR.
        SubRegionList = in.createTypedArrayList(SubRegionInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(RegionId);
        dest.writeString(RegionName);
        dest.writeTypedList(SubRegionList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AreaInfo> CREATOR = new Creator<AreaInfo>() {
        @Override
        public AreaInfo createFromParcel(Parcel in) {
            return new AreaInfo(in);
        }

        @Override
        public AreaInfo[] newArray(int size) {
            return new AreaInfo[size];
        }
    };
}
