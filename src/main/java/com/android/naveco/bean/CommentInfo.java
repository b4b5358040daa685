/*
 * One comment with the author's nickname and avatar, Time strings, the text, an AppraiseStatus
 * code and a list of ReplyInfo replies; times stay as unparsed strings.
 */
package com.android.naveco.bean;

import java.util.ArrayList;

public class CommentInfo {

    /**
     * Id : 553905017
     * NickName : android
     * Time : 2016-11-8
     * Comment :
     * AppraiseStatus : 102
     * ReplyList : []
     * Time1 : 2016-11-8
     */

    public String Id;
    public String NickName;
    public String Avatar;
    public String Time;
    public String Comment;
    public int AppraiseStatus;
    public ArrayList<ReplyInfo> ReplyList;
    public String Time1;

}
