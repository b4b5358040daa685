/*
 * Sets a report title as the name followed by the count in parentheses, e.g. "Sales(12)".
 */
package com.android.naveco.utils;

import android.widget.TextView;

public class ReportFormUtils {
    public static void setTitle(TextView tvTitle, String wReportName, String counts) {
        if (tvTitle == null) return;
        tvTitle.setText(wReportName + "(" + counts + ")");
    }

}
