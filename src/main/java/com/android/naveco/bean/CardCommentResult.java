/*
 * One page of CommentInfo items in Data, with Total, PageNum and PageSize describing the paging.
 */
package com.android.naveco.bean;

import java.util.ArrayList;

public class CardCommentResult {

    /**
     * Total : 50
     * PageNum : 4
     * PageSize : 3
     */

    public int Total;
    public int PageNum;
    public int PageSize;

    public ArrayList<CommentInfo> Data;

}
