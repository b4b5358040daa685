/*
 * Mutable name, Gender and Phone of one recognised customer; Gender is an int code that defaults
 * to 0 until set, and the two strings default to null.
 */
package com.android.naveco.bean;

/**
 * 语音建档识别出的客户
 */
public class BuildCustomerNormal {

    private String CustomerName;
    private int Gender;
    private String Phone;

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int Gender) {
        this.Gender = Gender;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }
}
