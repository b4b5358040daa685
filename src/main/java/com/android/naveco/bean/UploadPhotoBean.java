/*
 * Holds one photo to upload: Name starts as an empty string and Path as null.
 */
package com.android.naveco.bean;

public class UploadPhotoBean {
    public String Name = "";
    public String Path;
}
