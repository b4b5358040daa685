/*
 * Holds one customer entry of a flow list, with remind and creation times kept as boxed Long so
 * that a missing value stays null.
 */
package com.android.naveco.bean;

import java.util.List;

public class CustomerFlowInfo {

	public boolean isBuild;

	public String FirstIntentionCarType;// 意向车型

	public String LinkmanName;// 联系人姓名

	public byte LinkmanGender;// 性别

	public String RemindId;
	/**
	 * Boxed, so unboxing it into a long throws NullPointerException when the key was absent.
	 */
	public Long RemindTime;

	public String CustomerId;
	public String CustomerName;
	public int CustomerStatus;
	public String CustomerLevel;
	public Long CreateTime;
	public List<String> DerivedDemand;
}
