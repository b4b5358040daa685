/*
 * Runs a dealer sales report screen made of a date-range bar, a WebView chart page loaded from the
 * server, and a three-column grid of report items. The date range and the area selection (region,
 * sub-region and dealer) live in fields. Each change to them posts the sales request again through
 * getFormDatas, and an area change also pushes the new selection into the page's JavaScript. Every
 * onStart fetches the area list, puts a "全网" entry with "-1" ids in front of it and stores it as
 * JSON through ZSPUtil. The page calls back into the fragment through the methods exposed under
 * the name "android".
 */
package com.android.naveco.ui.main_dealer

import com.android.naveco.BuildConfig
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import androidx.recyclerview.widget.GridLayoutManager
import com.android.naveco.R
import com.android.naveco.base.AppLazyFragment
import com.android.naveco.bean.AreaInfo
import com.android.naveco.bean.DealerInfo
import com.android.naveco.bean.HomeFormInfo
import com.android.naveco.bean.SubRegionInfo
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
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_report.*
import me.drakeet.multitype.MultiTypeAdapter

class ReportFragment : AppLazyFragment() {
    companion object {

        fun newInstance(): ReportFragment {
            return ReportFragment()
        }

        /**
         * The same request code is used by the native area button and by the page's
         * getAppRegionOrDealer call, and onActivityResult handles only this code.
         */
        private const val REQUEST_AREA = 1

        //地区的缓存
        private const val CACHE_FILE = "report_area"
        /**
         * Stores the list that processArea builds; loadArea gives back the empty default when
         * nothing has been stored yet.
         */
        fun saveArea(json: String) {
            ZSPUtil.put(CACHE_FILE, json)
        }

        fun loadArea(): String {
            return ZSPUtil.get(CACHE_FILE, "") as String
        }
    }

    var homeViewUtils: HomeViewUtils? = null
    /**
     * These stay null until the area picker returns. An id of "-1" marks the placeholder "all"
     * entry, and the code treats it the same as having no selection at that level.
     */
    var region: AreaInfo? = null
    var subRegion: SubRegionInfo? = null
    var dealer: DealerInfo? = null

    override fun layoutId(): Int {
        return R.layout.fragment_report
    }

    override fun initView() {
        homeViewUtils = HomeViewUtils(mContext)

        // The default range runs from the first of the current month to today. The start swaps the
        // last two characters of today's string for "01", so a value ending in "-17" becomes one
        // ending in "-01"; this needs a two-digit day at the end.
        endTime = todayDate
        startTime = todayDate.substring(0, todayDate.length - 2) + "01"
        tvStartTime.text = startTime
        tvEndTime.text = endTime
        initWebView()

        //地区选择
        tvSelectArea.setOnClickListener {
            Router.goSelectArea(this, REQUEST_AREA)
        }
        tvStartTime.setOnClickListener {
            // An empty minDate tells showSelectTime that this is the start picker. The end picker
            // passes startTime as its lower bound.
            showSelectTime(startTime, "")
        }
        tvEndTime.setOnClickListener {
            showSelectTime(endTime, startTime)
        }
        ivSign.setOnClickListener {
            Router.goCustomerSignIn(activity)
        }
        //经销商整理预警
        ivSort.setOnClickListener {
            Router.goOverTimeSort(activity, 0, "")
        }

        initTabs()
        initData()

    }

    private fun initTabs() {
        homeViewUtils?.setViews(
            tvChart,
            tvChartFloat,
            lineChart,
            lineChartFloat,
            tvForms,
            tvFormsFloat,
            lineForms,
            lineFormsFloat
        )
        // Both the inline and the floating tab rows use the same numbers, 1 for the chart and 2
        // for the forms, and start on the chart.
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
        // The chart page comes from the server base URL. The sales grid is requested without a
        // progress dialog because this is the initial load.
        webView.loadUrl(BuildConfig.SERVER_URL + "SudokuAndPoster_V1/chart.html")
        getFormDatas(false)
        addScrollviewListener()
    }

