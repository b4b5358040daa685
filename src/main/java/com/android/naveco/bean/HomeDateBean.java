/*
 * Holds a start time, end time and area name, all strings and null until set.
 */
package com.android.naveco.bean;

public class HomeDateBean {

    public String startTime;
    public String endTime;
    public String areaName;

}
