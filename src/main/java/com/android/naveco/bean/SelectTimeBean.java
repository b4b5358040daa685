/*
 * Holds a numeric type and a month string for a time selection.
 */
package com.android.naveco.bean;

public class SelectTimeBean {
    public int type;
    public String month;
}
