package com.android.naveco.bean;

import com.google.gson.Gson;

/**
 * The reply envelope {Code, Msg, Entity}; T is the Entity's type.
 */
public class CommonResult<T> {

    public int Code;
    public String Msg;
    private T Entity;

    public static CommonResult objectFromData(String str) {

        return new Gson().fromJson(str, CommonResult.class);
    }

    public T getEntity() {
        return Entity;
    }
}
