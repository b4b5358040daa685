/*
 * A recipient that also carries CustomerPhone, beside the Phone it inherits.
 */
package com.android.naveco.bean;

/**
 * 购车人作为接收人，记录里存其客户电话
 */
public class SMSReceiveBuyerBean extends SMSReceiveBean {

    private String CustomerPhone;

    public String getCustomerPhone() {
        return CustomerPhone;
    }
}
