/*
 * Login response parsed by Gson into Code, Msg and a nested UserInfo in Entity, which stays null
 * when the JSON has no Entity object. A missing Code key leaves 0, so an absent code cannot be
 * told apart from a 0.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LoginResult {


    private UserInfo Entity;

    private int Code;
    private String Msg;


    public static LoginResult objectFromData(String str) {

        return new Gson().fromJson(str, LoginResult.class);
    }

    public static List<LoginResult> arrayLoginResultBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<LoginResult>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public UserInfo getEntity() {
        return Entity;
    }

    public void setEntity(UserInfo Entity) {
        this.Entity = Entity;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

}
