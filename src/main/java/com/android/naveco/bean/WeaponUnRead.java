/*
 * Carries one public flag with no methods; it defaults to false.
 */
package com.android.naveco.bean;

public class WeaponUnRead {
    /**
     * 有无军情未读
     */
    public boolean ArsenalMark;
}
