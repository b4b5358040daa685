/*
 * Builds SpannableStrings with one foreground color applied to part of a text, chosen either by an
 * index range or by matching substrings. When nothing can be colored, each overload returns the
 * text without a span instead of failing.
 */
package com.android.naveco.utils;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.android.naveco.R;

public class SpanStringUtils {

    /**
     * Looks up the app's main color resource and passes it to the index-range overload, so callers
     * with only a Context get the default highlight.
     */
    public static SpannableString getSpanString(Context context, String allString, int start, int end) {
        return getSpanString(context.getResources().getColor(R.color.main_color), allString, start, end);
    }

    /**
     * 设置特定字符串颜色
     *
     * @param allString 原字符串
     * @param start     开始截取的下标
     * @param end       结束的下标
     */
    public static SpannableString getSpanString(int color, String allString, int start, int end) {
        // An end past the text's length returns the whole text uncolored. For example, "abc" with
        // end 5 gets no span, while start 1 and end 3 colors "bc".
        if (TextUtils.isEmpty(allString)||allString.length()<end){
            return new SpannableString(allString);
        }
        SpannableString spannableString = new SpannableString(allString);
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * A call with exactly one search string binds here rather than to the varargs overload,
     * because Java prefers the non-varargs match.
     */
    public static SpannableString getSpanString(int color, String allString, String colorString) {
        if (TextUtils.isEmpty(allString)||!allString.contains(colorString)){
            return new SpannableString(allString);
        }
        // Only the first occurrence is colored: in "a-b-a" with "a", only index 0 to 1 gets the
        // span.
        int colorStart = allString.indexOf(colorString);

        SpannableString spannableString = new SpannableString(allString);
        spannableString.setSpan(new ForegroundColorSpan(color), colorStart, colorStart + colorString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString getSpanString(int color, String allString, String... colorStrings) {
        if (TextUtils.isEmpty(allString)||colorStrings==null||colorStrings.length==0){
            return new SpannableString(allString);
        }
        SpannableString spannableString = new SpannableString(allString);
        // Each non-empty string colors its own first match, so overlapping strings produce
        // overlapping spans of the same color.
        for (int i=0;i<colorStrings.length;i++){
            if (TextUtils.isEmpty(colorStrings[i]))continue;
            int colorStart = allString.indexOf(colorStrings[i]);
            // skip strings that do not occur in allString
            if (colorStart < 0)continue;

            spannableString.setSpan(new ForegroundColorSpan(color),
                    colorStart,
                    colorStart + colorStrings[i].length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }


}
