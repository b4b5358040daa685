package com.android.naveco.utils;

/**
 * Splits a dictated "name + phone" sentence.
 */
public class StringFormatUtils {

    /**
     * All digits of the text joined, so "138 1234-5678" gives 13812345678.
     */
    public static String getSerialPhone(String text) {
        return text.replaceAll("\\D", "");
    }

    public static boolean isAccuracyPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /**
     * The text without digits, punctuation and spaces.
     */
    public static String getSerialName(String text) {
        return text.replaceAll("[^\\u4e00-\\u9fa5a-zA-Z]", "");
    }
}
