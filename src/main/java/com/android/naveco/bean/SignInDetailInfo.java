/*
 * Holds a sign-in summary that Gson parses from JSON: two counters, a flag for today stored as an
 * int, and a list of date strings. The class only parses and exposes these values; it checks none
 * of them.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SignInDetailInfo {

    private int sum;
    private int number;
    /**
     * The flag is an int, so callers compare it with numbers. A JSON boolean in this key would
     * make Gson parsing fail.
     */
    private int IsTodaySignIn;
    private ArrayList<String> SigninDateList;

    public static SignInDetailInfo objectFromData(String str) {

        return new Gson().fromJson(str, SignInDetailInfo.class);
    }

    public static List<SignInDetailInfo> arraySignInDetailInfoFromData(String str) {

        Type listType = new TypeToken<ArrayList<SignInDetailInfo>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getIsTodaySignIn() {
        return IsTodaySignIn;
    }

    public void setIsTodaySignIn(int IsTodaySignIn) {
        this.IsTodaySignIn = IsTodaySignIn;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by the caller show up in
     * this object.
     */
    public ArrayList<String> getSigninDateList() {
        return SigninDateList;
    }

    public void setSigninDateList(ArrayList<String> SigninDateList) {
        this.SigninDateList = SigninDateList;
    }

}
