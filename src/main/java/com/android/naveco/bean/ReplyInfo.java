/*
 * Holds one reply's user, nickname, avatar, comment, time and id as strings.
 */
package com.android.naveco.bean;

public class ReplyInfo {
    public String ReplyUser;
    public String NickName;
    public String Avatar;
    public String Comment;
    public String Time;
    public String id;
}
