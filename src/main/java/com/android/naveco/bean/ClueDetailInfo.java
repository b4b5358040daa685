/*
 * Holds text details for one clue: two source names, customer name and phone, province, city, car
 * type name and a remark, all Strings. Gson fills it by matching JSON keys to field names exactly,
 * through objectFromData for one object or arrayClueDetailInfoFromData for a JSON array. The
 * accessors do no validation, so any field is null when its key is missing from the JSON.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ClueDetailInfo {



    /**
     * SourceName1 : 其它
     * SourceName2 : 线上百度
     * ProvinceName : 北京市
     * CityName : 北京市
     * CarTypeName : DS5
     */

    private String SourceName1;
    private String SourceName2;
    /**
     * CustomerName, CustomerPhone and Remark do not appear in the sample but are filled the same
     * way when their keys are present.
     */
    private String CustomerName;
    private String CustomerPhone;
    private String ProvinceName;
    private String CityName;
    private String CarTypeName;
    private String Remark;

    public static ClueDetailInfo objectFromData(String str) {

        // Gson returns null for null or empty input and throws JsonSyntaxException for malformed
        // JSON.
        return new Gson().fromJson(str, ClueDetailInfo.class);
    }

    public static List<ClueDetailInfo> arrayClueDetailInfoFromData(String str) {

        // The TypeToken keeps the element type, so each list entry comes back as a ClueDetailInfo.
        Type listType = new TypeToken<ArrayList<ClueDetailInfo>>(){}.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getSourceName1() {
        return SourceName1;
    }

    public void setSourceName1(String SourceName1) {
        this.SourceName1 = SourceName1;
    }

    public String getSourceName2() {
        return SourceName2;
    }

    public void setSourceName2(String SourceName2) {
        this.SourceName2 = SourceName2;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public String getCustomerPhone() {
        return CustomerPhone;
    }

    public void setCustomerPhone(String CustomerPhone) {
        this.CustomerPhone = CustomerPhone;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String ProvinceName) {
        this.ProvinceName = ProvinceName;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String CityName) {
        this.CityName = CityName;
    }

    public String getCarTypeName() {
        return CarTypeName;
    }

    public void setCarTypeName(String CarTypeName) {
        this.CarTypeName = CarTypeName;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

}
