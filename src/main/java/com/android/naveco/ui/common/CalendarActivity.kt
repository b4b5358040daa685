/*
 * A calendar screen that tracks a chosen day or day range in start and end, shows it as text and
 * returns it through setResult. The two companion builders put the extras that initUI reads;
 * initUI sets the bounds, seeds the selection and wires the date listener, while onConfirm turns
 * the selection into the result. dayOf snaps any time to local midnight, so every value stored in
 * start and end is a day's first millisecond.
 */
package com.android.naveco.ui.common

import android.content.Context
import android.content.Intent
import android.view.View
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.utils.TimeUtils
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZToast
import kotlinx.android.synthetic.main.activity_calendar.*
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * Date picker. Single mode returns 512 with PARAMS1 (the day's first millisecond); with maxDays
 * >= 0 only today to today + maxDays can be picked, -1 means no limit. Range mode returns 0x201
 * with PARAMS1 (first day, 00:00) and PARAMS2 (last day, 23:59:59.999): the first tap sets the
 * start, the second the end.
 */
class CalendarActivity : AppActivity() {

    companion object {
        @JvmStatic
        fun getSingleIntent(context: Context, maxDays: Int, currentTimes: Long): Intent =
            Intent(context, CalendarActivity::class.java)
                .putExtra("max_days", maxDays).putExtra("PARAMS1", currentTimes)

        @JvmStatic
        fun getAreaIntent(context: Context, start: Long, end: Long): Intent =
            Intent(context, CalendarActivity::class.java)
                .putExtra("is_area", true).putExtra("PARAMS1", start).putExtra("PARAMS2", end)
    }

    private var isArea = false
    /**
     * 0 in start or end means no day chosen; any other value is a local midnight.
     */
    private var start = 0L
    private var end = 0L

    override fun layoutId(): Int = R.layout.activity_calendar

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = "选择日期"
        endTvView.text = "确定"
        endTvView.visibility = View.VISIBLE
        endTvView.setOnClickListener { onConfirm() }

        isArea = intent.getBooleanExtra("is_area", false)
        val maxDays = intent.getIntExtra("max_days", -1)
        // Bounds apply only in single mode; maxDays 0 makes today the only day that can be picked.
        if (!isArea && maxDays >= 0) {
            val today = dayOf(System.currentTimeMillis(), 0)
            calendarView.minDate = today
            calendarView.maxDate = dayOf(today, maxDays)
        }
        start = intent.getLongExtra("PARAMS1", 0)
        end = intent.getLongExtra("PARAMS2", 0)
        // coerceIn keeps a passed time outside the limits from being set on the view; with no
        // limits the view's own minimum and maximum apply.
        if (start != 0L) {
            calendarView.date = start.coerceIn(calendarView.minDate, calendarView.maxDate)
        }
        // Range mode snaps passed bounds to midnight but keeps 0 as not chosen; single mode
        // ignores PARAMS2 and takes the view's current date, so a missing PARAMS1 leaves today.
        if (isArea) {
            start = if (start == 0L) 0L else dayOf(start, 0)
            end = if (end == 0L) 0L else dayOf(end, 0)
        } else {
            start = dayOf(calendarView.date, 0)
        }
        calendarView.setOnDateChangeListener { _, year, month, day ->
            val time = GregorianCalendar(year, month, day).timeInMillis
            // A tap starts a new range unless a start is waiting for its end; then the tap becomes
            // the end, swapped with start if earlier. E.g. taps on the 10th then the 5th give
            // start 5th and end 10th, and a third tap restarts with its day as start.
            if (!isArea || start == 0L || end != 0L) {
                start = time
                end = 0L
            } else if (time < start) {
                end = start
                start = time
            } else {
                end = time
            }
            showSelected()
        }
        // Shows the seeded selection before any tap.
        showSelected()
    }

    override fun initData() {
    }

    private fun showSelected() {
        // An unset 0 shows as empty text rather than as the 1970 date.
        var text = if (start == 0L) "" else TimeUtils.timeStampToStringWithOutHMS(start)
        if (isArea) {
            text = "开始：$text    结束：" + if (end == 0L) "" else TimeUtils.timeStampToStringWithOutHMS(end)
        }
        tvSelected.text = text
    }

    private fun onConfirm() {
        if (!isArea) {
            // Single mode always returns a day, even with no tap, because start was seeded in
            // initUI.
            setResult(512, Intent().putExtra("PARAMS1", start))
        } else if (start == 0L) {
            ZToast.create().showNormal("请选择日期")
            return
        } else {
            // PARAMS2 is the next day's midnight minus 1 ms, so it covers the whole end day; with
            // no end tapped the range is the start day alone, e.g. start the 5th and no end gives
            // the 5th 00:00 to the 5th 23:59:59.999.
            setResult(0x201, Intent().putExtra("PARAMS1", start)
                .putExtra("PARAMS2", dayOf(if (end == 0L) start else end, 1) - 1))
        }
        finish()
    }

    /** The first millisecond of the day [days] after the day of [time]. */
    private fun dayOf(time: Long, days: Int): Long = Calendar.getInstance().run {
        timeInMillis = time
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        // Adding days after zeroing the time fields lets Calendar roll over months and years and
        // keeps the result at local midnight.
        add(Calendar.DAY_OF_MONTH, days)
        timeInMillis
    }
}
