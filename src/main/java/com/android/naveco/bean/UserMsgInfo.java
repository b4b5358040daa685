/*
 * Person record with name, phone, avatar, position, city, car brands and dealer fields, built from
 * JSON by two Gson factory methods that fill fields whose names exactly match the JSON keys. Each
 * factory call creates its own Gson instance, and the rest of the class is getters and setters.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/****************************
 *      人 员实体类      *
 **************************/
public class UserMsgInfo {
    private String PositionName;
    private String PhoneNumber;
    private String AvatarUrl;
    private String FullName;
    private String City;
    private String CarBrands;
    private String DealerCode;
    private String DealerName;

    public static UserMsgInfo objectFromData(String str) {

        // Missing JSON keys leave their fields null; malformed JSON makes Gson throw
        // JsonSyntaxException.
        return new Gson().fromJson(str, UserMsgInfo.class);
    }

    public static List<UserMsgInfo> arrayUserMsgInfoFromData(String str) {

        // The anonymous TypeToken subclass keeps the ArrayList<UserMsgInfo> element type that
        // erasure would drop, so Gson builds UserMsgInfo elements instead of generic maps.
        Type listType = new TypeToken<ArrayList<UserMsgInfo>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Public with no accessors, yet Gson still fills it from a CityCode key because Gson reads
     * fields, not methods.
     */
    public String CityCode;

    public String getPositionName() {
        return PositionName;
    }

    public void setPositionName(String PositionName) {
        this.PositionName = PositionName;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String PhoneNumber) {
        this.PhoneNumber = PhoneNumber;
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
