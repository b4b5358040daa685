/*
 * Read-only overdue Count and the Flag that decides the badge; they default to 0 and false.
 */
package com.android.naveco.bean;

/**
 * 超期未跟进数量，Flag 为 true 时显示红点
 */
public class OverCountInfo {

    private int Count;
    private boolean Flag;

    public int getCount() {
        return Count;
    }

    public boolean isFlag() {
        return Flag;
    }
}
