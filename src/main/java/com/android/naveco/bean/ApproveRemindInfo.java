/*
 * Data holder for a reminder record, with static helpers that use Gson to build one instance or a
 * list from a JSON string. No field carries a naming annotation, so Gson matches JSON keys to
 * field names exactly, including the capitalised spelling shown in the sample; renaming a field
 * would leave it unfilled. The remaining members are plain accessors with no checks.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ApproveRemindInfo {


    /**
     * RemindId : 38
     * RemindTime : 1511164394026
     * NextRemindTime : 1511164394026
     * CustomerLevel : A级
     * FollowUpType : 4
     * CustomerStatus : 4
     * IsTry : 0
     * IsInvitation : 0
     * Remark : 自动跟进提醒
     * CustomerProperty : 0
     */

    private String RemindId;
    /**
     * Both times are long because values such as 1511164394026 exceed the int maximum of
     * 2147483647.
     */
    private long RemindTime;
    private long NextRemindTime;
    private String CustomerLevel;
    private int FollowUpType;
    private int CustomerStatus;
    /**
     * IsTry and IsInvitation are int codes, 0 in the sample, not booleans.
     */
    private int IsTry;
    private int IsInvitation;
    private String Remark;
    private int CustomerProperty;

    public static ApproveRemindInfo objectFromData(String str) {

        // A new Gson is made on each call; Gson returns null for null or empty input and throws
        // JsonSyntaxException for malformed JSON.
        return new Gson().fromJson(str, ApproveRemindInfo.class);
    }

    public static List<ApproveRemindInfo> arrayApproveRemindInfoFromData(String str) {

        // The anonymous TypeToken subclass keeps the element type at runtime, so each list entry
        // comes back as an ApproveRemindInfo rather than a generic map.
        Type listType = new TypeToken<ArrayList<ApproveRemindInfo>>(){}.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getRemindId() {
        return RemindId;
    }

    public void setRemindId(String RemindId) {
        this.RemindId = RemindId;
    }

    public long getRemindTime() {
        return RemindTime;
    }

    public void setRemindTime(long RemindTime) {
        this.RemindTime = RemindTime;
    }

    public long getNextRemindTime() {
        return NextRemindTime;
    }

    public void setNextRemindTime(long NextRemindTime) {
        this.NextRemindTime = NextRemindTime;
    }

    public String getCustomerLevel() {
        return CustomerLevel;
    }

    public void setCustomerLevel(String CustomerLevel) {
        this.CustomerLevel = CustomerLevel;
    }

    public int getFollowUpType() {
        return FollowUpType;
    }

    public void setFollowUpType(int FollowUpType) {
        this.FollowUpType = FollowUpType;
    }

    public int getCustomerStatus() {
        return CustomerStatus;
    }

    public void setCustomerStatus(int CustomerStatus) {
        this.CustomerStatus = CustomerStatus;
    }

    public int getIsTry() {
        return IsTry;
    }

    public void setIsTry(int IsTry) {
        this.IsTry = IsTry;
    }

    public int getIsInvitation() {
        return IsInvitation;
    }

    public void setIsInvitation(int IsInvitation) {
        this.IsInvitation = IsInvitation;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public int getCustomerProperty() {
        return CustomerProperty;
    }

    public void setCustomerProperty(int CustomerProperty) {
        this.CustomerProperty = CustomerProperty;
    }
}
