/*
 * Mutable Id and Name pair for one competitor car series; Id defaults to 0 and Name to null until
 * set.
 */
package com.android.naveco.bean;

/**
 * 客户详情中的竞品车系
 */
public class CompetitiveCarSeriesBean {

    private int Id;
    private String Name;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
