/*
 * An Id and Name pair made Parcelable so it can be passed between screens. writeToParcel and the
 * Parcel constructor handle Id then Name in the same order; changing the order on one side only
 * would misread both values.
 */
package com.android.naveco.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 客户类型：Id 2 为个人，其他为单位
 */
public class CustomerType implements Parcelable {

    public int Id;
    public String Name;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    /**
     * No-argument constructor for building or parsing without a Parcel.
     */
    public CustomerType() {
    }

    protected CustomerType(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomerType> CREATOR = new Creator<CustomerType>() {
        @Override
        public CustomerType createFromParcel(Parcel in) {
            return new CustomerType(in);
        }

        @Override
        public CustomerType[] newArray(int size) {
            return new CustomerType[size];
        }
    };
}
