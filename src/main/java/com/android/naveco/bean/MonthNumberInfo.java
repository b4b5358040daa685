/*
 * Holder of five public int counters, all 0 until assigned.
 */
package com.android.naveco.bean;

public class MonthNumberInfo {
    public int MonthDefeatNum;
    public int MonthBuildNum;
    public int MonthDealNum;
    public int TotalDriveNum;
    public int TotalDealNum;
}
