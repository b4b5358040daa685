/*
 * Builds a home report screen as one RecyclerView of three grouped items: a role-dependent header,
 * a table and a web section. HomeHttpUtils fills these items and GroupedHomeGroupsAdapter draws
 * them. The fragment implements HomeInterface, so the adapter's views call back into it for date
 * pickers, area selection, web tabs, sign-in and navigation. The shared state is the date range
 * startTime/endTime, the chosen region, subRegion and dealer, and the two WebViews kept when they
 * load; changing the range or area refetches the forms and reloads the web views. initView must
 * run first, since it sets the range and builds mGroups, whose fixed positions later casts rely
 * on.
 */
package com.android.naveco.ui.main_dealer

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.naveco.R
import com.android.naveco.base.AppLazyFragment
import com.android.naveco.bean.AreaInfo
import com.android.naveco.bean.DealerInfo
import com.android.naveco.bean.HomeBaseModel
import com.android.naveco.bean.HomeDelearHeaderBean
import com.android.naveco.bean.HomeHeadHeaderBean
import com.android.naveco.bean.HomeTableBean
import com.android.naveco.bean.HomeWebBean
import com.android.naveco.bean.SubRegionInfo
import com.android.naveco.bean.UserInfo
import com.android.naveco.router.Router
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
import com.android.zjctools.widget.ZStatusBarHeightView

import java.util.ArrayList

class NewReportFragment : AppLazyFragment(), HomeInterface {


    companion object {
        /**
         * Codes passed to dealerHeaderFunc from the dealer header; each one maps to a tab switch
         * or to a screen.
         */
        const val TYPE_WAIT_CLUE = 1
        const val TYPE_APPROVE = 2
        const val TYPE_OVER_TIME = 3

        fun newInstance(): NewReportFragment {
            return NewReportFragment()
        }
    }

    override fun layoutId(): Int {

        return R.layout.fragment_report_new
    }

    /**
     * Item order is fixed: index 0 is the header, 1 the table and the last index the web item.
     * getForms, onResume and switchWebTab cast by these positions.
     */
    private var mGroups = ArrayList<HomeBaseModel>()
    var mAdapter: GroupedHomeGroupsAdapter? = null

