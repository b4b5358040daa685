/*
 * Supplies layout params for items added to a radio group used as a flow layout, so each item
 * wraps its content.
 */
package com.android.naveco.utils;

import android.view.ViewGroup;
import android.widget.RadioGroup;

/**
 * Describe : 流式布局的工具类
 */
public class FlowRadioGroupUtils {
    /**
     * 流式布局item的布局参数，宽高均为包裹内容
     *
     * @return 间距控制的父类
     */
    public static ViewGroup.MarginLayoutParams getLayoutParams() {
        ViewGroup.MarginLayoutParams layoutParams;
        // Built as RadioGroup.LayoutParams, so margins set on the returned object apply when the
        // item is added to a RadioGroup.
        layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return layoutParams;
    }
}
