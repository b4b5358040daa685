/*
 * Holds two int switches, CardEnable and AppletEnable, both 0 until set.
 */
package com.android.naveco.bean;

public class PowerInfo {
    /**
     * 卡牌
     */
    public int CardEnable;
    /**
     * 小程序
     */
    public int AppletEnable;

}
