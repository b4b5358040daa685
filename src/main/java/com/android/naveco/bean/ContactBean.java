/*
 * Mutable contact row holding name, phone, the index letter used for grouping, and a select flag
 * for multi-choice. select starts false and changes only through setSelect; firstLetter is not
 * derived from name here, so whoever builds the row must set it.
 */
package com.android.naveco.bean;

/**
 * 通讯录联系人，firstLetter 为索引字母
 */
public class ContactBean {

    private String name;
    private String phone;
    private String firstLetter;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