    private fun addScrollviewListener() {
        // The scroll listener is set only on API 23 and up, so on older devices the floating tab
        // row never appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            nestedScrollview.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                Log.e("scroll", "oldScrollY:" + oldScrollY)
                // Uses the previous scroll offset. Once it reaches the grid's measured height, the
                // floating tabs are pinned, and below that height they are hidden.
                if (oldScrollY >= recycleViewForms.measuredHeight) {
                    setFloatTabVisible(true)
                } else {
                    setFloatTabVisible(false)
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // The daily sign-in prompt appears at most once a day. Today's date is stored before the
        // dialog check, so a prompt skipped because a dialog was already showing won't come back
        // that day.
        SignInUtils.isHadSignIn(activity, ivSign, object : SignInUtils.SignCheckResult {
            override fun isNeedShow(isShowSign: Boolean) {
                if (!isShowSign) return
                var signDate = ZSPUtil.get("sign_date", "")
                if (signDate == DateTimeUtils.currentDate()) {
                    return
                }
                ZSPUtil.put("sign_date", DateTimeUtils.currentDate())
                if (mDialog != null && mDialog!!.isShowing) {
                    return
                }
                mDialog = PDialog(mContext, PDialog.Type.SELECT).apply {
                    setMessage("每日签到")
                    confirmView?.text = "立即签到"
                    setConfirmClick {
                        Router.goCustomerSignIn(activity)
                    }
                }
                mDialog?.show()
            }
        })
    }

    private fun setFloatTabVisible(isShow: Boolean) {
        if (isShow) {
            // Places the floating row just under the date bar in screen coordinates, using the
            // bar's top plus its height; a top of 200 and a height of 120 gives y = 320.
            lvTabsFloat.x = 0f
            var locations = IntArray(2)
            layoutDateBar.getLocationOnScreen(locations)
            lvTabsFloat.y = (locations[1] + layoutDateBar.height).toFloat()
            lvTabsFloat.visibility = View.VISIBLE
        } else {
            lvTabsFloat.visibility = View.GONE
        }
    }

    private fun initWebView() {
        WebViewUtils.setting(webView)
        webView.webViewClient = MyWebViewClient()
        webView.webChromeClient = MyWebChromeClient()
        // Exposes this fragment's @JavascriptInterface methods to the page as the object named
        // "android".
        webView.addJavascriptInterface(this, "android")
    }

    override fun onStart() {
        super.onStart()
        // The area list is fetched again on every start, which rewrites the cached JSON.
        requestGetArea()
    }

    var startTime: String = ""
    var endTime: String = ""
    var todayDate = DateTimeUtils.currentDate()

    private fun goReportForms(index: Int) {
        when {
            // The most specific real selection wins. A dealer gives level 3, a sub-region 2, a
            // region 1, and otherwise level 0 with an empty id. A "-1" placeholder falls through
            // to the next level.
            dealer != null && dealer?.dealerId != "-1" -> {
                Router.goReportForms(mContext, startTime, endTime, index, 3, dealer!!.dealerId)
            }
            subRegion != null && subRegion?.subRegionId != "-1" -> {
                //则根据地区搜索
                Router.goReportForms(mContext, startTime, endTime, index, 2, subRegion!!.subRegionId)
            }
            region != null && region?.regionId != "-1" -> {
                Router.goReportForms(mContext, startTime, endTime, index, 1, region!!.regionId)
            }
            else -> {
                //则根据全网搜索
                Router.goReportForms(mContext, startTime, endTime, index, 0, "")
            }
        }
    }

    /**
     * A new adapter replaces the old one on each call. The index passed on is the item's 1-based
     * position in the list, and indexOf returns the first equal item, so duplicates map to the
     * first one.
     */
    internal fun setRecycleForms(infos: ArrayList<HomeFormInfo>) {
        recycleViewForms.layoutManager = GridLayoutManager(activity, 3)
        val adapter = MultiTypeAdapter()
        val homeFormBinder = HomeFormBinder()
        adapter.register(HomeFormInfo::class.java, homeFormBinder)
        adapter.setItems(infos)
        recycleViewForms.adapter = adapter

        homeFormBinder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<HomeFormInfo> {
            override fun onClick(action: Int, item: HomeFormInfo) {
                goReportForms(infos.indexOf(item) + 1)
            }
        })
    }

    private fun getFormDatas(isShowDialog: Boolean) {
        callWebViewData()
        val mapParams = HashMap<String, String>()
        mapParams["StartTime"] = startTime
        mapParams["EndTime"] = endTime
        when {
            // Follows the same order as goReportForms and sends at most one id parameter. For the
            // whole network only the two dates are posted.
            dealer != null && dealer?.dealerId != "-1" -> {
                mapParams["DealerId"] = dealer!!.dealerId
            }
            subRegion != null && subRegion?.subRegionId != "-1" -> {
                //则根据地区搜索
                mapParams["SubRegionId"] = subRegion!!.subRegionId
            }
            region != null && region?.regionId != "-1" -> {
                mapParams["RegionId"] = region!!.regionId
            }
            else -> {
                //则根据全网搜索
            }
        }
        // The dialog flag is false on the first load and true after user changes. A result that
        // arrives after the fragment is detached, or a null body, is ignored.
        HttpUtils.getInstance().postMap(mContext, "api/ReportAnalysis/report/sales/get", mapParams, object : MyStringCallBack<ArrayList<HomeFormInfo>>(mContext, isShowDialog) {
            override fun onSuccess(result: ArrayList<HomeFormInfo>?) {
                if (activity == null || result == null) return
                setRecycleForms(result)
            }
        })
    }

    private fun callWebViewData() {
    }

