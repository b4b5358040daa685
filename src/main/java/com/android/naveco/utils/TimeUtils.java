package com.android.naveco.utils;

/**
 * Time stamp formatting in the slash form the screens show.
 */
public class TimeUtils {

    public static String timeStampToStringWithOutHMS(long time) {
        return DateTimeUtils.long2strDate("yyyy/MM/dd", time);
    }

    public static String timeStampToStringWithHMS(long time) {
        return DateTimeUtils.long2strDate("yyyy/MM/dd HH:mm:ss", time);
    }

    public static String timeStampToHMSString(long time) {
        return DateTimeUtils.long2strDate("yyyy-MM-dd HH:mm:ss", time);
    }

    /**
     * Parses a date shown by timeStampToStringWithOutHMS back to millis.
     */
    public static long getMillisByStr(String date) {
        return DateTimeUtils.strDate2Long("yyyy/MM/dd", date);
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static int getCurrentYear() {
        return DateTimeUtils.currentYear();
    }
}
