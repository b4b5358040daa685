/*
 * Describes one car model entry. Gson fills it from JSON through the static helpers, and it
 * travels between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the seven fields in the same order and with matching read and write types, because
 * parcel data carries no field names. A new field has to be added at the same position in both
 * methods, or every later field reads the wrong bytes.
 */
package com.android.naveco.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CarModelInfo implements Parcelable {


    /**
     * GroupId : 143.33
     * TypeId : 31580
     * BrandId : 143
     * SeriesId : 33
     * TypeName : 汉兰达 2015款 2.7L 两驱豪华版 7座
     * GuidePrice : 21400
     * SName : 丰田 汉兰达
     */

    private String GroupId;
    /**
     * Gson uses the public no-arg constructor, so this -1 default stays when the JSON omits
     * TypeId; a reader sees -1, not 0, for "not set".
     */
    public int TypeId = -1;
    private int BrandId;
    private int SeriesId;
    public String TypeName;
    /**
     * Whole-number price, for example 21400 in the sample.
     */
    private int GuidePrice;
    private String SName;

    public static CarModelInfo objectFromData(String str) {


        return new Gson().fromJson(str, CarModelInfo.class);
    }

    public static List<CarModelInfo> arrayCarTypeBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<CarModelInfo>>(){}.getType();

        // The TypeToken keeps the ArrayList element type, so each entry is a CarModelInfo.
        return new Gson().fromJson(str, listType);
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String GroupId) {
        this.GroupId = GroupId;
    }

    public int getTypeId() {
        return TypeId;
    }

    public void setTypeId(int TypeId) {
        this.TypeId = TypeId;
    }

    public int getBrandId() {
        return BrandId;
    }

    public void setBrandId(int BrandId) {
        this.BrandId = BrandId;
    }

    public int getSeriesId() {
        return SeriesId;
    }

    public void setSeriesId(int SeriesId) {
        this.SeriesId = SeriesId;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    public int getGuidePrice() {
        return GuidePrice;
    }

    public void setGuidePrice(int GuidePrice) {
        this.GuidePrice = GuidePrice;
    }

    public String getSName() {
        return SName;
    }

    public void setSName(String SName) {
        this.SName = SName;
    }

    /**
     * Runs the field initializers, so TypeId starts at -1 for direct callers and for Gson.
     */
    public CarModelInfo() {

    }

    /**
     * Reads in the order writeToParcel writes: string, int, int, int, string, int, string.
     */
    protected CarModelInfo(Parcel in) {
        GroupId = in.readString();
        TypeId = in.readInt();
        BrandId = in.readInt();
        SeriesId = in.readInt();
        TypeName = in.readString();
        GuidePrice = in.readInt();
        SName = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GroupId);
        dest.writeInt(TypeId);
        dest.writeInt(BrandId);
        dest.writeInt(SeriesId);
        dest.writeString(TypeName);
        dest.writeInt(GuidePrice);
        dest.writeString(SName);
    }


    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; newArray
     * supplies typed arrays of the requested size.
     */
    public static final Creator<CarModelInfo> CREATOR = new Creator<CarModelInfo>() {
        @Override
        public CarModelInfo createFromParcel(Parcel source) {
            return new CarModelInfo(source);
        }

        @Override
        public CarModelInfo[] newArray(int size) {
            return new CarModelInfo[size];
        }
    };
}
