/*
 * Splits flow entries into two lists, those built today and those followed up today.
 */
package com.android.naveco.bean;

import java.util.ArrayList;

public class CustomerFlowResult {
	public ArrayList<CustomerFlowInfo> TodayBuild;//当日新建数据
	public ArrayList<CustomerFlowInfo> TodayFollowUp;//当日跟进数据
	

}
