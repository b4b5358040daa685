/*
 * Holds an id-and-name pair for a defeat reason.
 */
package com.android.naveco.bean;

public class DefeatReasonInfo {
    public int Id;
    public String Name;
}
