/*
 * Holds one calendar cell's day text and its monthType, which starts at 1.
 */
package com.android.naveco.bean;

public class CalenderBean{
        /**
         * monthType
         * {0:上个月，1：本月，2：下个月}
         */
        public int monthType = 1;

        public String day;


}
