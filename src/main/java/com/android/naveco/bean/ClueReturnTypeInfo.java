/*
 * One Value and Name pair, such as Value 1 with its label, taken from a return-type list.
 */
package com.android.naveco.bean;

public class ClueReturnTypeInfo {

    /**
     * Value : 1
     * Name : 5天未联系
     */

    public int Value;
    public String Name;
}
