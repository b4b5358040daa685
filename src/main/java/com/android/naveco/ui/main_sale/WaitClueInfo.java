/*
 * Holds daily and monthly counters for binding flows and clues as plain int fields with getters
 * and setters, and offers two static Gson helpers for reading JSON. Neither helper builds this
 * class: both parse into WaitBindNumBean.EntityBean, one from a single JSON object and one from a
 * JSON array.
 */
package com.android.naveco.ui.main_sale;

import com.android.naveco.bean.WaitBindNumBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Any counter that is never set stays at 0, the int default.
 */
public class WaitClueInfo {

    private int ToDayWaitBindFlowNumber;//今日待绑定流水数
    private int ToDayBindFlowNumber;
    private int ALLWaitBindClueNumber;
    private int ToDayBindClueNumber;
    private int CurrentMonthTargetNumber;
    private int CurrentMonthFinishNumber;
    private int CurrentMonthTargetDocNumber;

    /**
     * Gson returns null here for a null or empty string and throws JsonSyntaxException on
     * malformed text.
     */
    public static WaitBindNumBean.EntityBean objectFromData(String str) {

        return new Gson().fromJson(str, WaitBindNumBean.EntityBean.class);
    }

    public static List<WaitBindNumBean.EntityBean> arrayEntityBeanFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type, which a plain
        // List.class would lose to erasure, so each array element becomes an EntityBean rather
        // than a map.
        Type listType = new TypeToken<ArrayList<WaitBindNumBean.EntityBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public int getToDayWaitBindFlowNumber() {
        return ToDayWaitBindFlowNumber;
    }

    public void setToDayWaitBindFlowNumber(int ToDayWaitBindFlowNumber) {
        this.ToDayWaitBindFlowNumber = ToDayWaitBindFlowNumber;
    }

    public int getToDayBindFlowNumber() {
        return ToDayBindFlowNumber;
    }

    public void setToDayBindFlowNumber(int ToDayBindFlowNumber) {
        this.ToDayBindFlowNumber = ToDayBindFlowNumber;
    }

    public int getALLWaitBindClueNumber() {
        return ALLWaitBindClueNumber;
    }

    public void setALLWaitBindClueNumber(int ALLWaitBindClueNumber) {
        this.ALLWaitBindClueNumber = ALLWaitBindClueNumber;
    }

    public int getToDayBindClueNumber() {
        return ToDayBindClueNumber;
    }

    public void setToDayBindClueNumber(int ToDayBindClueNumber) {
        this.ToDayBindClueNumber = ToDayBindClueNumber;
    }

    public int getCurrentMonthTargetNumber() {
        return CurrentMonthTargetNumber;
    }

    public void setCurrentMonthTargetNumber(int CurrentMonthTargetNumber) {
        this.CurrentMonthTargetNumber = CurrentMonthTargetNumber;
    }

    public int getCurrentMonthFinishNumber() {
        return CurrentMonthFinishNumber;
    }

    public void setCurrentMonthFinishNumber(int CurrentMonthFinishNumber) {
        this.CurrentMonthFinishNumber = CurrentMonthFinishNumber;
    }

    public int getCurrentMonthTargetDocNumber() {
        return CurrentMonthTargetDocNumber;
    }

    public void setCurrentMonthTargetDocNumber(int CurrentMonthTargetDocNumber) {
        this.CurrentMonthTargetDocNumber = CurrentMonthTargetDocNumber;
    }

}
