/*
 * Finds the Chinese characters in a text, using the basic CJK range U+4E00 to U+9FA5, counts them
 * and checks whether a list holds at least ten distinct ones.
 */
package com.android.naveco.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Each match is a single character, so find() steps through the text one Chinese character at
     * a time.
     */
    private static final Pattern CN = Pattern.compile("[\\u4e00-\\u9fa5]");

    /**
     * Repeats count: "好好" gives 2.
     */
    public static int getCNCounts(String text) {
        return getCNLists(text).size();
    }

    /**
     * Each Chinese character of the text, in order, repeats included.
     */
    public static List<String> getCNLists(String text) {
        List<String> list = new ArrayList<>();
        Matcher matcher = CN.matcher(text);
        while (matcher.find()) {
            list.add(matcher.group());
        }
        return list;
    }

    /**
     * Duplicates collapse in the set, so ten copies of one character give false.
     */
    public static boolean isHasTenDifferentCounts(List<String> list) {
        return new HashSet<>(list).size() >= 10;
    }
}
