/*
 * Describes one car series. Gson builds it from JSON through the static helpers, and it is passed
 * around as a Parcelable. As in the other parcelable beans, the Parcel constructor must read
 * fields in exactly the order and types that writeToParcel writes them. IsDeleted has two accessor
 * pairs, isDeleted/setDeleted and isIsDeleted/setIsDeleted, and both pairs read and write the same
 * field.
 */
package com.android.naveco.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CarSeriesInfo implements Parcelable

{

    /**
     * RankList : 9
     * GroupId : 5800a58cb004efb4449675b2-396
     * SeriesId : 396
     * BrandId : 5800a58cb004efb4449675b2
     * SeriesName : 比亚迪F3
     * IsDeleted : false
     * CarType : 2
     */

    private String RankList;
    private String GroupId;
    /**
     * Defaults to -1, which Gson keeps through the no-arg constructor when the JSON omits
     * SeriesId.
     */
    private int SeriesId = -1;
    private int BrandId;
    private String SeriesName;
    private boolean IsDeleted;
    /**
     * Here CarType is a plain string, whereas CarTypeInfo declares CarType as a list of
     * CarModelInfo.
     */
    private String CarType;

    public static CarSeriesInfo objectFromData(String str) {

        return new Gson().fromJson(str, CarSeriesInfo.class);
    }

    public static List<CarSeriesInfo> arrayCarSeriesBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<CarSeriesInfo>>(){}.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getRankList() {
        return RankList;
    }

    public void setRankList(String RankList) {
        this.RankList = RankList;
    }

    /**
     * Same field as isIsDeleted; the two getters always agree.
     */
    public boolean isDeleted() {
        return IsDeleted;
    }

    public void setDeleted(boolean deleted) {
        IsDeleted = deleted;
    }

    public String getCarType() {
        return CarType;
    }

    public void setCarType(String carType) {
        CarType = carType;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String GroupId) {
        this.GroupId = GroupId;
    }

    public int getSeriesId() {
        return SeriesId;
    }

    public void setSeriesId(int SeriesId) {
        this.SeriesId = SeriesId;
    }

    public int getBrandId() {
        return BrandId;
    }

    public void setBrandId(int BrandId) {
        this.BrandId = BrandId;
    }

    public String getSeriesName() {
        return SeriesName;
    }

    public void setSeriesName(String SeriesName) {
        this.SeriesName = SeriesName;
    }

    public boolean isIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(boolean IsDeleted) {
        this.IsDeleted = IsDeleted;
    }

    public CarSeriesInfo() {

    }

    /**
     * Field order here must mirror writeToParcel: string, string, int, int, string, byte, string.
     */
    protected CarSeriesInfo(Parcel in) {
        RankList = in.readString();
        GroupId = in.readString();
        SeriesId = in.readInt();
        BrandId = in.readInt();
        SeriesName = in.readString();
        // The boolean travels as a byte written as 1 or 0, and any nonzero byte reads back as
        // true.
        IsDeleted = in.readByte() != 0;
        CarType = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(RankList);
        dest.writeString(GroupId);
        dest.writeInt(SeriesId);
        dest.writeInt(BrandId);
        dest.writeString(SeriesName);
        dest.writeByte(IsDeleted ? (byte) 1 : (byte) 0);
        dest.writeString(CarType);
    }


    /**
     * Android needs this static CREATOR field to rebuild CarSeriesInfo objects from a Parcel.
     */
    public static final Creator<CarSeriesInfo> CREATOR = new Creator<CarSeriesInfo>() {
        @Override
        public CarSeriesInfo createFromParcel(Parcel source) {
            return new CarSeriesInfo(source);
        }

        @Override
        public CarSeriesInfo[] newArray(int size) {
            return new CarSeriesInfo[size];
        }
    };
}
