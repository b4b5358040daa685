/*
 * Holds a user-profile response that Gson parses from JSON: a Code, a Msg string, and an
 * EntityBean with avatar, city, dealer, phone and position details. Parsing the outer object also
 * builds the nested EntityBean from the Entity key. CityCode is public and has no accessors, so
 * code reads and writes it directly.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserContent {

    /**
     * Stays null when the JSON lacks an Entity key, so callers must check it before use.
     */
    private EntityBean Entity;
    private int Code;
    /**
     * Msg is a String here, so a JSON object or array in this key would make Gson parsing fail.
     */
    private String Msg;

    public static UserContent objectFromData(String str) {

        return new Gson().fromJson(str, UserContent.class);
    }

    public static List<UserContent> arrayUserContentFromData(String str) {

        Type listType = new TypeToken<ArrayList<UserContent>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public EntityBean getEntity() {
        return Entity;
    }

    public void setEntity(EntityBean Entity) {
        this.Entity = Entity;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    /**
     * Declared static so Gson can build it without an enclosing UserContent.
     */
    public static class EntityBean {

        private String AvatarUrl;
        private String City;
        /**
         * Public with no getter or setter; Gson fills it just like the private fields.
         */
        public String CityCode;
        private String CarBrands;
        private String FullName;
        private String DealerCode;
        private String DealerName;
        private String PhoneNumber;
        private String PositionName;

        public static EntityBean objectFromData(String str) {

            return new Gson().fromJson(str, EntityBean.class);
        }

        public static List<EntityBean> arrayEntityBeanFromData(String str) {

            // The TypeToken keeps the element type, so each element becomes an EntityBean.
            Type listType = new TypeToken<ArrayList<EntityBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public String getPositionName()
        {
            return PositionName;
        }

        public void setPositionName(String positionName)
        {
            this.PositionName = positionName;
        }
        /**
         * The setters store values exactly as given, with no trimming or format check.
         */
        public String getPhoneNumber() {
            return PhoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            PhoneNumber = phoneNumber;
        }

        public String getAvatarUrl() {
            return AvatarUrl;
        }

        public void setAvatarUrl(String AvatarUrl) {
            this.AvatarUrl = AvatarUrl;
        }

        public String getFullName() {
            return FullName;
        }

        public void setFullName(String FullName) {
            this.FullName = FullName;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String City) {
            this.City = City;
        }

        public String getCarBrands() {
            return CarBrands;
        }

        public void setCarBrands(String CarBrands) {
            this.CarBrands = CarBrands;
        }

        public String getDealerCode() {
            return DealerCode;
        }

        public void setDealerCode(String DealerCode) {
            this.DealerCode = DealerCode;
        }

        public String getDealerName() {
            return DealerName;
        }

        public void setDealerName(String DealerName) {
            this.DealerName = DealerName;
        }
    }
}
