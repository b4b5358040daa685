/*
 * Row with Name, Count and Rate held as strings, plus an int WarType.
 */
package com.android.naveco.bean;

public class HomeFormInfo {

    public String Name;
    public String Count;
    public String Rate;
    public int WarType;
}
