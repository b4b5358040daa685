/*
 * Shows the user's sign-in calendar one month at a time, the user's point total and a list of
 * point-earning tasks. initUI copies the current date into both the browsed fields (year, month,
 * day) and the fixed today fields, and seeds a default task list. initData then requests the point
 * count, the server's task list and the sign-in dates for the browsed month. The arrow buttons
 * change the browsed month and call setDate, which updates the header, moves the calendar and
 * fetches sign-in dates; setDatas turns those dates into calendar marks. A sign-in goes through
 * SignInUtils, whose callback refreshes the marks, the task state and the point total.
 */
package com.android.naveco.ui.integral

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.IntegralTask
import com.android.naveco.bean.SignInDetailInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.utils.DateTimeUtils
import com.android.naveco.utils.SignInUtils
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.utils.ZToast
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.jeremyliao.liveeventbus.LiveEventBus

import me.drakeet.multitype.MultiTypeAdapter

class CustomerSignInActivity : AppActivity() {

    /**
     * year, month and day are the month being browsed, while nowYear, nowMonth and nowDay hold
     * today's date; initUI sets both sets from the current date, and after that only the browsed
     * set changes.
     */
    var month = 1
    var day = 1
    var year = 2020
    var nowYear = 2020
    var nowMonth = 1
    var nowDay = 1

    /**
     * The adapter shows this same list object. setDatas and the sign-in popup read index 0 as the
     * sign-in task, so they need at least one entry.
     */
    var taskList = mutableListOf<IntegralTask>()

    override fun layoutId(): Int {
        return R.layout.activity_customer_signin
    }

