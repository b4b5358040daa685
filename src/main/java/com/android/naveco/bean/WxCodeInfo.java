package com.android.naveco.bean;

/**
 * Public fields bind to JSON keys by exact name. Per the sample, WxaCode carries an image as a
 * base64 string.
 */
public class WxCodeInfo {

    /**
     * WxaCode : <base64 image>
     * Name : <name>
     * Position : 人事经理
     * DealerName : <dealer name>
     */
    public String WxaCode;
    public String Name;
    public String Position;
    public String DealerName;
}
