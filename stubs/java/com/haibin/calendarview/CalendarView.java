// Stand-in for haibin CalendarView: a month grid (weeks from Sunday, neighbouring months' days in
// grey) with scheme dates filled and the selected day ringed; a horizontal swipe turns the month
// while month scrolling is on; written for this project.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends FrameLayout {

    private static final String WEEK = "日一二三四五六";
    private static final int ACCENT = 0xFF2F80ED;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private int year, month, selYear, selMonth, selDay; // month shown; selected date
    private boolean monthScrollable = true;
    private float downX;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        scrollToCalendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH), false);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        setWillNotDraw(false);
    }

    public void setMonthViewScrollable(boolean scrollable) {
        monthScrollable = scrollable;
    }

    /** This calendar has only the month view: there is no week view to scroll. */
    public void setWeekViewScrollable(boolean scrollable) {
    }

    /** Shows the month of the date and selects it (without animation). */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        selYear = this.year = year;
        selMonth = this.month = month;
        selDay = day;
        requestLayout();
        invalidate();
    }

    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        schemes.putAll(map);
        invalidate();
    }

    /** Weekday (0 = Sunday) of the month's first day, and the month's length. */
    private int[] monthShape(int y, int m) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        return new int[]{c.get(java.util.Calendar.DAY_OF_WEEK) - 1, c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)};
    }

    private int rows() {
        int[] s = monthShape(year, month);
        return (s[0] + s[1] + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int want = (int) (dp * (36 + 48 * rows()));
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(resolveSize(want, heightSpec), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bar = 36 * dp, w = getWidth() / 7f, h = (getHeight() - bar) / rows(), r = Math.min(w, h) * 0.4f;
        float textDy = -(paint.descent() + paint.ascent()) / 2;
        paint.setColor(0xFF666666);
        for (int i = 0; i < 7; i++) canvas.drawText(WEEK.substring(i, i + 1), w * (i + 0.5f), bar / 2 + textDy, paint);
        int[] shape = monthShape(year, month);
        int prevLen = monthShape(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1)[1];
        for (int cell = 0; cell < rows() * 7; cell++) {
            int d = cell - shape[0] + 1, y = year, m = month;
            if (d < 1) {
                d += prevLen;
                m--;
            } else if (d > shape[1]) {
                d -= shape[1];
                m++;
            }
            if (m < 1) { m = 12; y--; }
            if (m > 12) { m = 1; y++; }
            float cx = w * (cell % 7 + 0.5f), cy = bar + h * (cell / 7 + 0.5f);
            boolean scheme = schemes.containsKey(Calendar.key(y, m, d));
            if (scheme) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(m == month ? ACCENT : 0x802F80ED);
                canvas.drawCircle(cx, cy, r, paint);
            }
            if (y == selYear && m == selMonth && d == selDay) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp);
                paint.setColor(ACCENT);
                canvas.drawCircle(cx, cy, r, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(scheme ? 0xFFFFFFFF : m == month ? 0xFF333333 : 0xFFBBBBBB);
            canvas.drawText(String.valueOf(d), cx, cy + textDy, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!monthScrollable) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
        // A tap on a day selects nothing in this stub, unlike haibin CalendarView, where clicking
        // a date selects it; here only a swipe wider than a quarter of the view's width does
        // anything, turning the shown month.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(ev.getX() - downX) > getWidth() / 4f) {
            month += ev.getX() < downX ? 1 : -1;
            if (month > 12) { month = 1; year++; }
            if (month < 1) { month = 12; year--; }
            requestLayout();
            invalidate();
        }
        return true;
    }
}
