/*
 * Serializable holder of request parameters, with every field public and no defaults beyond Java's
 * 0 and null.
 */
package com.android.naveco.bean;

import java.io.Serializable;

public class FormWebDetailBean implements Serializable {

    public int searchType;//请求通用参数
    public String dealerId;//内部ID，包含经销商ID，客户Id，任务Id等
    public String startTime;
    public String endTime;
    public String regionId;
    public String subRegionId;
    public String itemId ;//特殊条目

    public int type;//代表点击了哪条内容
    public String titleRight ;//右小标题
    public int listType ;//传1上报通用
}
