/*
 * Post payload with an IsTop int, text content and a PicList of UploadPhotoBean.
 */
package com.android.naveco.bean;

import java.util.List;

public class PublishBean {

    public int IsTop;
    public String  DynamicContent;
    public List<UploadPhotoBean> PicList;
}
