/*
 * Holds a named group of SMS templates. Gson parses it from JSON, toJsonArray turns a list of
 * groups back into JSON, and it passes between components as a Parcelable. SMSResult holds a list
 * of these groups, and each group holds its SMSBean list. Parsing one result therefore fills all
 * three levels.
 */
package com.android.naveco.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SMSGroup implements Parcelable {

    private int Id;
    private String UserId;
    private String GroupName;
    private boolean IsDeletable;
    private List<SMSBean> SMS;

    public static SMSGroup objectFromData(String str) {

        return new Gson().fromJson(str, SMSGroup.class);
    }

    public static List<SMSGroup> arrayEntityBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<SMSGroup>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static String toJsonArray(List<SMSGroup> list) {
        // Passing the same TypeToken type to toJson makes Gson write each element with its full
        // fields and its nested SMS list.
        Type listType = new TypeToken<ArrayList<SMSGroup>>() {
        }.getType();
        return new Gson().toJson(list, listType);
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String GroupName) {
        this.GroupName = GroupName;
    }

    public boolean isIsDeletable() {
        return IsDeletable;
    }

    public void setIsDeletable(boolean IsDeletable) {
        this.IsDeletable = IsDeletable;
    }

    public List<SMSBean> getSMS() {
        return SMS;
    }

    public void setSMS(List<SMSBean> SMS) {
        this.SMS = SMS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Id);
        dest.writeString(this.UserId);
        dest.writeString(this.GroupName);
        dest.writeByte(this.IsDeletable ? (byte) 1 : (byte) 0);
        // writeList writes each element in the Parcel's generic value format, so each SMSBean goes
        // out with its own writeToParcel output.
        dest.writeList(this.SMS);
    }

    public SMSGroup() {
    }

    protected SMSGroup(Parcel in) {
        this.Id = in.readInt();
        this.UserId = in.readString();
        this.GroupName = in.readString();
        this.IsDeletable = in.readByte() != 0;
        // readList adds into an existing list, so the list is created first. SMSBean's class
        // loader lets the Parcel find SMSBean's CREATOR. As a result, SMS is never null on an
        // object read from a parcel.
        this.SMS = new ArrayList<SMSBean>();
        in.readList(this.SMS, SMSBean.class.getClassLoader());
    }

    /**
     * Android uses this static CREATOR field to rebuild SMSGroup objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SMSGroup> CREATOR = new Parcelable.Creator<SMSGroup>() {
        @Override
        public SMSGroup createFromParcel(Parcel in) {
            return new SMSGroup(in);
        }

        @Override
        public SMSGroup[] newArray(int size) {
            return new SMSGroup[size];
        }
    };
}
