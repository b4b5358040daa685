/*
 * Read-only title, body and CreatedTime of one message; with no setters, each field keeps its
 * parsed value or its default.
 */
package com.android.naveco.bean;

/**
 * 系统消息
 */
public class MessageInfo {

    private String MsgTitle;
    private String MsgContent;
    private long CreatedTime;

    public String getMsgTitle() {
        return MsgTitle;
    }

    public String getMsgContent() {
        return MsgContent;
    }

    public long getCreatedTime() {
        return CreatedTime;
    }
}
