// Stand-in for haibin CalendarView's Calendar: one date; its toString() ("yyyyMMdd") keys the scheme map; written for this project.
package com.haibin.calendarview;

public class Calendar {

    private int year, month, day;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    static String key(int year, int month, int day) {
        return String.format(java.util.Locale.US, "%04d%02d%02d", year, month, day);
    }

    @Override
    public String toString() {
        return key(year, month, day);
    }
}
