/*
 * Read-only string Id and Name of one duration option.
 */
package com.android.naveco.bean;

/**
 * 超期时长档位
 */
public class TimeLevelInfo {

    private String Id;
    private String Name;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }
}
