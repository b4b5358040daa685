/*
 * Mutable Id and Name pair for one derived demand; Id defaults to 0 and Name to null until set.
 */
package com.android.naveco.bean;

/**
 * 客户详情中的衍生需求
 */
public class DerivedDemandBean {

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
