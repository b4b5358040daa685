/*
 * Content item with counters, image URLs and a collect status, made Parcelable so Android can pass
 * it inside a Bundle. A Parcel is read by position. writeToParcel and the Parcel constructor must
 * therefore handle the ten fields in the same order and with matching types. A new field has to go
 * in at the same position in both.
 */
package com.android.naveco.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 兵器库实体类
 */
public class GetHomeMatery implements Parcelable {
    /**
     * 兵器库名称
     */
    private String ArsenalName;
    /**
     * 内容标题
     */
    private String ContentTitle;
    /**
     * 内容Html文件地址
     */
    private String ContentHtmlUrl;
    /**
     * 内容ID
     */
    private int ContentId;
    /**
     * 收藏状态 Collect 收藏 ，NotCollect 未收藏
     */
    private String CollectStatus;
    /**
     * 显示样式 Url地址集合
     */
    private String[] ContentImageUrl;
    /**
     * 创建内容时间
     */
    private long CreateContentDate;
    /**
     * 访问量
     */
    private int ReadNumber;
    /**
     * 点击量
     */
    private int ClickNumber;
    /**
     * 标记
     */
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout of the Parcel: ArsenalName, ContentTitle, ContentHtmlUrl,
        // ContentId, CollectStatus, ContentImageUrl, CreateContentDate, ReadNumber, ClickNumber,
        // Mark.
        dest.writeString(this.ArsenalName);
        dest.writeString(this.ContentTitle);
        dest.writeString(this.ContentHtmlUrl);
        dest.writeInt(this.ContentId);
        dest.writeString(this.CollectStatus);
        // writeStringArray stores the length before the elements, so createStringArray can rebuild
        // the array, and a null array comes back as null.
        dest.writeStringArray(this.ContentImageUrl);
        dest.writeLong(this.CreateContentDate);
        dest.writeInt(this.ReadNumber);
        dest.writeInt(this.ClickNumber);
        // Mark is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.Mark ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds an instance by reading in exactly the order writeToParcel wrote; any mismatch
     * shifts every later field.
     */
    protected GetHomeMatery(Parcel in) {
        this.ArsenalName = in.readString();
        this.ContentTitle = in.readString();
        this.ContentHtmlUrl = in.readString();
        this.ContentId = in.readInt();
        this.CollectStatus = in.readString();
        this.ContentImageUrl = in.createStringArray();
        this.CreateContentDate = in.readLong();
        this.ReadNumber = in.readInt();
        this.ClickNumber = in.readInt();
        // Any nonzero byte reads as true, so the 1 written above gives true and 0 gives false.
        this.Mark = in.readByte() != 0;
    }

    /**
     * Android looks up this public static CREATOR field by name to unparcel the class.
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator<GetHomeMatery> CREATOR = new Creator<GetHomeMatery>() {
        @Override
        public GetHomeMatery createFromParcel(Parcel source) {
            return new GetHomeMatery(source);
        }

        @Override
        public GetHomeMatery[] newArray(int size) {
            return new GetHomeMatery[size];
        }
    };
}
