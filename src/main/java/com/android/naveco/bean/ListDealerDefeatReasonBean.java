/*
 * Entry parsed from JSON by Gson into Id, DefeatReasonDescription and GroupId. The field names
 * double as the JSON keys, so renaming a field stops it from being filled.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表尚未购车的原因分析
 */
public class ListDealerDefeatReasonBean {

    private int Id;

    private String DefeatReasonDescription;
    private String GroupId;

    public static ListDealerDefeatReasonBean objectFromData(String str) {

        return new Gson().fromJson(str, ListDealerDefeatReasonBean.class);
    }

    public static List<ListDealerDefeatReasonBean> arrayListDealerDefeatReasonBeanFromData(String str) {

        // TypeToken captures the full generic list type so that each element becomes a bean. A
        // null or empty string returns null rather than an empty list, so callers must check the
        // result before iterating.
        Type listType = new TypeToken<ArrayList<ListDealerDefeatReasonBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getDefeatReasonDescription() {
        return DefeatReasonDescription;
    }

    public void setDefeatReasonDescription(String DefeatReasonDescription) {
        this.DefeatReasonDescription = DefeatReasonDescription;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String GroupId) {
        this.GroupId = GroupId;
    }
}