    private fun requestGetArea() {
        HttpUtils.getInstance().postNoneParam(mContext, "api/ReportAnalysis/area/get", object : MyStringCallBack<ArrayList<AreaInfo>>(mContext) {
            override fun onSuccess(result: ArrayList<AreaInfo>?) {
                if (activity == null || result == null) return
                processArea(result)
            }
        })
    }

    /**
     * Changes the server list in place by putting the placeholder at index 0. The placeholder has
     * one sub-region and one dealer, each with id "-1", so every level has an "all" choice. The
     * result is only stored; the current selection stays as it is.
     */
    private fun processArea(result: ArrayList<AreaInfo>) {
        //添加第一个全部
        var regionInfo = AreaInfo()
        regionInfo.regionName = "全网"
        regionInfo.regionId = "-1"
        with(regionInfo){
            subRegionList = arrayListOf(SubRegionInfo())
            with(subRegionList[0]) {
                subRegionName = "全网"
                subRegionId = "-1"
                dealerList = arrayListOf(DealerInfo())
                with(dealerList[0]) {
                    dealerName = "全部"
                    dealerId = "-1"
                }
            }
        }
        result.add(0, regionInfo)
        saveArea(Gson().toJson(result))
    }

    /**
     * The page reads the login token, the user id and the position id through these bridge
     * methods.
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
        // Falls back to "全网" when the view or its text is missing.
        return tvSelectArea?.text?.toString() ?: "全网"
    }

    @JavascriptInterface
    fun getAppRegionOrDealer() {
        // Lets the page open the same native area picker, and the choice comes back through
        // onActivityResult.
        Router.goSelectArea(this, REQUEST_AREA)
    }

    @JavascriptInterface
    fun getAppTime() {
    }

    @JavascriptInterface
    fun jumpDetail(type: Int) {
    }

    private fun callJsArea(region: AreaInfo, subRegion: SubRegionInfo, dealer: DealerInfo, label: String) {
        // Passes the three ids and the label as quoted strings. When the label is "全部", the dealer
        // placeholder's name, empty ids are sent instead of "-1".
        val jsUrl = "javascript:getAppRegionOrDealerId(\"${region.regionId}\",\"${subRegion.subRegionId}\",\"${dealer.dealerId}\",\"$label\")"
        Log.d("callJsArea", jsUrl)
        if (label == "全部") {
            webView.loadUrl("javascript:getAppRegionOrDealerId(\"\",\"\",\"\",\"${label}\")")
        } else {
            webView.loadUrl(jsUrl)

        }
    }

    private fun callJsArea(region: AreaInfo, label: String) {
        // Used when no dealer was returned, so the sub-region and dealer ids go out empty.
        webView.loadUrl("javascript:getAppRegionOrDealerId(\"${region.regionId}\",\"\",\"\",\"${label}\")")
    }

    private fun callJsTime(timeType: Int, label: String) {
        // Posting puts the view update and the loadUrl call on the WebView's UI thread.
        webView.post {
            mTimeType = timeType
            tvStartTime.text = label
            webView.loadUrl("javascript:getAppTimeInfoFun('$timeType','0','0','$label')")
        }
    }

    /**
     * 4 is the type that goes with "本月" in the lists below.
     */
    var mTimeType: Int = 4

    //时间段选项及对应的类型
    var months = arrayListOf("上月", "本月", "今日", "本季", "本年")
    /**
     * Matches months by index: 上月→7, 本月→4, 今日→1, 本季→5, 本年→6.
     */
    var monthType = arrayListOf(7, 4, 1, 5, 6)

    private fun showSelectTime(strDate: String, minDate: String) {
        val window = ZDateWindow(activity, strDate, minDate, object : ZDateWindow.DateSelectListener {
            override fun setDate(date: String?) {
                // The window is expected to return a non-null date, because it is force-unwrapped
                // here.
                if (minDate.isEmpty()) {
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes leave the selection as it is.
        if (requestCode == REQUEST_AREA && resultCode == Activity.RESULT_OK && data != null) {
            //请求 地区选择 返回数据
            region = data.getParcelableExtra("areaInfo") as AreaInfo?
            subRegion = data.getParcelableExtra("subRegionInfo") as SubRegionInfo?
            dealer = data.getParcelableExtra("dealerInfo") as DealerInfo?
            //更新 列表
            getFormDatas(true)
            // Without a dealer extra, the label and the JS call use only the region. With one, the
            // sub-region must also be present, because all three are force-unwrapped when calling
            // into the page.
            if (dealer == null) {
                tvSelectArea?.text = region?.regionName
                callJsArea(region!!, region!!.regionName)
            } else {
                tvSelectArea?.text = dealer?.dealerName ?: "全网"
                //刷新 H5数据
                callJsArea(region!!, subRegion!!, dealer!!, tvSelectArea.text.toString())
            }
        }
    }
}
