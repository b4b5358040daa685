package com.android.naveco.ui.widet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.naveco.R;

/**
 * Three sine waves that roll while animating and lie flat when stopped.
 */
public class WaveLineView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean mRunning;
    private float mPhase;

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
        mPaint.setColor(ContextCompat.getColor(context, R.color.colorMain));
    }

    public void startAnim() {
        mRunning = true;
        invalidate();
    }

    public void stopAnim() {
        mRunning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getHeight() / 2f;
        float amplitude = mRunning ? mid * 0.8f : 0;
        for (int k = 0; k < 3; k++) {
            mPath.reset();
            for (int x = 0; x <= getWidth(); x += 4) {
                double t = (double) x / getWidth();
                // The envelope sin(PI t) pins both ends to the middle line.
                float y = mid + (float) (amplitude * (1 - k * 0.3) * Math.sin(Math.PI * t) * Math.sin(4 * Math.PI * t + mPhase + k));
                if (x == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            mPaint.setAlpha(255 - k * 80);
            canvas.drawPath(mPath, mPaint);
        }
        if (mRunning) {
            mPhase -= 0.15f;
            postInvalidateOnAnimation();
        }
    }
}
