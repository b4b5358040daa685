/*
 * Holds one image URL string, read and written through a plain getter and setter.
 */
package com.android.naveco.bean;

public class AdImgInfo {

    private String ImageUrl;

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }
}
