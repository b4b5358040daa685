/*
 * Holds a tag's numeric id, its name, and a thumbs-up value kept as a string.
 */
package com.android.naveco.bean;

public class TagInfo {
    public int Id;
    public String Name;
    public String ThumbUps;
}
