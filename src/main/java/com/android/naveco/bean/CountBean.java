package com.android.naveco.bean;

/**
 * Field names double as JSON keys. Missing keys give Value 0 and Name null.
 */
public class CountBean {

    /**
     * Value : 1
     * Name : 提车数
     */

    public int Value;
    public String Name;

}
