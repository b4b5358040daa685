package com.android.naveco.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Months are 1 to 12.
 */
public class DateTimeUtils {

    public static String currentDate() {
        return long2strDate("yyyy-MM-dd", System.currentTimeMillis());
    }

    public static int currentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int currentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int currentDateNum() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getYear() {
        return currentYear();
    }

    public static int getDayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Start of the given day, local time.
     */
    public static long getMillsByYearMonthDay(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day);
        return cal.getTimeInMillis();
    }

    public static String long2strDate(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Returns 0 when the text does not match the pattern.
     */
    public static long strDate2Long(String pattern, String date) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Pads a date like 2020-3-7 to 2020-03-07.
     */
    public static String formatDateString(String date) {
        return long2strDate("yyyy-MM-dd", strDate2Long("yyyy-MM-dd", date));
    }
}
