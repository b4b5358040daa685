/*
 * Response holding only Code and Msg; Gson ignores any other keys, including Entity.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;

public class NoEntityResult {


    public static NoEntityResult objectFromData(String str) {

        return new Gson().fromJson(str, NoEntityResult.class);
    }

    public int Code;
    public String Msg;

}
