/*
 * A category Id and TypeName, read-only, plus a selected flag with a setter for marking the chosen
 * category; it starts false.
 */
package com.android.naveco.bean;

/**
 * 问答分类
 */
public class QATypeInfo {

    private int Id;
    private String TypeName;
    private boolean selected;

    public int getId() {
        return Id;
    }

    public String getTypeName() {
        return TypeName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
