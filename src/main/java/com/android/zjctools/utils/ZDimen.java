/*
 * Converts dp and sp to pixels and reports the screen width, all from the display metrics of the
 * ZTools context.
 */
package com.android.zjctools.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.android.zjctools.ZTools;

public class ZDimen {
    public static int dp2px(int dp) {
        // Adding 0.5 before the cast rounds to nearest: 2 dp at density 1.75 is 3.5 px, which
        // becomes 4.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()) + 0.5f);
    }

    public static int sp2px(int sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()) + 0.5f);
    }

    /** Screen width in px. */
    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    private static DisplayMetrics metrics() {
        return ZTools.getContext().getResources().getDisplayMetrics();
    }
}
