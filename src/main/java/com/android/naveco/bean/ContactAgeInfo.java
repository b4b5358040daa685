/*
 * Describes one age-range option, made from JSON by Gson and passed around as a Parcelable.
 * writeToParcel writes int, string, byte and string, and the Parcel constructor must read them
 * back in that same order. The no-arg constructor is there for Gson and direct callers, while
 * CREATOR lets Android rebuild instances from a Parcel.
 */
package com.android.naveco.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ContactAgeInfo implements Parcelable {
    /**
     * Id : 1
     * AgePeriodDesc : 35岁以上
     * IsDeleted : false
     * GroupId : 1-1
     */

    private int Id;
    /**
     * Display text for the age range, for example the sample's description of an age above a
     * threshold.
     */
    private String AgePeriodDesc;
    private boolean IsDeleted;
    private String GroupId;

    public static ContactAgeInfo objectFromData(String str) {


        // Gson returns null for null or empty input and throws JsonSyntaxException for malformed
        // JSON.
        return new Gson().fromJson(str, ContactAgeInfo.class);
    }

    public static List<ContactAgeInfo> arrayListBaseAgePeriodBeanFromData(String str) {

        // The anonymous TypeToken keeps the element type, so each list entry is a ContactAgeInfo.
        Type listType = new TypeToken<ArrayList<ContactAgeInfo>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getAgePeriodDesc() {
        return AgePeriodDesc;
    }

    public void setAgePeriodDesc(String AgePeriodDesc) {
        this.AgePeriodDesc = AgePeriodDesc;
    }

    public boolean isIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(boolean IsDeleted) {
        this.IsDeleted = IsDeleted;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String GroupId) {
        this.GroupId = GroupId;
    }

    /**
     * Gson uses this constructor, so fields absent from the JSON keep their Java defaults: 0, null
     * or false.
     */
    public ContactAgeInfo() {

    }

    /**
     * The read order must mirror writeToParcel: Id, AgePeriodDesc, IsDeleted byte, GroupId.
     */
    protected ContactAgeInfo(Parcel in) {
        Id = in.readInt();
        AgePeriodDesc = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        IsDeleted = in.readByte() != 0;
        GroupId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(AgePeriodDesc);
        dest.writeByte((byte) (IsDeleted ? 1 : 0));
        dest.writeString(GroupId);
    }

    /**
     * Android finds this static CREATOR field to rebuild ContactAgeInfo objects and typed arrays
     * of them.
     */
    public static final Creator<ContactAgeInfo> CREATOR = new Creator<ContactAgeInfo>() {
        @Override
        public ContactAgeInfo createFromParcel(Parcel in) {
            return new ContactAgeInfo(in);
        }

        @Override
        public ContactAgeInfo[] newArray(int size) {
            return new ContactAgeInfo[size];
        }
    };
}
