// Stand-in for SmartRefreshLayout 1.0: wraps one content view; a pull down at its top refreshes, a
// pull up at its bottom loads more, with a spinner in the uncovered gap; written for this project.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true, enableLoadmore = true, busy;
    private int pullDir; // 1: pulling down, -1: pulling up, 0: not pulling
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private final float trigger = 60 * getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY, offset; // offset > 0: pulled down, < 0: pulled up
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(trigger / 20);
        paint.setColor(0xFF999999);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    @Override
    public void finishRefresh(int delayed) {
        // Either finish method ends whatever pull is busy. In the library, finishRefresh acts only
        // while the layout is refreshing, and finishLoadmore acts only while it is loading more.
        postDelayed(this::finish, delayed);
    }

    @Override
    public void finishLoadmore(int delayed) {
        postDelayed(this::finish, delayed);
    }

    private void finish() {
        busy = false;
        animateTo(0);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
        if (getChildCount() > 0) {
            getChildAt(0).measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            View c = getChildAt(0);
            c.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + c.getMeasuredWidth(), getPaddingTop() + c.getMeasuredHeight());
        }
    }

    /** Whether a drag of dy may pull the content: down at its top to refresh, up at its bottom to load more. */
    private boolean canPull(float dy) {
        if (busy || getChildCount() == 0) return false;
        View c = getChildAt(0);
        // Without a listener this stub refuses the pull. The library still lets it refresh or load
        // more, and with no listener it finishes by itself after a few seconds.
        return dy > 0 ? enableRefresh && refreshListener != null && !c.canScrollVertically(-1)
                : enableLoadmore && loadmoreListener != null && !c.canScrollVertically(1);
    }

    /** Starts a pull once the finger has moved past the slop in a direction that may pull. */
    private boolean startPull(float y) {
        float dy = y - downY;
        if (pullDir == 0 && Math.abs(dy) > touchSlop && canPull(dy)) {
            pullDir = dy > 0 ? 1 : -1;
            downY = y;
            if (animator != null) animator.cancel();
        }
        return pullDir != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pullDir = 0;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startPull(ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && startPull(ev.getY())) {
            // half the finger's travel, never past the start into the other direction
            setOffset(pullDir * Math.max(0, pullDir * (ev.getY() - downY) / 2));
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pullDir != 0) {
            release();
            pullDir = 0;
        }
        return true;
    }

    private void release() {
        if (Math.abs(offset) < trigger) {
            animateTo(0);
            return;
        }
        boolean down = offset > 0;
        busy = true;
        animateTo(down ? trigger : -trigger);
        if (down) refreshListener.onRefresh(this);
        else loadmoreListener.onLoadmore(this);
    }

    private void animateTo(float target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(offset, target).setDuration(250);
        animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        if (getChildCount() > 0) getChildAt(0).setTranslationY(value);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (offset == 0) return;
        // The state is drawn as one grey arc in the uncovered gap. The library shows header and
        // footer views there instead.
        float r = trigger / 5, cx = getWidth() / 2f, cy = offset > 0 ? offset / 2 : getHeight() + offset / 2;
        float start = busy ? (System.currentTimeMillis() % 1000) * 0.36f : 0;
        float sweep = busy ? 270 : 300 * Math.min(1, Math.abs(offset) / trigger);
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, start - 90, sweep, false, paint);
        if (busy) postInvalidateOnAnimation();
    }
}
