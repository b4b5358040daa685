/*
 * Read-only holder of a single SourceName; with no setter it stays null unless reflection fills
 * it.
 */
package com.android.naveco.bean;

/**
 * 客户详情中的客户来源
 */
public class CustomerSourceBean {

    private String SourceName;

    public String getSourceName() {
        return SourceName;
    }
}
