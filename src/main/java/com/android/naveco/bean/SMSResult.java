/*
 * Wraps a response that Gson fills from JSON: a numeric Code, a Msg of any JSON shape, and an
 * Entity list of SMSGroup. Parsing one result also builds each group and the templates inside it.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SMSResult {

    private int Code;
    /**
     * Msg is declared as Object, so Gson stores a string, number, boolean, list or map, depending
     * on the JSON value it finds.
     */
    private Object Msg;
    private List<SMSGroup> Entity;

    public static SMSResult objectFromData(String str) {

        return new Gson().fromJson(str, SMSResult.class);
    }

    public static List<SMSResult> arraySMSResultFromData(String str) {

        Type listType = new TypeToken<ArrayList<SMSResult>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public Object getMsg() {
        return Msg;
    }

    public void setMsg(Object Msg) {
        this.Msg = Msg;
    }

    public List<SMSGroup> getEntity() {
        return Entity;
    }

    public void setEntity(List<SMSGroup> Entity) {
        this.Entity = Entity;
    }

}
