package com.android.zjctools.permission;

/** A permission with the name and reason shown when it is denied. */
public class ZPermissionBean {
    public final String permission;
    public final String name;
    public final String reason;

    public ZPermissionBean(String permission, String name, String reason) {
        this.permission = permission;
        this.name = name;
        this.reason = reason;
    }
}
