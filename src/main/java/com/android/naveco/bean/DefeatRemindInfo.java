/*
 * Holds a defeat record: the chosen reason, free text for another reason, a summary and the remind
 * id.
 */
package com.android.naveco.bean;

public class DefeatRemindInfo {
	public DefeatReasonInfo DefeatReason;
	public String DefeatReasonOtherDescribe;
	public String DefeatSummary;
	public String RemindId;
}
