/*
 * Maps the delivery details of one order item from JSON through Gson: seller user name, price, car
 * type, buyer name, type and phone, and two values typed Object. Gson sets the private fields by
 * name, so JSON keys must match them exactly. The nested CarTypeBean is filled as part of the
 * outer parse and has its own static parsers for standalone JSON.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DeliverCarDetailInfo {

    private String UserName;
    private int OrderItemId;
    private int RealPrice;
    private CarTypeBean CarType;
    private String BuyerName;
    private int BuyerType;
    private String BuyerPhone;
    /**
     * Typed Object, so Gson picks the Java type from the JSON. A string becomes String, a number
     * becomes Double (5 becomes 5.0), an object becomes a map and null stays null. Callers must
     * check the type before casting.
     */
    private Object DMSUserName;
    private Object DMSUserPhone;

    public static DeliverCarDetailInfo objectFromData(String str) {

        return new Gson().fromJson(str, DeliverCarDetailInfo.class);
    }

    /**
     * Null or empty input gives null. Each element of the JSON array becomes a
     * DeliverCarDetailInfo because the TypeToken keeps the element type.
     */
    public static List<DeliverCarDetailInfo> arrayDeliverCarDetailInfoFromData(String str) {

        Type listType = new TypeToken<ArrayList<DeliverCarDetailInfo>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public int getOrderItemId() {
        return OrderItemId;
    }

    public void setOrderItemId(int OrderItemId) {
        this.OrderItemId = OrderItemId;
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

    public String getBuyerName() {
        return BuyerName;
    }

    public void setBuyerName(String BuyerName) {
        this.BuyerName = BuyerName;
    }

    public int getBuyerType() {
        return BuyerType;
    }

    public void setBuyerType(int BuyerType) {
        this.BuyerType = BuyerType;
    }

    public String getBuyerPhone() {
        return BuyerPhone;
    }

    public void setBuyerPhone(String BuyerPhone) {
        this.BuyerPhone = BuyerPhone;
    }

    /**
     * Returns whatever Gson put there, which is not guaranteed to be a String.
     */
    public Object getDMSUserName() {
        return DMSUserName;
    }

    public void setDMSUserName(Object DMSUserName) {
        this.DMSUserName = DMSUserName;
    }

    public Object getDMSUserPhone() {
        return DMSUserPhone;
    }

    public void setDMSUserPhone(Object DMSUserPhone) {
        this.DMSUserPhone = DMSUserPhone;
    }

    /**
     * Distinct from DealRecordInfo.CarTypeBean despite the identical shape, so the two cannot be
     * exchanged.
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
