/*
 * Content item with title, HTML link, id, cover image links, a creation value, read and click
 * counts and two status fields, which Android can pass between components as a Parcel.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two must change together. The getters and
 * setters hold no logic.
 */
package com.android.naveco.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WeaponMessageInfo implements Parcelable {

    private String ArsenalName;
    private String ContentTitle;
    private String ContentHtmlUrl;
    private int ContentId;
    private String CollectStatus;
    private String[] ContentImageUrl;//军情封面
    private long CreateContentDate;
    private int ReadNumber;//阅读量
    private int ClickNumber;//点击量
    private boolean Mark;

    public int getReadNumber() {
        return ReadNumber;
    }

    public void setReadNumber(int readNumber) {
        ReadNumber = readNumber;
    }

    public int getClickNumber() {
        return ClickNumber;
    }

    public void setClickNumber(int clickNumber) {
        ClickNumber = clickNumber;
    }

    public long getCreateContentDate() {
        return CreateContentDate;
    }

    public void setCreateContentDate(long createContentDate) {
        CreateContentDate = createContentDate;
    }

    public String[] getContentImageUrl() {
        return ContentImageUrl;
    }

    public void setContentImageUrl(String[] contentImageUrl) {
        ContentImageUrl = contentImageUrl;
    }

    public String getArsenalName() {
        return ArsenalName;
    }

    public void setArsenalName(String arsenalName) {
        ArsenalName = arsenalName;
    }

    public String getContentTitle() {
        return ContentTitle;
    }

    public void setContentTitle(String contentTitle) {
        ContentTitle = contentTitle;
    }

    public String getContentHtmlUrl() {
        return ContentHtmlUrl;
    }

    public void setContentHtmlUrl(String contentHtmlUrl) {
        ContentHtmlUrl = contentHtmlUrl;
    }

    public int getContentId() {
        return ContentId;
    }

    public void setContentId(int contentId) {
        ContentId = contentId;
    }

    public String getCollectStatus() {
        return CollectStatus;
    }

    public void setCollectStatus(String collectStatus) {
        CollectStatus = collectStatus;
    }

    public boolean isMark() {
        return Mark;
    }

    public void setMark(boolean mark) {
        Mark = mark;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: swapping two writes, or adding a field here but not in
        // the constructor, makes every later read in the constructor pick up the wrong value.
        dest.writeString(this.ArsenalName);
        dest.writeString(this.ContentTitle);
        dest.writeString(this.ContentHtmlUrl);
        dest.writeInt(this.ContentId);
        dest.writeString(this.CollectStatus);
        // writeStringArray also accepts a null array, which createStringArray later turns back
        // into null.
        dest.writeStringArray(this.ContentImageUrl);
        dest.writeLong(this.CreateContentDate);
        dest.writeInt(this.ReadNumber);
        dest.writeInt(this.ClickNumber);
        // Mark is stored as one byte, 1 for true and 0 for false; the constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.Mark ? (byte) 1 : (byte) 0);
    }

    /**
     * Protected, so instances come from a parcel through CREATOR or from subclasses; it must read
     * exactly what writeToParcel wrote, in the same order.
     */
    protected WeaponMessageInfo(Parcel in) {
        this.ArsenalName = in.readString();
        this.ContentTitle = in.readString();
        this.ContentHtmlUrl = in.readString();
        this.ContentId = in.readInt();
        this.CollectStatus = in.readString();
        this.ContentImageUrl = in.createStringArray();
        this.CreateContentDate = in.readLong();
        this.ReadNumber = in.readInt();
        this.ClickNumber = in.readInt();
        this.Mark = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel;
     * newArray returns an array whose slots are all null.
     */
    public static final Creator<WeaponMessageInfo> CREATOR = new Creator<WeaponMessageInfo>() {
        @Override
        public WeaponMessageInfo createFromParcel(Parcel source) {
            return new WeaponMessageInfo(source);
        }

        @Override
        public WeaponMessageInfo[] newArray(int size) {
            return new WeaponMessageInfo[size];
        }
    };
}
