/*
 * Small text helpers that look up a string resource through the ZTools context and treat null or
 * zero-length text as empty.
 */
package com.android.zjctools.utils;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.android.zjctools.ZTools;

public class ZStr {
    public static String byRes(@StringRes int id) {
        return ZTools.getContext().getString(id);
    }

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }
}
