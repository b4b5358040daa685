/*
 * Gathers the choices a user makes when filtering customers: source, gender, profession, car
 * series, build time range, three car models, age bound and star flag.
 */
package com.android.naveco.bean;

public class CustomerFilterBean {
    /**
     * 来源
     */
    public ChannelBean customerSource;
    /**
     * 性别
     */
    public int LinkmanGender;
    /**
     * 职业
     */
    public ChannelBean customerPro;
    /**
     * 首次车系
     */
    public CarSeriesInfo carSeries;
    public long BuildStartTime;
    public long BuildEndTime;
    public CarModelInfo firstCar;
    public CarModelInfo secondCar;
    public CarModelInfo thirdCar;
    public ContactAgeInfo ageBound;
    /**
     * Starts at -1, a value getIsStarValue never yields, so an untouched filter differs from an
     * explicit 0 or 1.
     */
    public int IsStar = -1;

}
