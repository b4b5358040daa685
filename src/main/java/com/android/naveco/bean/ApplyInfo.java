/*
 * One page of approval items, where each ItemsBean can travel between Android components as a
 * Parcelable. The outer class only exposes the Items list; each item carries customer, applicant,
 * time and the ListType, Status and Stage codes. Parceling writes and reads the eleven item fields
 * in one fixed order.
 */
package com.android.naveco.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 审批列表的一页
 */
public class ApplyInfo {

    /**
     * Null when the reply lacks Items, so callers must check before iterating.
     */
    private List<ItemsBean> Items;

    public List<ItemsBean> getItems() {
        return Items;
    }

    /**
     * One approval. ListType: 1 defeat, 2 N-card, 3 clue return. Status: 1 pending, 2 rejected,
     * 3 passed. Stage: 1 or 2.
     */
    public static class ItemsBean implements Parcelable {

        private int Id;
        private String CustomerId;
        private String CustomerName;
        private String CustomerLevel;
        private String CustomerPhone;
        private String UserName;
        private long CreateTime;
        /**
         * Cause, Status, Stage and ListType are public with no getters, so callers read and set
         * them directly.
         */
        public String Cause;
        public int Status;
        public int Stage;
        public int ListType;

        public int getId() {
            return Id;
        }

        public String getCustomerId() {
            return CustomerId;
        }

        public String getCustomerName() {
            return CustomerName;
        }

        public String getCustomerLevel() {
            return CustomerLevel;
        }

        public String getCustomerPhone() {
            return CustomerPhone;
        }

        public String getUserName() {
            return UserName;
        }

        public long getCreateTime() {
            return CreateTime;
        }

        /**
         * Public no-argument constructor so items can be built without a Parcel.
         */
        public ItemsBean() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: Id, the four customer strings,
         * UserName, CreateTime, Cause, then the three ints; moving or adding a field on one side
         * only shifts every later read.
         */
        protected ItemsBean(Parcel in) {
            Id = in.readInt();
            CustomerId = in.readString();
            CustomerName = in.readString();
            CustomerLevel = in.readString();
            CustomerPhone = in.readString();
            UserName = in.readString();
            CreateTime = in.readLong();
            Cause = in.readString();
            Status = in.readInt();
            Stage = in.readInt();
            ListType = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(Id);
            dest.writeString(CustomerId);
            dest.writeString(CustomerName);
            dest.writeString(CustomerLevel);
            dest.writeString(CustomerPhone);
            dest.writeString(UserName);
            dest.writeLong(CreateTime);
            dest.writeString(Cause);
            dest.writeInt(Status);
            dest.writeInt(Stage);
            dest.writeInt(ListType);
        }

        @Override
        public int describeContents() {
            // 0 because no field is a file descriptor.
            return 0;
        }

        /**
         * Parcelable looks up this field by the name CREATOR when unparceling, both for single
         * items and, through newArray, for arrays.
         */
        public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
            @Override
            public ItemsBean createFromParcel(Parcel in) {
                return new ItemsBean(in);
            }

            @Override
            public ItemsBean[] newArray(int size) {
                return new ItemsBean[size];
            }
        };
    }
}
