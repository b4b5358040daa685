/*
 * Runs a dealer home screen that shows pending-task counts, an overdue-customer count, a sales
 * report grid for a date range, and a chart page in a WebView. initView sets the default range,
 * wires the click listeners and configures the WebView. initData then loads the chart page and
 * starts three independent HTTP requests, and each callback fills its own views. startTime and
 * endTime are shared state: the date picker rewrites them and re-runs the report request, and grid
 * clicks pass them on to the report screen. A floating copy of the tab row appears once scrolling
 * passes the report grid, and onResume may offer a sign-in dialog at most once per stored day.
 */
package com.android.naveco.ui.main_dealer

import com.android.naveco.BuildConfig
import android.annotation.SuppressLint
import android.os.Build
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface

import androidx.recyclerview.widget.GridLayoutManager

import com.android.naveco.R
import com.android.naveco.base.AppLazyFragment
import com.android.naveco.bean.HomeFormInfo
import com.android.naveco.bean.OverCountInfo
import com.android.naveco.bean.TodoInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.sign.UserHelper
import com.android.naveco.ui.webview.MyWebChromeClient
import com.android.naveco.ui.webview.MyWebViewClient
import com.android.naveco.ui.widet.dialog.PDialog
import com.android.naveco.ui.widet.dialog.ZDateWindow
import com.android.naveco.utils.DateTimeUtils
import com.android.naveco.utils.HomeViewUtils
import com.android.naveco.utils.SignInUtils
import com.android.naveco.utils.WebViewUtils
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.utils.ZSPUtil
import com.google.android.material.appbar.AppBarLayout

import kotlinx.android.synthetic.main.fragment_report_hq.*

import me.drakeet.multitype.MultiTypeAdapter

class ReportHQFragment : AppLazyFragment() {

    var homeViewUtils: HomeViewUtils? = null
    /**
     * Only callJsTime overwrites this, with the time type it sends to the page.
     */
    var mTimeType = 4
    var startTime = ""
    var endTime = ""
    /**
     * Read once when the fragment is constructed, so the default range stays fixed for as long as
     * the instance lives.
     */
    var todayDate = DateTimeUtils.currentDate()

