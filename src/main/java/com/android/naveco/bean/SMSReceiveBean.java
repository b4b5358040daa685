/*
 * One SMS recipient with Id, Name, Gender code and Phone, built either directly through the
 * four-argument constructor or in bulk by parsing a JSON array with Gson.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 短信接收人
 */
public class SMSReceiveBean {

    public String Id;
    public String Name;
    public int Gender;
    public String Phone;

    public SMSReceiveBean() {
    }

    public SMSReceiveBean(String id, String name, int gender, String phone) {
        Id = id;
        Name = name;
        Gender = gender;
        Phone = phone;
    }

    /**
     * The TypeToken keeps ArrayList<SMSReceiveBean> at run time, so Gson builds real beans instead
     * of maps; a null str gives null.
     */
    public static List<SMSReceiveBean> arraySMSReceiveBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<SMSReceiveBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public int getGender() {
        return Gender;
    }

    public String getPhone() {
        return Phone;
    }
}
