/*
 * Fixed once built: an index and a span text, of which only index has a getter.
 */
package com.android.naveco.bean;

/**
 * 短信内容中一个格式项及其位置
 */
public class StringSpanBean {

    private int index;
    private String span;

    public StringSpanBean(int index, String span) {
        this.index = index;
        this.span = span;
    }

    public int getIndex() {
        return index;
    }
}