    override fun initView() {
        var info: UserInfo = UserHelper.loadUser()
        // A positionId of "3159" selects the dealer layout, which hides the title and gives the
        // status bar the main colour; every other role keeps the title.
        if (info.positionId == "3159") {
            findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
            var zjcBar = findViewById<ZStatusBarHeightView>(R.id.zjcBar)
            zjcBar.setBackgroundColor(ZColor.byRes(R.color.colorMain))
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        }


        endTime = todayDate
        // Keeps all but the last two characters of today's date and appends "01". For a date
        // string that ends in two day digits, this makes the range run from the first of the month
        // to today.
        startTime = todayDate.substring(0, todayDate.length - 2) + "01"
        initData()

        findViewById<ImageView>(R.id.ivDealerSign).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                goSign()
            }
        })
    }

    var region: AreaInfo? = null
    var subRegion: SubRegionInfo? = null
    var dealer: DealerInfo? = null

    /**
     * Adds the three groups in order, binds the adapter, passes it to homeHttpUtils and then
     * starts the first loads. It runs from initView after the date range is set, because getForms
     * reads that range.
     */
    override fun initData() {
        (findViewById<RecyclerView>(R.id.recycleView).itemAnimator as DefaultItemAnimator).supportsChangeAnimations =
            false

        findViewById<RecyclerView>(R.id.recycleView).layoutManager =
            LinearLayoutManager(activity)

        var info: UserInfo = UserHelper.loadUser()
        // The header bean type chosen here must match the role check in onResume, which casts
        // index 0 to HomeDelearHeaderBean for dealers and to HomeHeadHeaderBean for everyone else.
        if (info.positionId == "3159") {
            var bean = HomeDelearHeaderBean()
            bean.viewType = R.layout.item_home_delear_header
            mGroups.add(bean)
        } else {
            var bean = HomeHeadHeaderBean()

            bean.viewType = R.layout.item_home_head_header
            mGroups.add(bean)
        }

        var tableBean = HomeTableBean()
        tableBean.viewType = R.layout.item_home_table_recycleview
        mGroups.add(tableBean)

        var webBean = HomeWebBean()
        webBean.viewType = R.layout.item_home_webview
        mGroups.add(webBean)


        mAdapter = GroupedHomeGroupsAdapter(activity, mGroups, this)
        findViewById<RecyclerView>(R.id.recycleView)!!.adapter = mAdapter
        // init receives the adapter before any request below is made.
        homeHttpUtils.init(activity, mAdapter)
        info = UserHelper.loadUser()
        if (info.positionId == "3159") {
            // Only dealers load header counts here, and the first form load shows no dialog.
            homeHttpUtils.getCounts(mGroups.get(0) as HomeDelearHeaderBean, 0)
        }
        getForms(false)
    }


    var startTime = ""
    var endTime = ""


    private fun getForms(isShowDialog: Boolean) {

        // Passes the current date range and area filters, any of which may be null, together with
        // each target bean and its adapter position: 1 for the table and the last index for the
        // web item.
        homeHttpUtils.getFormDatas(
            isShowDialog,
            startTime, endTime, dealer, subRegion, region,
            mGroups.get(1) as HomeTableBean, 1,
            mGroups.get(mGroups.size - 1) as HomeWebBean, mGroups.size - 1
        )
    }


    /**
     * Read only once, in initView, to seed the default range.
     */
    var todayDate = DateTimeUtils.currentDate()
    var homeHttpUtils = HomeHttpUtils()

    override fun onResume() {
        super.onResume()
        // On every resume the sign check decides what to show. Dealers get the floating sign icon,
        // while other roles get the header's isNeedSign flag, and notifyChildChanged(0, 0) redraws
        // just that header.
        SignInUtils.isHadSignIn(activity, null, object : SignInUtils.SignCheckResult {
            override fun isNeedShow(isShowSign: Boolean) {
                if (isShowSign) {

                    var info: UserInfo = UserHelper.loadUser()
                    if (info.positionId == "3159") {
                        findViewById<ImageView>(R.id.ivDealerSign).visibility = View.VISIBLE
                    } else {
                        (mGroups.get(0) as HomeHeadHeaderBean).isNeedSign = true
                        mAdapter?.notifyChildChanged(0, 0)
                    }

                } else {
                    var info: UserInfo = UserHelper.loadUser()
                    if (info.positionId == "3159") {
                        findViewById<ImageView>(R.id.ivDealerSign).visibility = View.GONE
                    } else {
                        (mGroups.get(0) as HomeHeadHeaderBean).isNeedSign = false
                        mAdapter?.notifyChildChanged(0, 0)
                    }

                }

                // Prompt for the daily sign-in at most once per day
                if (isShowSign) {
                    if (!ZSPUtil.get("sign_date", "").equals(DateTimeUtils.currentDate())) {
                        showSignDialog()
                    }
                }
            }
        })
        // Dealers refresh the header counts on each resume; other roles request area data instead.
        var info: UserInfo = UserHelper.loadUser()
        if (info.positionId == "3159") {
            homeHttpUtils.getCounts(mGroups.get(0) as HomeDelearHeaderBean, 0)
        } else {
            homeHttpUtils.requestGetArea()
        }

    }


    private fun showSignDialog() {
        // The date is stored before the showing check, so once this runs no further prompt appears
        // that day, even if a dialog was already open.
        ZSPUtil.put("sign_date", DateTimeUtils.currentDate())
        if (mDialog != null && mDialog.isShowing) {
            return
        }
        mDialog = PDialog(mContext, PDialog.Type.SELECT)
        mDialog.setMessage("每日签到")
        mDialog.confirmView?.setText("立即签到")
        mDialog.setConfirmClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Router.goCustomerSignIn(activity)
            }
        })
        mDialog.show()
    }


    /**
     * 选择日历
     */
    override fun selectTime(strDate: String?, minDate: String?) {
        var window = ZDateWindow(activity, strDate, minDate, object : ZDateWindow.DateSelectListener {
            override fun setDate(date: String?) {


                // A null or empty minDate marks a pick of the start date; any other value means
                // the end date is being picked.
                if (minDate.isNullOrEmpty()) {
                    startTime = date!!
                } else {
                    endTime = date!!
                }
                // Reloads the forms with a progress dialog, then pushes the new range into both
                // kept web views.
                getForms(true)
                // The web views are only set after loadWebView1/loadWebView2 have run, so they may
                // still be null at this point.
                homeHttpUtils.loadWebViewByTime(mWebView1, startTime, endTime)
                homeHttpUtils.loadWebViewByTime(mWebView2, startTime, endTime)
            }


        })
        window.show()
    }

    override fun goOverTimeSort() {

        Router.goOverTimeSort(activity, 0, "")

    }

    override fun dealerHeaderFunc(type: Int) {
        when (type) {
            TYPE_WAIT_CLUE -> {
                // The cast assumes the host activity is DealerMainActivity; when the fragment is
                // detached, nothing happens.
                if (activity != null)
                    (activity as DealerMainActivity).switchTab(com.android.uat.R.id.rbDistribution)
            }
            TYPE_APPROVE -> {
                if (activity != null)
                    (activity as DealerMainActivity).switchTab(com.android.uat.R.id.rbApprove)
            }
            TYPE_OVER_TIME -> {

                Router.goOverTime(activity)
            }
        }
    }

    override fun switchWebTab(index: Int) {

        // The web item is always last in mGroups. Its tabIndex is updated before the bean and its
        // position are handed to callWebViewData.
        var webBean = mGroups.get(mGroups.size - 1) as HomeWebBean

        webBean.tabIndex = index
        homeHttpUtils.callWebViewData(webBean, mGroups.size - 1)
    }

    var mWebView1: WebView? = null
    var mWebView2: WebView? = null

    override fun loadWebView1(webView: WebView?, url: String?) {
        if (webView == null) {
            return

        }
        // Kept so that later date, area and month changes can reload this view. A null view is
        // ignored and leaves any earlier reference in place.
        mWebView1 = webView
        webView.loadUrl(url)
    }

    override fun loadWebView2(webView: WebView?, url: String?) {
        if (webView == null) {
            return

        }
        mWebView2 = webView
        webView.loadUrl(url)
    }

    override fun selectWebYearMonth() {
        var window = ZYearMonthWindow(activity, object : ZYearMonthWindow.DateSelectListener {
            override fun setYearAndMonth(year: String?, month: String?) {

                // Only the first web view receives the chosen year and month.
                homeHttpUtils.setSelectedClueTime(mWebView1, year, month)
                Log.e("zjun", "year:" + year)


            }
        })
        window.show()

    }

    override fun goSign() {
        Router.goCustomerSignIn(activity)

    }

    override fun selectArea() {
        Router.goSelectArea(this, REQUEST_AREA)
    }

    /**
     * Request code that onActivityResult matches to recognise the area picker's result.
     */
    private val REQUEST_AREA = 1

    override fun goFormDetail(warType: Int) {
        // Uses the most specific selection, where an id of "-1" counts as no selection: dealer
        // gives level 3, subRegion 2, region 1, and otherwise level 0 with an empty id. For
        // example, a dealer id of "-1" with a real subRegion id sends level 2 and that subRegion
        // id.
        if (dealer != null && dealer!!.dealerId != "-1") {
            Router.goReportForms(
                mContext,
                startTime,
                endTime,
                warType,
                3,
                dealer!!.dealerId
            )
        } else if (subRegion != null && subRegion!!.subRegionId != "-1") {
            Router.goReportForms(
                mContext,
                startTime,
                endTime,
                warType,
                2,
                subRegion!!.subRegionId
            )
        } else if (region != null && region!!.regionId != "-1") {
            Router.goReportForms(
                mContext,
                startTime,
                endTime,
                warType,
                1,
                region!!.regionId
            )
        } else {
            Router.goReportForms(
                mContext,
                startTime,
                endTime,
                warType,
                0,
                ""
            )
        }


    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A missing extra becomes null, so goFormDetail falls back to the next broader level.
        if (requestCode == REQUEST_AREA && resultCode == Activity.RESULT_OK && data != null) {
            region = data.getParcelableExtra<AreaInfo>("areaInfo")
            subRegion = data.getParcelableExtra<SubRegionInfo>("subRegionInfo")
            dealer = data.getParcelableExtra<DealerInfo>("dealerInfo")
            getForms(true)
            // Both web views get the new area filters; a view that has not loaded yet is passed as
            // null.
            homeHttpUtils.loadWebViewArea(mWebView1, region, subRegion, dealer)
            homeHttpUtils.loadWebViewArea(mWebView2, region, subRegion, dealer)
        }
    }
}
