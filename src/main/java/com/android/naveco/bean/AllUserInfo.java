/*
 * Read-only pair of a sales adviser's UserId and UserName; with no setters or constructor
 * arguments, only reflection can fill them.
 */
package com.android.naveco.bean;

/**
 * 经销商下的销售顾问
 */
public class AllUserInfo {

    private String UserId;
    private String UserName;

    public String getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }
}
