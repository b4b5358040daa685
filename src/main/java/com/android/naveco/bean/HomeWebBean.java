/*
 * Web item bundling a url, dealer, region, subregion and a time range; tabIndex starts at 1, not
 * 0.
 */
package com.android.naveco.bean;

public class HomeWebBean extends HomeBaseModel {

    public String url;
    public DealerInfo dealer;
    public AreaInfo region;
    public SubRegionInfo subRegion;
    public String startTime;
    public String endTime;
    public int tabIndex = 1;
}
