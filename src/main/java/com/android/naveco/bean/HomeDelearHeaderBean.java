/*
 * Header item with three counts, a matching isShow…Red flag for each, and isNeedSign.
 */
package com.android.naveco.bean;

public class HomeDelearHeaderBean extends HomeBaseModel {

    public int waitClueCounts;

    public int overTimeCounts;

    public int approveCounts;

    public boolean isNeedSign;

    public boolean isShowWaitRed;

    public boolean isShowOverRed;

    public boolean isShowApproveRed;
}
