/*
 * Carries the updated status, level and next remind time of one customer after a follow-up.
 */
package com.android.naveco.bean;

/**
 * 跟进更新事件
 */
public class FollowEventBean {

    public String CustomerId;

    public int CustomerStatus;

    public String CustomerLevel;

    /**
     * Set to 0 explicitly, which is also the default for a long.
     */
    public long NextRemindTime = 0;

}
