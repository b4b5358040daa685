/*
 * Holds two to-do counters that Gson parses from JSON in one pass. It fills a
 * ClueToDistributionBean and a DefeatToApprovalBean, each holding a count and an update flag. The
 * two nested classes have the same shape but stay separate types, so each JSON key maps to its own
 * class. A key missing from the JSON leaves its field null.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TodoInfo {

    /**
     * Stays null when the JSON lacks this key, so callers must check it before calling getCount.
     */
    private ClueToDistributionBean ClueToDistribution;
    private DefeatToApprovalBean DefeatToApproval;

    public static TodoInfo objectFromData(String str) {

        return new Gson().fromJson(str, TodoInfo.class);
    }

    public static List<TodoInfo> arrayTodoInfoFromData(String str) {

        Type listType = new TypeToken<ArrayList<TodoInfo>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public ClueToDistributionBean getClueToDistribution() {
        return ClueToDistribution;
    }

    public void setClueToDistribution(ClueToDistributionBean ClueToDistribution) {
        this.ClueToDistribution = ClueToDistribution;
    }

    public DefeatToApprovalBean getDefeatToApproval() {
        return DefeatToApproval;
    }

    public void setDefeatToApproval(DefeatToApprovalBean DefeatToApproval) {
        this.DefeatToApproval = DefeatToApproval;
    }

    public static class ClueToDistributionBean {

        private int Count;
        /**
         * When the key is absent, Count stays 0 and IsUpdate stays false.
         */
        private boolean IsUpdate;

        public static ClueToDistributionBean objectFromData(String str) {

            return new Gson().fromJson(str, ClueToDistributionBean.class);
        }

        public static List<ClueToDistributionBean> arrayClueToDistributionBeanFromData(String str) {

            // The TypeToken keeps the element type, so each element becomes a
            // ClueToDistributionBean.
            Type listType = new TypeToken<ArrayList<ClueToDistributionBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public int getCount() {
            return Count;
        }

        public void setCount(int Count) {
            this.Count = Count;
        }

        public boolean isIsUpdate() {
            return IsUpdate;
        }

        public void setIsUpdate(boolean IsUpdate) {
            this.IsUpdate = IsUpdate;
        }
    }

    /**
     * Has the same layout as ClueToDistributionBean, but it is a separate class, so a change to
     * one does not carry over to the other.
     */
    public static class DefeatToApprovalBean {

        private int Count;
        private boolean IsUpdate;

        public static DefeatToApprovalBean objectFromData(String str) {

            return new Gson().fromJson(str, DefeatToApprovalBean.class);
        }

        public static List<DefeatToApprovalBean> arrayDefeatToApprovalBeanFromData(String str) {

            // The TypeToken keeps the element type, so each element becomes a
            // DefeatToApprovalBean.
            Type listType = new TypeToken<ArrayList<DefeatToApprovalBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public int getCount() {
            return Count;
        }

        public void setCount(int Count) {
            this.Count = Count;
        }

        public boolean isIsUpdate() {
            return IsUpdate;
        }

        public void setIsUpdate(boolean IsUpdate) {
            this.IsUpdate = IsUpdate;
        }
    }
}
