/*
 * Mutable car type and car series of one intention, each as an id and a name. CarSeriesId has a
 * getter but no setter, so once the object exists outside code can read it but not change it.
 */
package com.android.naveco.bean;

/**
 * 客户详情中的第一意向车型
 */
public class FirstIntentionCarTypeBean {

    private int CarTypeId;
    private String CarTypeName;
    private int CarSeriesId;
    private String CarSeriesName;

    public int getCarTypeId() {
        return CarTypeId;
    }

    public void setCarTypeId(int CarTypeId) {
        this.CarTypeId = CarTypeId;
    }

    public String getCarTypeName() {
        return CarTypeName;
    }

    public void setCarTypeName(String CarTypeName) {
        this.CarTypeName = CarTypeName;
    }

    public int getCarSeriesId() {
        return CarSeriesId;
    }

    public String getCarSeriesName() {
        return CarSeriesName;
    }

    public void setCarSeriesName(String CarSeriesName) {
        this.CarSeriesName = CarSeriesName;
    }
}