    override fun initUI() {
        setDarkTextStatusBar(false)
        findViewById<ImageView>(R.id.titleBackIv).setImageResource(R.mipmap.icon_back_white)

        year = DateTimeUtils.currentYear()
        nowYear = year
        month = DateTimeUtils.currentMonth()
        nowMonth = month
        day = DateTimeUtils.currentDateNum()
        nowDay = day

        // Month changes come only from the arrow buttons, which keeps year and month in step with
        // what the calendar shows.
        findViewById<CalendarView>(R.id.calendarView).setMonthViewScrollable(false)
        findViewById<CalendarView>(R.id.calendarView).setWeekViewScrollable(false)

        // These default tasks stay on screen until loadTask's response replaces the list contents.
        taskList = mutableListOf(
            IntegralTask(1, 1, "签到", "+1积分"),
            IntegralTask(1, 2, "转发或分享文章", "+1积分/篇"),
            IntegralTask(1, 3, "阅读武器库文章大于等于60秒", "+1积分")
        )

        initTaskRecycle()

        findViewById<TextView>(R.id.knowTv).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.signResultCv).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.titleBackIv).setOnClickListener {
            onBackPressed()
        }

        findViewById<RelativeLayout>(R.id.integralCountRv).setOnClickListener {
            Router.goActivity(mActivity, IntegralActivity::class.java)
        }

    }

    private fun initTaskRecycle() {
        val adapter = MultiTypeAdapter()
        adapter.register(IntegralTask::class.java, IntegralTaskBinder().apply {
            setOnItemClickListener(object : AppItemBinder.OnItemClickListener<IntegralTask> {
                override fun onClick(action: Int, item: IntegralTask) {
                    // Action 2 is the item click. PointsSource 1 signs in, while 2 and 3 close
                    // this screen and post true on the "switch_weapon" event; any other value does
                    // nothing.
                    when (action) {
                        2 -> {
                            //点击事件
                            when (item.PointsSource) {
                                1 -> {
                                    signIn()
                                }
                                2 -> {
                                    finish()
                                    LiveEventBus.get("switch_weapon", Boolean::class.java).post(true)
                                }
                                3 -> {
                                    finish()
                                    LiveEventBus.get("switch_weapon", Boolean::class.java).post(true)
                                }
                            }
                        }
                    }
                }
            })
        })
        // The adapter keeps a reference to taskList, so later in-place edits followed by
        // notifyDataSetChanged update the view without a new adapter.
        adapter.items = taskList
        findViewById<RecyclerView>(R.id.integralTaskRecycle).adapter = adapter
    }

    override fun initData() {
        getIntegralCount()
        loadTask()
        setDate()
        // The right arrow wraps December into January of the next year, for example 2020.12
        // becomes 2021.01. The day resets to 1 so the day exists in every month, and setDate puts
        // back today's day when the browsed month is the current one.
        findViewById<ImageView>(R.id.lvRight).setOnClickListener {
            month++
            if (month > 12) {
                month = 1
                year++
            }
            day = 1
            setDate()
        }
        findViewById<ImageView>(R.id.lvLeft).setOnClickListener {
            month--
            if (month < 1) {
                month = 12
                year--
            }
            day = 1
            setDate()
        }
    }

    private fun setDate() {
        // Zero-pads single-digit months, so March 2020 shows as "2020.03" and November as
        // "2020.11".
        if (month.toString().length == 1) {
            findViewById<TextView>(R.id.tvDate).text = "$year.0$month"
        } else {
            findViewById<TextView>(R.id.tvDate).text = "$year.$month"
        }
        // In the current month the right arrow is hidden, which stops browsing into future months,
        // and the calendar selects today instead of the 1st.
        if (month == nowMonth && year == nowYear) {
            findViewById<ImageView>(R.id.lvRight).visibility = View.GONE
            day = nowDay
        } else {
            findViewById<ImageView>(R.id.lvRight).visibility = View.VISIBLE
        }
        findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(year, month, day, false)
        getDatas()
    }

    /**
     * A null response leaves the previous counts and marks in place.
     */
    private fun setDatas(result: SignInDetailInfo?) {
        if (result == null) return
        findViewById<TextView>(R.id.tvAllDays).text = "${result.sum}"
        findViewById<TextView>(R.id.tvContinuation).text = "${result.number}"

        // Only an isTodaySignIn value of 1 counts as signed in today.
        taskList[0].isComplete = result.isTodaySignIn == 1
        findViewById<RecyclerView>(R.id.integralTaskRecycle).adapter?.notifyDataSetChanged()

        val map = HashMap<String, Calendar>()
        // Each date string is read by fixed positions, so "2020-03-05" gives year 2020, month 3
        // and day 5. A string shorter than 10 characters, or with non-digits in those positions,
        // throws an exception.
        result.signinDateList?.forEach {
            val calendar = Calendar()
            calendar.year = it.substring(0, 4).toInt()
            calendar.month = it.substring(5, 7).toInt()
            calendar.day = it.substring(8, 10).toInt()
            Log.e("devtag", "year:$year month:$month day:$day")
            // Entries are keyed by the calendar's string form, so the same date sent twice
            // produces a single mark.
            map[calendar.toString()] = calendar
        }

        findViewById<CalendarView>(R.id.calendarView).setSchemeDate(map)
    }

    private fun getDatas() {
        // The query covers seven days before the 1st through seven days after the last day, so
        // days from neighbouring months that appear in the grid also get marks. For March 2020
        // (last day 31) the range is 23 February to 7 April, sent as millisecond values.
        val lastday = DateTimeUtils.getDayOfMonth(year, month)
        val startTime = DateTimeUtils.getMillsByYearMonthDay(year, month, 1) - (1000L * 60 * 60 * 24 * 7)
        Log.e("devtag", "startTime：${DateTimeUtils.long2strDate("yyyy-MM-dd", startTime)}")
        val endTime = DateTimeUtils.getMillsByYearMonthDay(year, month, lastday) + (1000L * 60 * 60 * 24 * 7)
        Log.e("devtag", "endTime：${DateTimeUtils.long2strDate("yyyy-MM-dd", endTime)}")
        HttpUtils.getInstance().getTwoParam(mActivity, "api/SigninLog/get", "StartTime", startTime.toString(), "endTime", endTime.toString(), object : MyStringCallBack<SignInDetailInfo>(mActivity) {
            override fun onSuccess(result: SignInDetailInfo?) {
                setDatas(result)
            }
        })
    }

    private fun loadTask() {
        HttpUtils.getInstance().getNoneParam(mActivity, "api/DataBase/PointsTask/Get", object : MyStringCallBack<ArrayList<IntegralTask>>(mActivity, false) {
            override fun onSuccess(result: ArrayList<IntegralTask>?) {
                if (result != null) {
                    //暂时默认签到任务放在第一个
                    taskList.clear()
                    taskList.addAll(result)
                    findViewById<RecyclerView>(R.id.integralTaskRecycle).adapter?.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * On success the callback shows the reward text from the first task's ChangePointsNum,
     * re-fetches the month's marks and marks every PointsSource 1 task complete. It then refreshes
     * the task list and the point total.
     */
    private fun signIn() {
        SignInUtils.signIn(mActivity, false) {
            findViewById<TextView>(R.id.signIntegralTv).text = "恭喜获得${taskList[0].ChangePointsNum}积分"
            findViewById<ConstraintLayout>(R.id.signResultCv).visibility = View.VISIBLE
            //重新请求签到列表信息
            getDatas()
            taskList.forEach {
                if (it.PointsSource == 1) {
                    it.isComplete = true
                }
            }
            findViewById<RecyclerView>(R.id.integralTaskRecycle).adapter?.notifyDataSetChanged()
            ZToast.create().showNormal("已签到")
            getIntegralCount()
        }
    }

    /**
     * A null result sets the text to null, which leaves the count empty.
     */
    fun getIntegralCount() {
        HttpUtils.getInstance().postNoneParam(mActivity, "api/points/myPoints", object : MyStringCallBack<Int>(mActivity, false) {
            override fun onSuccess(result: Int?) {
                findViewById<TextView>(R.id.integralCountTv).text = result?.toString()
            }
        })
    }

}
