/*
 * Pairs a nested CustomerInfo with the id and name of a user.
 */
package com.android.naveco.bean;

public class CustomerCheckPhotoInfo {

    public CustomerInfo Customer;
    public String UserId;
    public String UserName;


}
