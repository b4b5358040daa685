/*
 * Drives the dealer home screen: one RecyclerView whose MultiTypeAdapter shows five rows (a
 * header, the HomeDateBean date row, HomeTableBean, WeekTarget and HomeWebBean), registered in
 * initData and then updated in place by position. The header type and the title bar styling depend
 * on whether the loaded user's positionId is "3159". Date picks from the date row, area picks
 * returned from the area picker and the sign-in check on each resume all write into the shared
 * startTime, endTime, region, subRegion and dealer fields. Those fields then drive HomeHttpUtils
 * requests for the table and web rows and for the two WebViews. Binders call back into the
 * fragment through the HomeInterface methods.
 */
package com.android.naveco.ui.main_dealer

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.naveco.R
import com.android.naveco.base.AppLazyFragment
import com.android.naveco.bean.AreaInfo
import com.android.naveco.bean.DealerInfo
import com.android.naveco.bean.HomeDateBean
import com.android.naveco.bean.HomeDelearHeaderBean
import com.android.naveco.bean.HomeHeadHeaderBean
import com.android.naveco.bean.HomeTableBean
import com.android.naveco.bean.HomeWebBean
import com.android.naveco.bean.SubRegionInfo
import com.android.naveco.bean.WeekTarget
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.main_dealer.home_binder.DelearHeaderBinder
import com.android.naveco.ui.main_dealer.home_binder.FormTablesBinder
import com.android.naveco.ui.main_dealer.home_binder.HeadHeaderBinder
import com.android.naveco.ui.main_dealer.home_binder.SelectDateBinder
import com.android.naveco.ui.main_dealer.home_binder.WebBinder
import com.android.naveco.ui.main_dealer.home_holder.HomeInterface
import com.android.naveco.ui.sign.UserHelper
import com.android.naveco.ui.widet.dialog.PDialog
import com.android.naveco.ui.widet.dialog.ZDateWindow
import com.android.naveco.ui.widet.dialog.ZYearMonthWindow
import com.android.naveco.utils.DateTimeUtils
import com.android.naveco.utils.HomeHttpUtils
import com.android.naveco.utils.SignInUtils
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZSPUtil
import kotlinx.android.synthetic.main.fragment_report_new.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class HomeDelearFragment : AppLazyFragment(), HomeInterface {
    var mAdapter: MultiTypeAdapter = MultiTypeAdapter()
    /**
     * Holds rows in the order they are added in initData: 0 header, 1 homeDate, 2 tableModel, 3
     * weekTarget, 4 webModel. getForms, onResume, selectTime, onActivityResult and switchWebTab
     * index by these positions, so changing that order means changing those indexes too.
     */
    var mItems: Items = Items()
    /**
     * Set only by loadWebView1 and loadWebView2 when a binder hands over a non-null view. Until
     * then, selectTime and onActivityResult pass null to HomeHttpUtils.
     */
    var mWebView1: WebView? = null
    var mWebView2: WebView? = null
    /**
     * These stay null until the area picker returns a result. goFormDetail treats an id of "-1"
     * the same as no selection.
     */
    var region: AreaInfo? = null
    var subRegion: SubRegionInfo? = null
    var dealer: DealerInfo? = null

    var hdHeaderModel: HomeHeadHeaderBean = HomeHeadHeaderBean()
    var delearHeaderModel: HomeDelearHeaderBean = HomeDelearHeaderBean()
    var tableModel: HomeTableBean = HomeTableBean()
    var weekTarget: WeekTarget = WeekTarget()
    var homeDate: HomeDateBean = HomeDateBean()
    var webModel: HomeWebBean = HomeWebBean()

    var homeHttpUtils = HomeHttpUtils()

    /**
     * This is the current report range. selectTime and onActivityResult mirror it into homeDate so
     * the date row can show it.
     */
    var startTime: String = ""
    var endTime: String = ""
    var todayDate = DateTimeUtils.currentDate()

    private val REQUEST_AREA = 0x01
    var mWebIndex = 1

    override fun layoutId(): Int {
        return R.layout.fragment_report_new
    }

    override fun initView() {
        var userInfo = UserHelper.loadUser()
        if (userInfo.positionId == "3159") {
            tvTitle.visibility = View.GONE
            zjcBar.setBackgroundColor(ZColor.byRes(R.color.colorMain))
        } else {
            tvTitle.visibility = View.VISIBLE
        }

        endTime = todayDate
        // Keeps all but the last two characters of today's date and appends "01". If currentDate
        // ends in a two-digit day such as 17, the range therefore starts at day 01 of the same
        // month and ends today.
        startTime = todayDate.substring(0, todayDate.length - 2) + "01"

        // initData (which copies startTime and endTime into homeDate) runs once the fragment is
        // first shown (ZLazyFragment), so it is not called here; a second call would add every
        // section twice.
        getWeekTargetInfo()
        ivDealerSign.setOnClickListener {
            goSign()
        }
    }

    override fun initData() {
        // With change animations off, notifyItemChanged rebinds a row directly instead of
        // cross-fading it, which matters because rows are refreshed often.
        recycleView.itemAnimator.run {
            (this as DefaultItemAnimator).supportsChangeAnimations = false
        }
        recycleView.layoutManager = LinearLayoutManager(activity)
        var userInfo = UserHelper.loadUser()
        if (userInfo.positionId == "3159") {
            mItems.add(delearHeaderModel)
            val dealerHeadBinder = DelearHeaderBinder(mContext, this)
            mAdapter.register(HomeDelearHeaderBean::class.java, dealerHeadBinder)
        } else {
            mItems.add(hdHeaderModel)
            val headerBinder = HeadHeaderBinder(mContext, this)
            mAdapter.register(HomeHeadHeaderBean::class.java, headerBinder)
        }

        mItems.add(homeDate)
        // The bean is already in mItems. Setting its times after add still reaches the adapter
        // because both refer to the same object.
        homeDate.startTime = startTime
        homeDate.endTime = endTime
        val dateBinder = SelectDateBinder(mContext, this)
        mAdapter.register(HomeDateBean::class.java, dateBinder)
        mItems.add(tableModel)
        val tableBinder = FormTablesBinder(mContext, this)
        mAdapter.register(HomeTableBean::class.java, tableBinder)
        mItems.add(weekTarget)
        val weekTargetBinder = WeekTargetBinder()
        mAdapter.register(WeekTarget::class.java, weekTargetBinder)
        mItems.add(webModel)
        val webBinder = WebBinder(mContext, this)
        mAdapter.register(HomeWebBean::class.java, webBinder)
        mAdapter.items = mItems
        recycleView.adapter = mAdapter
        // HomeHttpUtils gets the adapter before any request that is given an item position to
        // refresh.
        homeHttpUtils.init(activity, mAdapter)
        if (userInfo.positionId == "3159") {
            // Only dealer users have a HomeDelearHeaderBean at position 0, so the counts request
            // is limited to them.
            homeHttpUtils.getCounts(mItems[0] as HomeDelearHeaderBean, 0)
        }
        getForms(false)
    }

    private fun getForms(isShowDialog: Boolean) {
        // Each bean is passed together with its position (2 for the table, the last index for the
        // web row), so the request can fill that row and refresh it.
        homeHttpUtils.getFormDatas(isShowDialog, startTime, endTime, dealer, subRegion, region, mItems[2] as HomeTableBean, 2, mItems[mItems.size - 1] as HomeWebBean, mItems.size - 1)
    }

    override fun onResume() {
        super.onResume()

        // The sign-in state is checked again on every resume. Dealers get the floating
        // ivDealerSign icon, while other users get a flag on the header row.
        SignInUtils.isHadSignIn(activity, null, object : SignInUtils.SignCheckResult {

            override fun isNeedShow(isShowSign: Boolean) {
                if (isShowSign) {
                    var userInfo = UserHelper.loadUser()
                    if (userInfo.positionId == "3159") {
                        ivDealerSign.visibility = View.VISIBLE
                    } else {
                        (mItems[0] as HomeHeadHeaderBean).isNeedSign = true
                        mAdapter.notifyItemChanged(0)
                    }
                } else {
                    var userInfo = UserHelper.loadUser()
                    if (userInfo.positionId == "3159") {
                        ivDealerSign.visibility = View.GONE
                    } else {
                        (mItems[0] as HomeHeadHeaderBean).isNeedSign = false
                        mAdapter.notifyItemChanged(0)
                    }
                }

                if (isShowSign) {
                    // The prompt opens only if the date stored by showSignDialog differs from
                    // today's date, so it appears at most once per day.
                    if (!(ZSPUtil.get("sign_date", "") as String).equals(DateTimeUtils.currentDate())) {
                        showSignDialog()
                    }
                }
            }
        })

        // Counts for dealers, and the area list for other users, are requested again on every
        // resume.
        var userInfo = UserHelper.loadUser()
        if (userInfo.positionId == "3159") {
            homeHttpUtils.getCounts(mItems[0] as HomeDelearHeaderBean, 0)
        } else {
            homeHttpUtils.requestGetArea()
        }
    }


    private fun getWeekTargetInfo() {
        HttpUtils.getInstance().postNoneParam(mContext,
                "api/salesTarget/getWeekTargetInfo", object : MyStringCallBack<WeekTarget>(mContext) {
            override fun onSuccess(result: WeekTarget?) {
                if (result != null) {
                    // Fields are copied into the existing instance instead of replacing it,
                    // because mItems holds that same reference at position 3.
                    weekTarget.Completed = result.Completed
                    weekTarget.AllTarget = result.AllTarget
                    weekTarget.Week = result.Week
                    weekTarget.CompletedRate = result.CompletedRate
                    mAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    private fun showSignDialog() {
        // The date is stored before checking whether a dialog is already showing. A resume that
        // finds a dialog open still marks today as prompted.
        ZSPUtil.put("sign_date", DateTimeUtils.currentDate())
        if (mDialog != null && mDialog!!.isShowing) {
            return
        }
        mDialog = PDialog(mContext, PDialog.Type.SELECT)
        mDialog!!.setMessage("每日签到")
        mDialog!!.confirmView?.text = "立即签到"
        mDialog!!.setConfirmClick {
            Router.goCustomerSignIn(activity)
        }
        mDialog!!.show()
    }


    override fun selectTime(strDate: String?, minDate: String?) {
        // When minDate is null or empty, the picked date becomes the start. Any other minDate
        // means the end is being picked.
        val window = ZDateWindow(activity, strDate, minDate) { date ->
            if (minDate == "" || minDate == null)
                startTime = date!!
            else
                endTime = date!!

            homeDate.startTime = startTime
            homeDate.endTime = endTime
            // Position 1 is the date row. After it is refreshed, the tables and both WebViews
            // reload for the new range.
            mAdapter.notifyItemChanged(1)

            // 刷新报表
            getForms(true)
            // web
            homeHttpUtils.loadWebViewByTime(mWebView1, startTime, endTime)
            homeHttpUtils.loadWebViewByTime(mWebView2, startTime, endTime)

        }
        window.show()
    }

    override fun goOverTimeSort() {
        Router.goOverTimeSort(activity, 0, "")
    }

    override fun dealerHeaderFunc(type: Int) {
        // The type comes from the header binder as one of the companion constants. The first two
        // switch tabs in DealerMainActivity, and any unknown value does nothing.
        when (type) {
            TYPE_WAIT_CLUE -> {
                activity?.let {
                    (it as DealerMainActivity).switchTab(com.android.uat.R.id.rbDistribution)
                }
            }
            TYPE_APPROVE -> {
                activity?.let {
                    (it as DealerMainActivity).switchTab(com.android.uat.R.id.rbApprove)
                }
            }
            TYPE_OVER_TIME -> {
                Router.goOverTime(activity)
            }
        }
    }

    override fun switchWebTab(index: Int) {
        mWebIndex = index
        val webBean = mItems[mItems.size - 1] as HomeWebBean
        // This updates only the bean. No adapter refresh is issued here.
        webBean.tabIndex = index
    }

    override fun loadWebView1(webView: WebView?, url: String?) {
        if (webView == null) return
        this.mWebView1 = webView
        webView.loadUrl(url)
    }

    override fun loadWebView2(webView: WebView?, url: String?) {
        if (webView == null) return
        this.mWebView2 = webView
        webView.loadUrl(url)
    }

    override fun selectWebYearMonth() {
        // Only mWebView1 receives the chosen year and month.
        val window = ZYearMonthWindow(activity) { year, month ->
            homeHttpUtils.setSelectedClueTime(mWebView1, year, month)
        }
        window.show()
    }

    override fun goSign() {
        Router.goCustomerSignIn(activity)
    }

    override fun selectArea() {
        Router.goSelectArea(this, REQUEST_AREA)
    }

    override fun goFormDetail(warType: Int) {
        // The most specific selection wins: dealer is level 3, sub-region level 2, region level 1.
        // Otherwise level 0 is used with an empty id. For example, a region and a sub-region
        // selected with dealer "-1" opens level 2.
        if (dealer != null && dealer!!.dealerId != "-1") {
            Router.goReportForms(mContext, startTime, endTime, warType, 3, dealer!!.dealerId)
        } else if (subRegion != null && subRegion!!.subRegionId != "-1") {
            Router.goReportForms(mContext, startTime, endTime, warType, 2, subRegion!!.subRegionId)
        } else if (region != null && region!!.regionId != "-1") {
            Router.goReportForms(mContext, startTime, endTime, warType, 1, region!!.regionId)
        } else {
            Router.goReportForms(mContext, startTime, endTime, warType, 0, "")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_AREA && resultCode == Activity.RESULT_OK && data != null) {
            region = data.getParcelableExtra("areaInfo")
            subRegion = data.getParcelableExtra("subRegionInfo")
            dealer = data.getParcelableExtra("dealerInfo")

            getForms(true)

            // A dealer name takes priority, with a fixed fallback label when the name is null.
            // Otherwise the region name is used. A sub-region alone leaves areaName unchanged.
            if (dealer != null) {
                homeDate.areaName = if (dealer?.DealerName != null) dealer?.DealerName else "全网"
            } else if (region != null) {
                homeDate.areaName = region?.RegionName
            }
            mAdapter.notifyItemChanged(1)

            homeHttpUtils.loadWebViewArea(mWebView1, region, subRegion, dealer)
            homeHttpUtils.loadWebViewArea(mWebView2, region, subRegion, dealer)

        }
    }

    companion object {
        fun newInstance(): HomeDelearFragment {
            return HomeDelearFragment()
        }

        /**
         * These are the type codes that the header binder passes to dealerHeaderFunc.
         */
        const val TYPE_WAIT_CLUE = 1
        const val TYPE_APPROVE = 2
        const val TYPE_OVER_TIME = 3
    }
}
