/*
 * Sort entry parsed by Gson; isSelfFirst and isSelect stay false unless the JSON has keys with
 * those exact names.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;

public class OverTimeSortInfo {
    public String Count;
    public String ID;
    public String Name;
    public int Number;
    public boolean isSelfFirst;
    public boolean isSelect;

    public static OverTimeSortInfo objectFromData(String str) {

        return new Gson().fromJson(str, OverTimeSortInfo.class);
    }
}
