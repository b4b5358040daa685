/*
 * Table item with a time range, an area name and HomeFormInfo rows; infos stays null until
 * assigned.
 */
package com.android.naveco.bean;

import java.util.ArrayList;

public class HomeTableBean extends HomeBaseModel {

    public String startTime;
    public String endTime;
    public String areaName;

    public ArrayList<HomeFormInfo> infos;


}
