/*
 * Holds one reminder record that Gson fills from JSON and that Android passes between components
 * as a Parcelable. The two static factories parse either one object or a JSON array. writeToParcel
 * and the Parcel constructor copy the same ten fields in the same order. isFirst is left out of
 * both, so it comes back false after a parcel round trip.
 */
package com.android.naveco.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RemindsBeanX implements Parcelable {

    public String RemindId;
    public long RemindTime;
    public long NextRemindTime;
    public int FollowUpType;
    public int CustomerStatus;
    public String CustomerLevel;
    public int IsTry;
    public int IsInvitation;
    public String Remark;
    public int CustomerProperty;

    public static RemindsBeanX objectFromData(String str) {

        // Gson matches JSON keys to field names exactly, capitals included, so renaming a field
        // stops that key from being read.
        return new Gson().fromJson(str, RemindsBeanX.class);
    }

    public static List<RemindsBeanX> arrayRemindsBeanXFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type, so each array element
        // becomes a RemindsBeanX instead of a generic map.
        Type listType = new TypeToken<ArrayList<RemindsBeanX>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getRemindId() {
        return RemindId;
    }

    public void setRemindId(String RemindId) {
        this.RemindId = RemindId;
    }

    public long getRemindTime() {
        return RemindTime;
    }

    public void setRemindTime(long RemindTime) {
        this.RemindTime = RemindTime;
    }

    public long getNextRemindTime() {
        return NextRemindTime;
    }

    public void setNextRemindTime(long NextRemindTime) {
        this.NextRemindTime = NextRemindTime;
    }

    public int getFollowUpType() {
        return FollowUpType;
    }

    public void setFollowUpType(int FollowUpType) {
        this.FollowUpType = FollowUpType;
    }

    public int getCustomerStatus() {
        return CustomerStatus;
    }

    public void setCustomerStatus(int CustomerStatus) {
        this.CustomerStatus = CustomerStatus;
    }

    public String getCustomerLevel() {
        return CustomerLevel;
    }

    public void setCustomerLevel(String CustomerLevel) {
        this.CustomerLevel = CustomerLevel;
    }

    public int getIsTry() {
        return IsTry;
    }

    public void setIsTry(int IsTry) {
        this.IsTry = IsTry;
    }

    public int getIsInvitation() {
        return IsInvitation;
    }

    public void setIsInvitation(int IsInvitation) {
        this.IsInvitation = IsInvitation;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public int getCustomerProperty() {
        return CustomerProperty;
    }

    public void setCustomerProperty(int CustomerProperty) {
        this.CustomerProperty = CustomerProperty;
    }

    /**
     * isFirst is neither written nor read by the parcel code, so it resets to false on the
     * receiving side; Gson can still fill it from a JSON key of the same name.
     */
    public boolean isFirst;

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in exactly this order: string, long, long, int, int,
        // string, int, int, string, int. Swapping any two writes shifts every later read onto the
        // wrong field.
        dest.writeString(this.RemindId);
        dest.writeLong(this.RemindTime);
        dest.writeLong(this.NextRemindTime);
        dest.writeInt(this.FollowUpType);
        dest.writeInt(this.CustomerStatus);
        dest.writeString(this.CustomerLevel);
        dest.writeInt(this.IsTry);
        dest.writeInt(this.IsInvitation);
        dest.writeString(this.Remark);
        dest.writeInt(this.CustomerProperty);
    }

    public RemindsBeanX() {
    }

    /**
     * Protected, so outside code rebuilds instances through CREATOR. The reads mirror
     * writeToParcel one for one.
     */
    protected RemindsBeanX(Parcel in) {
        this.RemindId = in.readString();
        this.RemindTime = in.readLong();
        this.NextRemindTime = in.readLong();
        this.FollowUpType = in.readInt();
        this.CustomerStatus = in.readInt();
        this.CustomerLevel = in.readString();
        this.IsTry = in.readInt();
        this.IsInvitation = in.readInt();
        this.Remark = in.readString();
        this.CustomerProperty = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays of them from a
     * Parcel.
     */
    public static final Parcelable.Creator<RemindsBeanX> CREATOR = new Parcelable.Creator<RemindsBeanX>() {
        @Override
        public RemindsBeanX createFromParcel(Parcel source) {
            return new RemindsBeanX(source);
        }

        @Override
        public RemindsBeanX[] newArray(int size) {
            return new RemindsBeanX[size];
        }
    };
}
