/*
 * Model of one follow-up level, built from JSON with Gson: objectFromData reads a single object
 * and arrayListDealerFollowUpLevelBeanFromData reads a JSON array into a list. Plain new Gson()
 * has no naming policy, so each JSON key must match a field name exactly, including the leading
 * capital. Renaming a field therefore leaves it at its default instead of failing. Keys missing
 * from the JSON leave int fields at 0, booleans at false and strings at null.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FollowUpLevelInfo {

    private int Id;
    private String DealerId;
    private String LevelId;
    private String GroupId;
    public String FollowUpLevel;
    private String Explain;
    public int RecommendDay;

    /**
     * IsCreateShow and IsApprovalShow have no getters or setters and are read directly; an absent
     * key leaves them false.
     */
    public boolean IsCreateShow;
    public boolean IsApprovalShow;

    public static FollowUpLevelInfo objectFromData(String str) {

        return new Gson().fromJson(str, FollowUpLevelInfo.class);
    }

    public static List<FollowUpLevelInfo> arrayListDealerFollowUpLevelBeanFromData(String str) {

        // The anonymous TypeToken subclass keeps the element type at runtime, so each array
        // element becomes a FollowUpLevelInfo rather than a map.
        Type listType = new TypeToken<ArrayList<FollowUpLevelInfo>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getDealerId() {
        return DealerId;
    }

    public void setDealerId(String DealerId) {
        this.DealerId = DealerId;
    }

    public String getFollowUpLevel() {
        return FollowUpLevel;
    }

    public void setFollowUpLevel(String FollowUpLevel) {
        this.FollowUpLevel = FollowUpLevel;
    }

    public int getRecommendDay() {
        return RecommendDay;
    }

    public void setRecommendDay(int RecommendDay) {
        this.RecommendDay = RecommendDay;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String GroupId) {
        this.GroupId = GroupId;
    }

    public String getLevelId() {
        return LevelId;
    }

    public void setLevelId(String LevelId) {
        this.LevelId = LevelId;
    }

    public String getExplain() {
        return Explain;
    }

    public void setExplain(String explain) {
        Explain = explain;
    }
}
