/*
 * Header item that adds only isNeedSign, false by default, to the inherited viewType.
 */
package com.android.naveco.bean;

public class HomeHeadHeaderBean extends HomeBaseModel {

    public boolean isNeedSign;

}
