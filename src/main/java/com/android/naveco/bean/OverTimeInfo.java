/*
 * Overdue list row parsed with Gson from one object or a JSON array; every field is a public
 * String except LinkmanGender.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的客户-超期未跟进-列表实体
 */

public class OverTimeInfo {

    public String SalesConsultantName;//销售顾问名称
    public String SalesConsultantPhoneNumber;//销售顾问电话
    public String CustomerName;
    public String CustomerLevel;
    public String OverdueTime;
    /**
     * Gson builds rows through the implicit no-arg constructor, so this initializer runs, and a
     * row without a LinkmanGender key keeps 1 rather than 0.
     */
    public int LinkmanGender = 1;

    public static OverTimeInfo objectFromData(String str) {

        return new Gson().fromJson(str, OverTimeInfo.class);
    }

    public static List<OverTimeInfo> arrayOverTimeInfoFromData(String str) {

        Type listType = new TypeToken<ArrayList<OverTimeInfo>>() {
        }.getType();

        return new Gson().fromJson(str, listType);

    }
}
