/*
 * Category entry with id, name, default, subscribe and mark flags, converted to and from JSON
 * arrays with Gson so that a list can round-trip through a string.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WeaponTypeInfo {

    /**
     * Id : 10070
     * ArsenalName : 福建省车船税新政解读
     * Mark : false
     * IsDefault : false
     */

    private int Id;
    private String ArsenalName;
    private boolean IsDefault;
    /**
     * Public with no accessors; Gson still reads and writes it, so it appears in toJsonArray
     * output.
     */
    public boolean IsSubscribe;
    private boolean Mark;

    public static WeaponTypeInfo objectFromData(String str) {

        return new Gson().fromJson(str, WeaponTypeInfo.class);
    }

    public static List<WeaponTypeInfo> arrayEntityBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<WeaponTypeInfo>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Uses the same ArrayList<WeaponTypeInfo> type token as the parser, so the text it returns
     * feeds back into arrayEntityBeanFromData with every field under its own name.
     */
    public static String toJsonArray(List<WeaponTypeInfo> list) {
        Type listType = new TypeToken<ArrayList<WeaponTypeInfo>>() {
        }.getType();
        return new Gson().toJson(list, listType);
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getArsenalName() {
        return ArsenalName;
    }

    public void setArsenalName(String ArsenalName) {
        this.ArsenalName = ArsenalName;
    }

    public boolean isIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(boolean IsDefault) {
        this.IsDefault = IsDefault;
    }

    public boolean isMark() {
        return Mark;
    }

    public void setMark(boolean mark) {
        Mark = mark;
    }
}
