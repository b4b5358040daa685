/*
 * Customer reference parsed with Gson, from one object or a JSON array, into CustomerId, RemindId
 * and CustomerProperty. Gson fills private and public fields alike, so the public CustomerId
 * differs only in Java access, not in parsing. A missing CustomerProperty stays 0.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PotentialInfo {

    public String CustomerId;
    private String RemindId;
    private int CustomerProperty;

    public static PotentialInfo objectFromData(String str) {

        return new Gson().fromJson(str, PotentialInfo.class);
    }

    /**
     * A null or empty string returns null rather than an empty list.
     */
    public static List<PotentialInfo> arrayEntityBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<PotentialInfo>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String CustomerId) {
        this.CustomerId = CustomerId;
    }

    public String getRemindId() {
        return RemindId;
    }

    public void setRemindId(String RemindId) {
        this.RemindId = RemindId;
    }

    public int getCustomerProperty() {
        return CustomerProperty;
    }

    public void setCustomerProperty(int CustomerProperty) {
        this.CustomerProperty = CustomerProperty;
    }
}
