package com.android.zjctools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A spacer as tall as the status bar, for layouts drawn under a transparent status bar. */
public class ZStatusBarHeightView extends View {
    private final int mHeight;

    public ZStatusBarHeightView(Context context) {
        this(context, null);
    }

    public ZStatusBarHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        mHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mHeight);
    }
}
