/*
 * Public-field holder for a card profile: avatar, position, self-description, a Voice string with
 * its VoiceSeconds count, and a list of TagInfo tags. It has no accessors.
 */
package com.android.naveco.bean;

import java.util.ArrayList;

public class CardCommentDetail {

    /**
     * Position : 销售顾问
     * VoiceSeconds : 123
     * <p>
     * TagList : [{"TagId":"5836112fb004efc33d4996a8","TagName":"呵呵","TagType":1,"TagStatus":1},{"TagId":"5836112fb004efc33d4996aa","TagName":"哈哈","TagType":1,"TagStatus":1},{"TagId":"5836112fb004efc33d4996ab","TagName":"好","TagType":1,"TagStatus":1},{"TagId":"5836112fb004efc33d4996b0","TagName":"keke","TagType":1,"TagStatus":1}]
     */

    public String Avatar;
    public String Position;
    public String SelfDescription;
    public String Voice;
    public int VoiceSeconds;
    /**
     * Stays null when the JSON has no TagList key.
     */
    public ArrayList<TagInfo> TagList;

}
