/*
 * Holds one SMS template record that Gson fills from JSON and that passes between components as a
 * Parcelable. The static factories parse one object or a whole array. writeToParcel and the Parcel
 * constructor copy all five fields in matching order. Two getter and setter pairs both work on the
 * single IsDeletable field.
 */
package com.android.naveco.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SMSBean implements Parcelable {

    private int Id;
    private int SMSTemplateGroupId;
    private boolean IsDeletable;
    private String SMSTemplateContent;
    private String UserId;

    public static SMSBean objectFromData(String str) {

        // Gson sets the private fields directly, so JSON keys must match the capitalised field
        // names exactly.
        return new Gson().fromJson(str, SMSBean.class);
    }

    public static List<SMSBean> arraySMSBeanFromData(String str) {

        // The TypeToken keeps the element type, so list elements come back as SMSBean objects.
        Type listType = new TypeToken<ArrayList<SMSBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getSMSTemplateGroupId() {
        return SMSTemplateGroupId;
    }

    public void setSMSTemplateGroupId(int SMSTemplateGroupId) {
        this.SMSTemplateGroupId = SMSTemplateGroupId;
    }

    public boolean isIsDeletable() {
        return IsDeletable;
    }

    public void setIsDeletable(boolean IsDeletable) {
        this.IsDeletable = IsDeletable;
    }

    public String getSMSTemplateContent() {
        return SMSTemplateContent;
    }

    public void setSMSTemplateContent(String SMSTemplateContent) {
        this.SMSTemplateContent = SMSTemplateContent;
    }


    /**
     * This second accessor pair and isIsDeletable/setIsDeletable share one field. Both getters
     * always return the same value, and either setter changes it for both.
     */
    public boolean isDeletable() {
        return IsDeletable;
    }

    public void setDeletable(boolean deletable) {
        IsDeletable = deletable;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Id);
        dest.writeInt(this.SMSTemplateGroupId);
        // The flag is sent as byte 1 or 0; the reading side treats any nonzero byte as true.
        dest.writeByte(this.IsDeletable ? (byte) 1 : (byte) 0);
        dest.writeString(this.SMSTemplateContent);
        dest.writeString(this.UserId);
    }

    public SMSBean() {
    }

    /**
     * Reads int, int, byte, string, string, the same order as writeToParcel. Changing either side
     * alone corrupts every field after the change.
     */
    protected SMSBean(Parcel in) {
        this.Id = in.readInt();
        this.SMSTemplateGroupId = in.readInt();
        this.IsDeletable = in.readByte() != 0;
        this.SMSTemplateContent = in.readString();
        this.UserId = in.readString();
    }

    /**
     * Android uses this static CREATOR field to rebuild SMSBean objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SMSBean> CREATOR = new Parcelable.Creator<SMSBean>() {
        @Override
        public SMSBean createFromParcel(Parcel source) {
            return new SMSBean(source);
        }

        @Override
        public SMSBean[] newArray(int size) {
            return new SMSBean[size];
        }
    };
}
