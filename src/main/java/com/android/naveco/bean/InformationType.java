/*
 * Response envelope parsed with Gson, holding an int Code, a Msg and an Entity list of
 * WeaponTypeInfo; arrayInformationTypeFromData reads a JSON array of such envelopes.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class InformationType {

    private int Code;
    /**
     * Msg is typed Object, so Gson fills it with whatever arrives: a String, a Double for numbers,
     * a Boolean, a LinkedTreeMap or a List.
     */
    private Object Msg;
    private List<WeaponTypeInfo> Entity;


    public static InformationType objectFromData(String str) {

        return new Gson().fromJson(str, InformationType.class);
    }

    public static List<InformationType> arrayInformationTypeFromData(String str) {

        Type listType = new TypeToken<ArrayList<InformationType>>() {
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

    public List<WeaponTypeInfo> getEntity() {
        return Entity;
    }

    public void setEntity(List<WeaponTypeInfo> Entity) {
        this.Entity = Entity;
    }

}
