package com.android.naveco.bean;

/**
 * Field names double as JSON keys. Missing keys leave ints at 0 and Name null.
 */
public class ApproveCountsInfo {

    /**
     * Type : 1
     * Name : 提车数
     * Count : 0
     */

    public int Type;
    public String Name;
    public int Count;
}
