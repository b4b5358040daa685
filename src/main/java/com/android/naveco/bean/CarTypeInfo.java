/*
 * Pairs series-level fields with the list of car models under that series, held in CarType as
 * CarModelInfo entries, and parses it from JSON with Gson. The field keeps its generic type, so
 * Gson turns each nested object into a CarModelInfo. Unlike the other beans, the list helper
 * returns an ArrayList directly.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CarTypeInfo {

    /**
     * RankList : 0
     * GroupId : 5800a58cb004efb4449675b2-5.65
     * SeriesId : 5.65
     * BrandId : 5800a58cb004efb4449675b2
     * SeriesName : EV3
     * IsDeleted : false
     */

    private int RankList;
    private String GroupId;
    private int SeriesId;
    private int BrandId;
    private String SeriesName;
    private boolean IsDeleted;
    /**
     * Has no initializer, so it stays null when the JSON has no CarType key; callers should check
     * for null before iterating.
     */
    private ArrayList<CarModelInfo> CarType;

    public static CarTypeInfo objectFromData(String str) {

        return new Gson().fromJson(str, CarTypeInfo.class);
    }

    public static ArrayList<CarTypeInfo> arrayCarInfoFromData(String str) {

        // The anonymous TypeToken keeps the element type so that each entry becomes a CarTypeInfo.
        Type listType = new TypeToken<ArrayList<CarTypeInfo>>(){}.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * RankList is an int here but a String in CarSeriesInfo.
     */
    public int getRankList() {
        return RankList;
    }

    public void setRankList(int RankList) {
        this.RankList = RankList;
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

    public ArrayList<CarModelInfo> getCarType() {
        return CarType;
    }

    public void setCarType(ArrayList<CarModelInfo> CarType) {
        this.CarType = CarType;
    }
}