    companion object {
        fun newInstance(): ReportHQFragment {
            return ReportHQFragment()
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_report_hq
    }

    override fun initView() {
        homeViewUtils = HomeViewUtils(mContext)
        // The default range runs from the first day of the current month to today, and the
        // first-day value is built below by swapping the last two characters of todayDate for
        // "01".
        endTime = todayDate
        // first day of the current month
        startTime = todayDate.substring(0, todayDate.length - 2) + "01"
        tvStartTime.text = startTime
        tvEndTime.text = endTime

        initWebView()

        // These counters switch the host activity's bottom tab instead of opening a new screen,
        // and the nullable cast yields null when the fragment has no activity.
        tvLeft.setOnClickListener {
            (activity as DealerMainActivity?)?.switchTab(com.android.uat.R.id.rbDistribution)
        }
        tvDefeatCounts.setOnClickListener {
            (activity as DealerMainActivity?)?.switchTab(com.android.uat.R.id.rbApprove)
        }
        tvStartTime.setOnClickListener {
            // An empty minimum is how showSelectTime tells a start pick from an end pick.
            showSelectTime(startTime, "")
        }
        tvEndTime.setOnClickListener {
            // The current start date is passed as the minimum, so the picker for the end date
            // starts from the chosen start.
            showSelectTime(endTime, startTime)
        }
        tvOverTimeCounts.setOnClickListener {
            Router.goOverTime(activity)
        }
        ivSign.setOnClickListener {
            Router.goCustomerSignIn(activity)
        }
        ivSort.setOnClickListener {
            Router.goOverTimeSort(activity, 0, "")
        }

        initTabs()
        initData()
    }

    private fun initTabs() {
        // Tab 1 is the chart and tab 2 is the forms grid. The in-content row and its floating copy
        // call the same index, so either one switches the same content.
        homeViewUtils?.setViews(
            tvChart, tvChartFloat, lineChart, lineChartFloat, tvForms, tvFormsFloat, lineForms, lineFormsFloat
        )
        homeViewUtils?.switchTab(1)
        rvChart.setOnClickListener {
            homeViewUtils?.switchTab(1)
        }
        rvChartFloat.setOnClickListener {
            homeViewUtils?.switchTab(1)
        }
        rvForms.setOnClickListener {
            homeViewUtils?.switchTab(2)
        }
        rvFormsFloat.setOnClickListener {
            homeViewUtils?.switchTab(2)
        }
    }

    override fun initData() {
        // The page loaded here can call the @JavascriptInterface methods that initWebView exposed,
        // so initWebView must run before this load.
        webView.loadUrl(BuildConfig.SERVER_URL + "SudokuAndPoster_V1/chart.html")

        // These requests do not depend on each other and may finish in any order, because each
        // callback updates only its own views.
        requestOverTime()
        requestToDo()
        getFormDatas(false)

        // This listener only logs the offset and changes nothing on screen.
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                Log.e("devtag", "verticalOffset:$verticalOffset")
            }
        })
        addScrollviewListener()
    }

    private fun addScrollviewListener() {
        // setOnScrollChangeListener needs API 23, so below that version the floating tab row never
        // appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            nestedScrollview.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    Log.e("devtag", "oldScrollY:$oldScrollY")
                    // The previous scroll position is compared with the grid's measured height.
                    // For example, a 600px grid and an oldScrollY of 650 show the floating row,
                    // while 599 hides it.
                    if (oldScrollY >= recycleViewForms.measuredHeight) {
                        setFloatTabVisible(true)
                    } else {
                        setFloatTabVisible(false)
                    }
                }
            })
        }
    }

    private fun setFloatTabVisible(isShow: Boolean) {
        if (isShow) {
            // The floating row is pinned just below the date bar. Its y is the bar's on-screen top
            // plus its height, so a top of 200 and a height of 48 give 248.
            lvTabsFloat.x = 0f
            val location = IntArray(2)
            layoutDateBar.getLocationOnScreen(location)
            lvTabsFloat.y = (location[1] + layoutDateBar.height).toFloat()
            lvTabsFloat.visibility = View.VISIBLE
        } else {
            lvTabsFloat.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        //检查是否需要签到
        SignInUtils.isHadSignIn(activity, ivSign,
                object : SignInUtils.SignCheckResult {
                    override fun isNeedShow(isShowSign: Boolean) {
                        // sign_date is written before the dialog is shown, so a dismissed dialog
                        // does not come back on later resumes that day.
                        if (isShowSign && !ZSPUtil.get("sign_date", "").equals(DateTimeUtils.currentDate())) {
                            ZSPUtil.put("sign_date", DateTimeUtils.currentDate())
                            // The empty branch keeps a second dialog from opening while one is
                            // already showing.
                            if (mDialog != null && mDialog.isShowing) {
                            } else {
                                mDialog = PDialog(mContext, PDialog.Type.SELECT)
                                mDialog.setMessage("每日签到")
                                mDialog.getConfirmView()?.setText("立即签到")
                                mDialog.setConfirmClick(View.OnClickListener {
                                    Router.goCustomerSignIn(activity)
                                })
                                mDialog.show()
                            }
                        }
                    }
                })
    }

    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        WebViewUtils.setting(webView)
        webView.setWebViewClient(MyWebViewClient())
        webView.setWebChromeClient(MyWebChromeClient())
        // exposes the @JavascriptInterface methods below to the page as "android"
        webView.addJavascriptInterface(this, "android")
    }

    /**
     * Re-runs the same three requests as initData without reloading the chart page or adding the
     * scroll and offset listeners again.
     */
    fun freshData() {
        requestOverTime()
        requestToDo()
        getFormDatas(false)
    }

    fun setRecycleForms(infos: ArrayList<HomeFormInfo>) {
        // Each call builds a new three-column adapter and binder, which replaces the whole grid.
        recycleViewForms.layoutManager = GridLayoutManager(activity, 3)
        var adapter = MultiTypeAdapter()
        var formBinder = HomeFormBinder()
        adapter.register(HomeFormInfo::class.java, formBinder)
        adapter.items = infos
        recycleViewForms.adapter = adapter

        formBinder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<HomeFormInfo> {
            override fun onClick(action: Int, item: HomeFormInfo) {
                // Forms are identified by their 1-based position, so the first item sends 1.
                // indexOf returns the first equal element in the list.
                Router.goReportForms(mContext, startTime, endTime, infos.indexOf(item) + 1, 0, "")
            }
        })
    }

    private fun getFormDatas(isShowDialog: Boolean) {
        callWebViewData()
        // isShowDialog is false for the first load and for freshData, and true after a date pick.
        HttpUtils.getInstance().postTwoParam(
                mContext, "api/ReportAnalysis/report/sales/get", "StartTime", startTime, "EndTime",
                endTime, object : MyStringCallBack<ArrayList<HomeFormInfo>>(mContext, isShowDialog) {

            override fun onSuccess(result: ArrayList<HomeFormInfo>?) {
                // Late responses are ignored once the fragment is detached, and a null result
                // leaves the previous grid in place.
                if (activity != null && result != null) {
                    setRecycleForms(result)
                }
            }
        })
    }

    private fun callWebViewData() {
    }

    private fun requestToDo() {
        HttpUtils.getInstance().postNoneParam(mContext, "api/dealer/task/todo/get",
                object : MyStringCallBack<TodoInfo>(mContext, false) {
            override fun onSuccess(result: TodoInfo?) {
                if (activity != null && result != null) {
                    // Each red dot is visible only when defeatToApproval.isIsUpdate is true and
                    // its own count is above zero. A set flag with a count of 0 hides the dot.
                    val countClue = result.clueToDistribution.count
                    val countDefeat = result.defeatToApproval.count
                    tvLeft.setText(countClue.toString())
                    viewRedLeft.visibility = if (result.defeatToApproval.isIsUpdate && countClue > 0)
                        View.VISIBLE
                    else
                        View.GONE
                    tvDefeatCounts.setText(countDefeat.toString())
                    viewRedDefeat.visibility = if (result.defeatToApproval.isIsUpdate && countDefeat > 0)
                        View.VISIBLE
                    else
                        View.GONE
                }
            }
        })
    }

    private fun requestOverTime() {
        HttpUtils.getInstance().getNoneParam(mContext, "api/customer/overdue/count",
                object : MyStringCallBack<OverCountInfo>(mContext, false) {

            override fun onSuccess(result: OverCountInfo?) {
                if (activity != null) {
                    if (result != null) {
                        // A false flag leaves the dot's current visibility as it is. Only a null
                        // result or an error hides it.
                        if (result.isFlag) {
                            viewRedOverTime.visibility = View.VISIBLE
                        }
                        tvOverTimeCounts.setText(result.count.toString())
                    } else {
                        viewRedOverTime.visibility = View.GONE
                        tvOverTimeCounts.setText("0")
                    }
                }
            }

            // On failure the counter shows "0" and the dot is hidden, as for a null result.
            override fun onError() {
                super.onError()
                viewRedOverTime.visibility = View.GONE
                tvOverTimeCounts.setText("0")
            }
        })
    }

    /**
     * The page calls these methods through the "android" object. They run on a WebView background
     * thread, not the UI thread.
     */
    @JavascriptInterface
    fun getUserToken(): String {
        return UserHelper.getToken()
    }

    @JavascriptInterface
    fun getUserId(): String {
        return UserHelper.getUserId()
    }

    @JavascriptInterface
    fun getPositionId(): String {
        return UserHelper.loadUser().positionId
    }

    @JavascriptInterface
    fun getManageAreaName(): String {
        return ""
    }

    @JavascriptInterface
    fun jumpDetail(type: Int) {
    }

    @JavascriptInterface
    fun getAppTime() {
    }

    private fun callJsTime(timeType: Int, label: String) {
        // The work is posted to the WebView's thread because it touches views. With timeType 4 and
        // label L, the script becomes javascript:getAppTimeInfoFun('4','0','0','L').
        webView.post {
            mTimeType = timeType
            tvStartTime.text = label
            val js = String.format("javascript:getAppTimeInfoFun('%s','0','0','%s')", timeType, label)
            webView.loadUrl(js)
        }
    }


    private fun showSelectTime(strDate: String, minDate: String) {
        var window = ZDateWindow(activity, strDate, minDate,
                object : ZDateWindow.DateSelectListener {
            override fun setDate(date: String?) {
                // date!! throws if the picker returns null. After either kind of pick, the report
                // is requested again with the dialog flag set.
                if (minDate.length == 0) {
                    startTime = date!!
                    tvStartTime.text = date
                } else {
                    endTime = date!!
                    tvEndTime.text = date
                }
                getFormDatas(true)
            }
        })
        window.show()
    }
}
