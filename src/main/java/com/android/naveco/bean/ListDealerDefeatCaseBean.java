/*
 * Entry parsed from JSON by Gson into Id, DefeatCaseDescription and GroupId; the JSON keys must
 * match these capitalised field names exactly, or the fields stay at their defaults.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ListDealerDefeatCaseBean {

    private int Id;
    private String DefeatCaseDescription;
    private String GroupId;

    public static ListDealerDefeatCaseBean objectFromData(String str) {

        return new Gson().fromJson(str, ListDealerDefeatCaseBean.class);
    }

    public static List<ListDealerDefeatCaseBean> arrayListDealerDefeatCaseBeanFromData(String str) {

        // The anonymous TypeToken subclass keeps ArrayList<ListDealerDefeatCaseBean> at runtime
        // despite erasure, so elements become beans rather than maps. A null or empty string
        // returns null, not an empty list.
        Type listType = new TypeToken<ArrayList<ListDealerDefeatCaseBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getDefeatCaseDescription() {
        return DefeatCaseDescription;
    }

    public void setDefeatCaseDescription(String DefeatCaseDescription) {
        this.DefeatCaseDescription = DefeatCaseDescription;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String GroupId) {
        this.GroupId = GroupId;
    }
}
