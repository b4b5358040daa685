package com.android.zjctools.pick;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.zjctools.pick.bean.ZPictureBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Image picking: pick() starts ZPickerActivity for REQUEST_CODE; on RESULT_OK getResultData() is
 * the kept selection followed by the new pictures (path = a readable copy), max in all.
 */
public class ZPicker {
    public static final int REQUEST_CODE = 10000;
    private static final ZPicker INSTANCE = new ZPicker();
    int mMax;
    List<ZPictureBean> mResult = new ArrayList<>();

    public static ZPicker getInstance() {
        return INSTANCE;
    }

    /** selected may be null or hold the grid's empty "add" cell, which is dropped. */
    public void pick(Activity activity, List<ZPictureBean> selected, int max) {
        mMax = max;
        mResult = new ArrayList<>();
        if (selected != null) {
            for (ZPictureBean bean : selected) {
                if (!TextUtils.isEmpty(bean.path) || !TextUtils.isEmpty(bean.url)) mResult.add(bean);
            }
        }
        activity.startActivityForResult(new Intent(activity, ZPickerActivity.class), REQUEST_CODE);
    }

    public List<ZPictureBean> getResultData() {
        return mResult;
    }
}
