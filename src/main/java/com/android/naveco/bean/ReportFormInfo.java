/*
 * Holds a named report with its count, list type and OverTimeSortInfo entries.
 */
package com.android.naveco.bean;

import java.util.List;

public class ReportFormInfo {
    public String WarReportName;
    public String Count;
    public int ListType;
    public List<OverTimeSortInfo> List;
}
