/*
 * Represents one clue record. Gson builds it from JSON, and because it is Serializable, the whole
 * object can pass through Java serialization, for example as a Serializable extra. The static
 * helpers parse either a single object or a JSON array. The other members are plain accessors over
 * the ten fields.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ClueInfo implements Serializable {


    /**
     * Id : 1
     * CustomerId : string
     * CreatedTime : 0
     * PhoneNumber : string
     * Remark : string
     * FullName : string
     * ClueStatus : 0
     * SourceId : 0
     * SourceName : string
     */

    private int Id;
    private String CustomerId;
    /**
     * Stored as a long, so large numeric timestamps from the JSON fit without overflowing an int.
     */
    private long CreatedTime;
    private String PhoneNumber;
    private String Remark;
    private String FullName;
    /**
     * ClueStatus and SourceId are numeric codes; the matching label for the source comes
     * separately in SourceName.
     */
    private int ClueStatus;
    private int SourceId;
    private String SourceName;
    /**
     * Not in the sample; it stays null unless the JSON has a RejectCause key or the setter is
     * called.
     */
    private String RejectCause;

    public static ClueInfo objectFromData(String str) {

        // Gson returns null for null or empty input and throws JsonSyntaxException for malformed
        // JSON.
        return new Gson().fromJson(str, ClueInfo.class);
    }

    public static List<ClueInfo> arrayEntityBeanFromData(String str) {

        // The TypeToken keeps the element type, so each list entry is a ClueInfo.
        Type listType = new TypeToken<ArrayList<ClueInfo>>(){}.getType();

        return new Gson().fromJson(str, listType);
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String CustomerId) {
        this.CustomerId = CustomerId;
    }

    public long getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(long CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String PhoneNumber) {
        this.PhoneNumber = PhoneNumber;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String FullName) {
        this.FullName = FullName;
    }

    public int getClueStatus() {
        return ClueStatus;
    }

    public void setClueStatus(int ClueStatus) {
        this.ClueStatus = ClueStatus;
    }

    public int getSourceId() {
        return SourceId;
    }

    public void setSourceId(int SourceId) {
        this.SourceId = SourceId;
    }

    public String getSourceName() {
        return SourceName;
    }

    public void setSourceName(String SourceName) {
        this.SourceName = SourceName;
    }

    public String getRejectCause() {
        return RejectCause;
    }

    public void setRejectCause(String rejectCause) {
        RejectCause = rejectCause;
    }
}
