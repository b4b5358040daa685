/*
 * Carries a feedback text and the list of image paths sent with it.
 */
package com.android.naveco.bean;

import java.util.ArrayList;

public class FeedBackBean {
	public String Opion;// 反馈意见
	public ArrayList<String> ImageUrl;// 反馈图片路径
	
}
