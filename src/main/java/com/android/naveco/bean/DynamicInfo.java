/*
 * Holds a posted item: its text, a subtitle, an id and a list of material paths. There is no
 * parsing here, so it is filled by whatever constructs it.
 */
package com.android.naveco.bean;

import java.util.ArrayList;

public class DynamicInfo {

	private ArrayList<String> PicList; // 素材列表
	private String DyContent; // 说说内容
	private int Id;
	private String SubTitle;

	public String getSubTitle() {
		return SubTitle;
	}

	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public ArrayList<String> getPicList() {
		return PicList;
	}

	public int getId() {
		return Id;
	}

	public String getDyContent() {
		return DyContent;
	}

	public void setPicList(ArrayList<String> picList) {
		PicList = picList;
	}

	public void setId(int id) {
		Id = id;
	}

	public void setDyContent(String dyContent) {
		DyContent = dyContent;
	}
}
