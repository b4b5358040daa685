/*
 * Holds the full record of one customer as parsed by Gson in objectFromData, including nested
 * beans for intended car types, competing series, channel, cities and source. Public and private
 * fields are filled alike, since Gson sets fields directly by name. Callers read nested beans
 * either through the getters or through the public fields, which return the same references.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 客户详情
 */
public class CustomerDetailInfo {

    /**
     * Gson fills this from the JSON key IsStar, and getIsStarValue turns it into a number.
     */
    public boolean IsStar;

    /**
     * Maps the star flag to an int: true gives 1, false gives 0. The filter beans use -1 as their
     * own default, so this method never produces that value.
     */
    public int getIsStarValue(){
        if(IsStar){
            return 1;
        }
        return 0;
    }
    /**
     * Selection state, with no matching key expected in the payload. If the JSON did carry
     * "select", Gson would fill it.
     */
    private boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    private String CustomerId;
    private String CustomerName;
    private boolean Has;
    private int TestDriverCount;
    private String Phone;
    public FirstIntentionCarTypeBean FirstIntentionCarType;
    public List<CompetitiveCarSeriesBean> CompetitiveCarSeries;
    private long CreatedTime;
    private int Gender;
    private int CustomerStatus;
    private String CustomerLevel;
    private long NextRemindTime;
    private String Remark;
    private int CustomerProperty;
    public CustomerType CustomerType;
    private String LinkmanName;
    private int LinkmanGender;
    private String SourceOtherDescribe;
    private String ProfessionOtherDescribe;
    public SecondIntentionCarTypeBean SecondIntentionCarType;
    public String Introducer;
    public String LinkmanPhone;
    public String UserId;
    public ChannelForm ChannelForm;
    public String TerminalName;
    public ProvinceCity CompanyCity;
    public ProvinceCity TerminalCity;


    /**
     * These start as empty strings. Gson keeps that value when the key is absent, because the
     * default constructor runs the initializers first. EstimateDealDate below has no initializer
     * and so stays null in that case.
     */
    public String FirstIntentionCarBuyNum = "";
    public String SecIntentionCarBuyNum = "";

    public String ThirdIntentionCarBuyNum = "";

    public String EstimateContractDate = "";
    public String EstimateOrderDate = "";
    public String EstimateDealDate ;
    /**
     * Typed as ChannelBean, so this field reuses the Id/Name shape rather than a dedicated type.
     */
    private ChannelBean CustomerProfession;
    public CustomerSourceBean CustomerSource;
    public SecondIntentionCarTypeBean ThirdIntentionCarType;
    public LinkmanAgePeriodBean LinkmanAgePeriod;
    public CommonBaseInfo CustomerEducation;
    public CommonBaseInfo CustomerIncome;
    public CommonBaseInfo CustomerPosition;
    /**
     * Plain int with no initializer, so it is 0 when the JSON omits it.
     */
    public int BuyCarNum;

    /**
     * Null or empty input returns null. Malformed JSON throws Gson's JsonSyntaxException instead
     * of returning a partial object.
     */
    public static CustomerDetailInfo objectFromData(String str) {

        return new Gson().fromJson(str, CustomerDetailInfo.class);
    }

    public CustomerSourceBean getCustomerSource() {
        return CustomerSource;
    }

    public void setCustomerSource(CustomerSourceBean customerSource) {
        CustomerSource = customerSource;
    }

    public ChannelBean getCustomerProfession() {
        return CustomerProfession;
    }

    public void setCustomerProfession(ChannelBean customerProfession) {
        CustomerProfession = customerProfession;
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String CustomerId) {
        this.CustomerId = CustomerId;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public boolean isHas() {
        return Has;
    }

    public void setHas(boolean Has) {
        this.Has = Has;
    }

    public int getTestDriverCount() {
        return TestDriverCount;
    }

    public void setTestDriverCount(int TestDriverCount) {
        this.TestDriverCount = TestDriverCount;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public FirstIntentionCarTypeBean getFirstIntentionCarType() {
        return FirstIntentionCarType;
    }

    public void setFirstIntentionCarType(FirstIntentionCarTypeBean FirstIntentionCarType) {
        this.FirstIntentionCarType = FirstIntentionCarType;
    }

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this object.
     */
    public List<CompetitiveCarSeriesBean> getCompetitiveCarSeries() {
        return CompetitiveCarSeries;
    }

    public void setCompetitiveCarSeries(List<CompetitiveCarSeriesBean> CompetitiveCarSeries) {
        this.CompetitiveCarSeries = CompetitiveCarSeries;
    }

    public long getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(long CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int Gender) {
        this.Gender = Gender;
    }


    /**
     * Private unlike the neighbouring nested beans, so it is reached only through getDerivedDemand
     * and setDerivedDemand.
     */
    private List<DerivedDemandBean> DerivedDemand;

    public void setLinkmanAgePeriod(LinkmanAgePeriodBean LinkmanAgePeriod) {
        this.LinkmanAgePeriod = LinkmanAgePeriod;
    }

    public List<DerivedDemandBean> getDerivedDemand() {
        return DerivedDemand;
    }

    public void setDerivedDemand(List<DerivedDemandBean> DerivedDemand) {
        this.DerivedDemand = DerivedDemand;
    }

    public int getCustomerStatus() {
        return CustomerStatus;
    }

    public void setCustomerStatus(int customerStatus) {
        CustomerStatus = customerStatus;
    }

    public String getCustomerLevel() {
        return CustomerLevel;
    }

    public void setCustomerLevel(String customerLevel) {
        CustomerLevel = customerLevel;
    }

    public long getNextRemindTime() {
        return NextRemindTime;
    }

    public void setNextRemindTime(long nextRemindTime) {
        NextRemindTime = nextRemindTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getCustomerProperty() {
        return CustomerProperty;
    }

    public void setCustomerProperty(int customerProperty) {
        CustomerProperty = customerProperty;
    }

    /**
     * The return type is written fully qualified because this class also has a field named
     * CustomerType.
     */
    public com.android.naveco.bean.CustomerType getCustomerType() {
        return CustomerType;
    }

    public void setCustomerType(com.android.naveco.bean.CustomerType customerType) {
        CustomerType = customerType;
    }

    public String getLinkmanName() {
        return LinkmanName;
    }

    public void setLinkmanName(String linkmanName) {
        LinkmanName = linkmanName;
    }

    public int getLinkmanGender() {
        return LinkmanGender;
    }

    public void setLinkmanGender(int linkmanGender) {
        LinkmanGender = linkmanGender;
    }

    public LinkmanAgePeriodBean getLinkmanAgePeriod() {
        return LinkmanAgePeriod;
    }

    public String getSourceOtherDescribe() {
        return SourceOtherDescribe;
    }

    public void setSourceOtherDescribe(String sourceOtherDescribe) {
        SourceOtherDescribe = sourceOtherDescribe;
    }

    public String getProfessionOtherDescribe() {
        return ProfessionOtherDescribe;
    }

    public void setProfessionOtherDescribe(String professionOtherDescribe) {
        ProfessionOtherDescribe = professionOtherDescribe;
    }

    public SecondIntentionCarTypeBean getSecondIntentionCarType() {
        return SecondIntentionCarType;
    }

    public void setSecondIntentionCarType(SecondIntentionCarTypeBean secondIntentionCarType) {
        SecondIntentionCarType = secondIntentionCarType;
    }

    public String getIntroducer() {
        return Introducer;
    }

    public void setIntroducer(String introducer) {
        Introducer = introducer;
    }

}
