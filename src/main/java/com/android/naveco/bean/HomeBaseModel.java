/*
 * Base class whose viewType field is inherited by the header, table and web item classes.
 */
package com.android.naveco.bean;

public class HomeBaseModel {

    /**
     * viewtype 渲染布局对应关系
     */
    public int viewType;
}
