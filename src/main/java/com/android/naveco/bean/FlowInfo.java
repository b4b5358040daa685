/*
 * Maps one customer-flow record from JSON through Gson: arrival time, customer id, channel, level,
 * final status, follow-up id, car type name and demand. Gson fills the private fields by name, so
 * JSON keys must use these spellings. Gender is typed Object, and its Java type depends on the
 * JSON value.
 */
package com.android.naveco.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FlowInfo {

	private int Id;
	/**
	 * A primitive long, so it is 0 when the key is missing.
	 */
	private long InTime;
	private String CustomerId;
	private String ReceiveType; // 获取客户渠道
	private String FlowLevel; //客户级别
	private String Sayc;
	private int FlowStatus; //最终状态
	private String FollowUpId; // 跟进编号
	private String CarTypeName;// 车型名称
	private String CustomerDemand; //客户需求

	private String FullName;
	/**
	 * Gson makes a number into Double (1 becomes 1.0), a string into String and null into null.
	 * Callers must check the type before use.
	 */
	private Object Gender;
	

	public static FlowInfo objectFromData(String str) {

		return new Gson().fromJson(str, FlowInfo.class);
	}

	/**
	 * Parses a JSON array into FlowInfo items, with the TypeToken keeping the element type. Null
	 * or empty input returns null.
	 */
	public static List<FlowInfo> arrayEntityBeanFromData(String str) {

		Type listType = new TypeToken<ArrayList<FlowInfo>>() {
		}.getType();

		return new Gson().fromJson(str, listType);
	}

	public int getId() {
		return Id;
	}

	public void setId(int Id) {
		this.Id = Id;
	}

	public long getInTime() {
		return InTime;
	}

	public void setInTime(long inTime) {
		InTime = inTime;
	}

	public String getCustomerId() {
		return CustomerId;
	}

	public void setCustomerId(String customerId) {
		CustomerId = customerId;
	}

	public String getReceiveType() {
		return ReceiveType;
	}

	public void setReceiveType(String receiveType) {
		ReceiveType = receiveType;
	}

	public String getFlowLevel() {
		return FlowLevel;
	}

	public void setFlowLevel(String flowLevel) {
		FlowLevel = flowLevel;
	}

	public String getSayc() {
		return Sayc;
	}

	public void setSayc(String Sayc) {
		this.Sayc = Sayc;
	}

	public int getFlowStatus() {
		return FlowStatus;
	}

	public void setFlowStatus(int flowStatus) {
		FlowStatus = flowStatus;
	}

	public String getFollowUpId() {
		return FollowUpId;
	}

	public void setFollowUpId(String followUpId) {
		FollowUpId = followUpId;
	}

	public String getCarTypeName() {
		return CarTypeName;
	}

	public void setCarTypeName(String carTypeName) {
		CarTypeName = carTypeName;
	}

	public String getCustomerDemand() {
		return CustomerDemand;
	}

	public void setCustomerDemand(String customerDemand) {
		CustomerDemand = customerDemand;
	}

	public String getFullName() {
		return FullName;
	}

	public void setFullName(String fullName) {
		FullName = fullName;
	}

	public Object getGender() {
		return Gender;
	}

	public void setGender(Object Gender) {
		this.Gender = Gender;
	}

}
