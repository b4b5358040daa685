/*
 * Response envelope holding an entity object, an integer code and a message, parsed from JSON with
 * Gson as a single object or as a list.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WaitBindNumBean {

    /**
     * Entity : {}
     * Code : 20000
     * Msg : null
     */

    private EntityBean Entity;
    private int Code;
    /**
     * As an Object, Gson fills it with a String, number, map or list according to the JSON value,
     * or leaves it null.
     */
    private Object Msg;

    public static WaitBindNumBean objectFromData(String str) {

        return new Gson().fromJson(str, WaitBindNumBean.class);
    }

    public static List<WaitBindNumBean> arrayWaitBindNumBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<WaitBindNumBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public EntityBean getEntity() {
        return Entity;
    }

    public void setEntity(EntityBean Entity) {
        this.Entity = Entity;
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

    /**
     * Declares no fields, so Gson drops every key inside Entity; the field ends up either null or
     * an empty instance.
     */
    public static class EntityBean {
    }
}
