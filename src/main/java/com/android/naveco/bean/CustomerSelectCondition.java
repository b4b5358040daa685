/*
 * Collects query parameters for a customer search. The numeric ids default to 0, and paging starts
 * at 1.
 */
package com.android.naveco.bean;

public class CustomerSelectCondition {
    public int FirstIntentionCarSeriesId;//意向车型
    public int CustomerStatus;  //跟进状态
    public int LinkmanGender;   //联系人性别
    public int ProfessionId;//职业
    /**
     * An int here, while other beans keep NextRemindTime as a long.
     */
    public int NextRemindTime;  //下次跟进
    public int LinkmanAgePeriodId;  //年龄段
    public int SourceId;//来源
    public String CustomerLevel;  //跟进等级
    public int CompetitiveCarSeriesId;  //同级别竞品车系;
    public int SecondIntentionCarSeriesId;//第二意向车系
    public int ThirdIntentionCarSeriesId;//第三意向车系
    public int PageIndex = 1;//当前页码
    public long BuildStartTime = 0;
    public long BuildEndTime = 0;
    /**
     * Defaults to -1, matching the filter bean, rather than the 0 or 1 from getIsStarValue.
     */
    public int IsStar = -1;
    public int OrderType = 3;
}
