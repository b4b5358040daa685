/*
 * Holds one timeline entry that Gson parses from JSON. Only single-object parsing is offered, and
 * the type and status codes stay as raw ints.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;

public class TimeAxisInfo {

    public String CommunicationContent;
    public long CreateTime;
    public String Content;
    public int IsTry;
    public int HistoryType;
    public int TimeLineClass;
    public String CustomerLevel;
    public int CustomerStatus;
    public int FollowUpType;
    public int CommunicationType;

    public static TimeAxisInfo objectFromData(String str) {

        return new Gson().fromJson(str, TimeAxisInfo.class);
    }
}
