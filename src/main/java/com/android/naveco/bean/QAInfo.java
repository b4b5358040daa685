/*
 * Question and answer entry parsed by Gson from one object or a JSON array, with RankId, TypeId
 * and QAId numbers and a CreateTime kept as a String. Missing int keys leave RankId, TypeId and
 * QAId at 0.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QAInfo {

    private String Question;
    /**
     * Answer is typed Object, so Gson stores whatever JSON value arrives, such as a String, a
     * Double, a LinkedTreeMap or null; callers must check its type before casting.
     */
    private Object Answer;
    private int RankId;
    private int TypeId;
    private int QAId;
    private String CreateTime;

    public static QAInfo objectFromData(String str) {

        return new Gson().fromJson(str, QAInfo.class);
    }

    public static List<QAInfo> arrayQAInfoFromData(String str) {

        Type listType = new TypeToken<ArrayList<QAInfo>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String Question) {
        this.Question = Question;
    }

    public Object getAnswer() {
        return Answer;
    }

    public void setAnswer(Object Answer) {
        this.Answer = Answer;
    }

    public int getRankId() {
        return RankId;
    }

    public void setRankId(int RankId) {
        this.RankId = RankId;
    }

    public int getTypeId() {
        return TypeId;
    }

    public void setTypeId(int TypeId) {
        this.TypeId = TypeId;
    }

    public int getQAId() {
        return QAId;
    }

    public void setQAId(int QAId) {
        this.QAId = QAId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }
}
