package com.android.naveco.ui.widet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Volume meter of 7 bars stacked bottom up; setLevel(n) lights the lowest n.
 */
public class AudioRecordMicView extends View {
    private static final int MAX_LEVEL = 7;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLevel;

    public AudioRecordMicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        mLevel = Math.min(level, MAX_LEVEL);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bar = getHeight() / (MAX_LEVEL * 2f - 1);
        for (int i = 0; i < MAX_LEVEL; i++) {
            mPaint.setColor(i < mLevel ? Color.WHITE : 0x44FFFFFF);
            // Bars widen towards the top.
            float w = getWidth() * (i + 3) / (MAX_LEVEL + 2f);
            float bottom = getHeight() - i * 2 * bar;
            canvas.drawRect((getWidth() - w) / 2, bottom - bar, (getWidth() + w) / 2, bottom, mPaint);
        }
    }
}
