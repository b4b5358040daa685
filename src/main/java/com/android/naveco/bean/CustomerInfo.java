/*
 * Holds one customer row for a list screen. It is Serializable, so it can be passed through Java
 * serialization, for example inside a Bundle.
 */
package com.android.naveco.bean;

import java.io.Serializable;

public class CustomerInfo implements Serializable{

	public String PhoneNumber;// 手机号码

	public String LinkmanName;// 联系人

	public int LinkmanGender;// 性别

	public int BuyCarNum;

	public boolean IsStar = false;

	public String FirstIntentionCarType;// 第一意向车型

	public String CustomerProfession;// 职业

	public int CustomerStatus;//客户状态

	public long NextRemindTime;//下次跟进时间

	public String CustomerLevel;//跟进级别

	public String CustomerName;//客户名称

	public String CustomerId;
	
	/**
	 * Selection state, serialized along with the data because it is not transient.
	 */
	public boolean isSelect;

}
