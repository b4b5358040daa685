package com.android.zjctools.glide;

import android.app.Activity;

import com.android.zjctools.pick.ZPicker;

public class ZIMManager {

    /** Picks one image; the result arrives for ZPicker.REQUEST_CODE. */
    public static void showSinglePicker(Activity activity) {
        ZPicker.getInstance().pick(activity, null, 1);
    }
}
