/*
 * Maps one deal record from JSON through Gson: order and item ids, status, price, transfer time
 * and a nested car type. Gson fills the private fields directly by name, so JSON keys must match
 * them exactly. The nested CarTypeBean is parsed as part of the outer object and can also be
 * parsed on its own through its static methods.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DealRecordInfo {

    private int OrderId;
    private int OrderItemId;
    private int OrderItemStatus;
    /**
     * An int, so Gson fails on a JSON price that has a fractional part instead of rounding it.
     */
    private int RealPrice;
    private CarTypeBean CarType;
    /**
     * Left at 0 when the key is missing, since Gson keeps a primitive's default.
     */
    private long TransferTime;

    public static DealRecordInfo objectFromData(String str) {

        return new Gson().fromJson(str, DealRecordInfo.class);
    }

    /**
     * Returns null for null or empty input. The TypeToken keeps the element type so each item
     * becomes a DealRecordInfo rather than a map.
     */
    public static List<DealRecordInfo> arrayDealRecordInfoFromData(String str) {

        Type listType = new TypeToken<ArrayList<DealRecordInfo>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int OrderId) {
        this.OrderId = OrderId;
    }

    public int getOrderItemId() {
        return OrderItemId;
    }

    public void setOrderItemId(int OrderItemId) {
        this.OrderItemId = OrderItemId;
    }

    public int getOrderItemStatus() {
        return OrderItemStatus;
    }

    public void setOrderItemStatus(int OrderItemStatus) {
        this.OrderItemStatus = OrderItemStatus;
    }

    public int getRealPrice() {
        return RealPrice;
    }

    public void setRealPrice(int RealPrice) {
        this.RealPrice = RealPrice;
    }

    public CarTypeBean getCarType() {
        return CarType;
    }

    public void setCarType(CarTypeBean CarType) {
        this.CarType = CarType;
    }

    public long getTransferTime() {
        return TransferTime;
    }

    public void setTransferTime(long TransferTime) {
        this.TransferTime = TransferTime;
    }

    /**
     * A separate nested type from DeliverCarDetailInfo.CarTypeBean even though both have the same
     * fields, so an instance of one cannot be used where the other is expected.
     */
    public static class CarTypeBean {

        private int Id;
        private String Name;

        public static CarTypeBean objectFromData(String str) {

            return new Gson().fromJson(str, CarTypeBean.class);
        }

        public static List<CarTypeBean> arrayCarTypeBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<CarTypeBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }
}
