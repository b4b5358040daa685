// Stand-in for LoopView: a wheel of strings showing a few rows with the centre one highlighted;
// dragged or flung, it snaps to an item and reports it; written for this project.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    private static final int VISIBLE = 7;
    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final OverScroller scroller;
    private final float itemHeight;
    private VelocityTracker velocity;
    private OnItemSelectedListener listener;
    private boolean loop = true, touching;
    private float offset, lastY; // offset / itemHeight = index at the centre
    private int reported;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        textPaint.setTextSize(16 * sp);
        textPaint.setColor(0xFFAFAFAF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.set(textPaint);
        centerPaint.setTextSize(17 * sp);
        centerPaint.setColor(0xFF313131);
        linePaint.setColor(0xFFD5D5D5);
        itemHeight = 40 * sp;
        scroller = new OverScroller(context);
    }

    public void setNotLoop() {
        loop = false;
        offset = itemHeight * getSelectedItem();
        invalidate();
    }

    /** Shows new items with the first one selected. */
    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        scroller.forceFinished(true);
        offset = 0;
        reported = 0;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedItem() {
        int n = items.size();
        if (n == 0) return 0;
        int i = Math.round(offset / itemHeight);
        return loop ? (i % n + n) % n : Math.max(0, Math.min(n - 1, i));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                resolveSize((int) (itemHeight * VISIBLE), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = items.size();
        float cy = getHeight() / 2f, cx = getWidth() / 2f;
        canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, linePaint);
        canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, linePaint);
        if (n == 0) return;
        int center = Math.round(offset / itemHeight), rows = (int) (getHeight() / itemHeight / 2) + 1;
        for (int i = center - rows; i <= center + rows; i++) {
            if (!loop && (i < 0 || i >= n)) continue;
            Paint p = i == center ? centerPaint : textPaint;
            // Rows are drawn flat and evenly spaced. The library draws them on a curved wheel,
            // with the rows shrinking toward the top and bottom.
            float y = cy + i * itemHeight - offset - (p.descent() + p.ascent()) / 2;
            canvas.drawText(items.get((i % n + n) % n), cx, y, p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocity == null) velocity = VelocityTracker.obtain();
        velocity.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                touching = true;
                lastY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset = clamp(offset + lastY - ev.getY());
                lastY = ev.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                velocity.computeCurrentVelocity(1000);
                int max = loop ? Integer.MAX_VALUE / 2 : (int) (itemHeight * (items.size() - 1));
                scroller.fling(0, (int) offset, 0, (int) -velocity.getYVelocity(), 0, 0, loop ? -max : 0, Math.max(0, max));
                velocity.recycle();
                velocity = null;
                postInvalidateOnAnimation();
                break;
        }
        return true;
    }

    private float clamp(float value) {
        return loop ? value : Math.max(0, Math.min(itemHeight * (items.size() - 1), value));
    }

    /** Runs the fling, then snaps to the nearest item and reports it when it changed. */
    @Override
    public void computeScroll() {
        if (touching) return;
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            postInvalidateOnAnimation();
            return;
        }
        float target = Math.round(offset / itemHeight) * itemHeight;
        if (Math.abs(target - offset) >= 1) {
            scroller.startScroll(0, (int) offset, 0, Math.round(target - offset), 200);
            postInvalidateOnAnimation();
            return;
        }
        offset = target;
        int selected = getSelectedItem();
        if (selected != reported) {
            reported = selected;
            if (listener != null) listener.onItemSelected(selected);
        }
    }
}
