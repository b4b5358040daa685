/*
 * Maps one customer-demand record from JSON through Gson and writes a list of them back to a JSON
 * array. The select flag is a field like the others, so Gson reads it when the key is present and
 * writes it in toJsonArray output.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户需求
 */
public class CustomerDemandInfo {
    /**
     * Selection state. Gson has no way to tell it apart from payload data, so it appears as
     * "select" in serialized JSON.
     */
    private boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int Id;
    private String DemandName;
    private String GroupId;
    private String YmcId;

    public static CustomerDemandInfo objectFromData(String str) {

        return new Gson().fromJson(str, CustomerDemandInfo.class);
    }

    public static List<CustomerDemandInfo> arrayCustomerDemandBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<CustomerDemandInfo>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Serializes with the declared ArrayList type, so every element is written with this class's
     * fields. A null list gives the JSON text null.
     */
    public static String toJsonArray(List<CustomerDemandInfo> listResult) {
        Type listType = new TypeToken<ArrayList<CustomerDemandInfo>>() {
        }.getType();
        return new Gson().toJson(listResult, listType);
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getDemandName() {
        return DemandName;
    }

    public void setDemandName(String DemandName) {
        this.DemandName = DemandName;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String GroupId) {
        this.GroupId = GroupId;
    }

    public String getYmcId() {
        return YmcId;
    }

    public void setYmcId(String YmcId) {
        this.YmcId = YmcId;
    }
}
