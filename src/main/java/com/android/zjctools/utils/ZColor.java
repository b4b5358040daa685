/*
 * Turns a colour resource id into its colour int using the app-wide context from ZTools.
 */
package com.android.zjctools.utils;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.android.zjctools.ZTools;

public class ZColor {
    public static int byRes(@ColorRes int id) {
        return ContextCompat.getColor(ZTools.getContext(), id);
    }
}
