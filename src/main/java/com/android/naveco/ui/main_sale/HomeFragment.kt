/*
 * Drives the sales home screen. initView wires the click handlers, the today-follow pager and the
 * resource list, then initData sends four independent HTTP requests whose callbacks fill shared
 * lists or set widget text. The lists todayFollowInfos and listWeapon belong to this fragment and
 * are handed by reference to their adapters, so each callback refills the list in place and only
 * notifies the adapter. Callbacks check view for null before touching widgets, because a response
 * can arrive after the view is gone. onResume checks sign-in status and card permission, and two
 * LiveEventBus keys trigger partial reloads.
 */
package com.android.naveco.ui.main_sale

import com.android.naveco.BuildConfig
import android.graphics.Color
import android.text.SpannableString
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.android.naveco.R
import com.android.naveco.app.MyApp
import com.android.naveco.base.AppLazyFragment
import com.android.naveco.bean.CustomerInfo
import com.android.naveco.bean.MonthNumberInfo
import com.android.naveco.bean.PowerInfo
import com.android.naveco.bean.WeaponMessageInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.sign.UserHelper
import com.android.naveco.ui.widet.dialog.PDialog
import com.android.naveco.utils.DateTimeUtils
import com.android.naveco.utils.SignInUtils
import com.android.naveco.utils.SpanStringUtils
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZDialogUtils
import com.android.zjctools.utils.ZDimen
import com.android.zjctools.utils.ZSPUtil
import com.android.zjctools.widget.ZItemDecoration
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_home.*
import kotlin.jvm.JvmStatic

class HomeFragment : AppLazyFragment() {
    /**
     * Holds the last non-null answer of the card-permission request, because a null result leaves
     * the old value in place. CardEnable == 1 lets the QR icon open the card, and CardEnable == 0
     * makes onResume ask again.
     */
    var wxPowerInfo: PowerInfo? = null
    /**
     * Same instance the adapter in initRvHomeWeapon holds, so getWeapons must clear and refill it
     * rather than replace it.
     */
    private val listWeapon = ArrayList<WeaponMessageInfo>()
    /**
     * Shared with HomeCustomerAdapter and read for the page indicator's total, so it is only ever
     * refilled in place.
     */
    private var todayFollowInfos: MutableList<CustomerInfo> = ArrayList()
    override fun layoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initView() {
        // Stays hidden until getShowRoomData reports a positive waiting count.
        layoutWaitClues.visibility = View.GONE
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(MyApp.context, R.color.colorMain))
        // Adapters are attached before initData so the request callbacks always find an adapter to
        // notify.
        initListener()
        initTodayFollowViews()
        initRvHomeWeapon()
        initButtonClick()
        initData()
    }

    override fun initData() {
        getViewPagerData()
        getCurrentMonthData()
        getWeapons()
        getShowRoomData()
    }

    override fun onResume() {
        super.onResume()
        // isHadSignIn reports back through isNeedShow; the prompt then appears at most once per
        // calendar date, keyed by the date stored under sign_date.
        SignInUtils.isHadSignIn(activity, ivSign, object : SignInUtils.SignCheckResult {
            override fun isNeedShow(isShowSign: Boolean) {
                if (isShowSign){
                    // 每天只弹出一次签到提示
                    if (ZSPUtil.get("sign_date", "") as String != DateTimeUtils.currentDate()){
                        // The date is saved before the dialog check, so if a dialog is already
                        // showing, the prompt is skipped for the rest of that day rather than
                        // retried.
                        ZSPUtil.put("sign_date", DateTimeUtils.currentDate())
                        if (mDialog == null || mDialog?.isShowing == false) {
                            val mDialog = PDialog(mContext, PDialog.Type.SELECT)
                            // The local dialog is copied into the field so the next onResume sees
                            // it as showing and does not stack a second one.
                            this@HomeFragment.mDialog = mDialog
                            mDialog.setMessage("每日签到")
                            mDialog.confirmView?.text = "立即签到"
                            mDialog.setConfirmClick(View.OnClickListener { Router.goCustomerSignIn(activity) })
                            mDialog.show()
                        }
                    }
                }
            }

        })
        // Re-fetches when the icon is hidden, as getWXCodePermission leaves it unless AppletEnable
        // is 1, or when the card is known to be disabled. A visible icon with a null wxPowerInfo
        // sends no request.
        if (ivWxQrCode.visibility == View.GONE
            || wxPowerInfo != null && wxPowerInfo!!.CardEnable == 0) {
            getWXCodePermission()
        }
    }

    private fun initButtonClick() {
        ivSign.setOnClickListener { v -> Router.goCustomerSignIn(activity) }
        ibtnSms.setOnClickListener { v ->
            if (activity != null) {
                Router.goSendMsg(activity)
            }
        }
        ibtnSearch.setOnClickListener { v -> if (activity != null) Router.goSearch(activity, true) }
        ibtnMessage.setOnClickListener { v ->
            if (activity != null) {
                Router.goSystemMsg(activity)
            }
        }
        // Cards 1 to 3 pass their own number to the monthly list, and card 4 opens the
        // waiting-match screen instead.
        layoutMonth1.setOnClickListener { v -> Router.goMonthlyCustomers(activity, 1) }
        layoutMonth2.setOnClickListener { v -> Router.goMonthlyCustomers(activity, 2) }
        layoutMonth3.setOnClickListener { v -> Router.goMonthlyCustomers(activity, 3) }
        layoutMonth4.setOnClickListener { v -> Router.goTodayWaitingMatch(activity) }
        // The title and the index 0, 1 or 2 travel together, so a new entry needs both.
        tvAllTask.setOnClickListener { v -> Router.goTotalCustomer(activity, "今日待跟进", 0) }
        layoutMonth5.setOnClickListener { v -> Router.goTotalCustomer(activity, "成交", 1) }
        layoutMonth6.setOnClickListener { v -> Router.goTotalCustomer(activity, "试驾", 2) }
        tvMoreWeapon.setOnClickListener { v -> if (activity != null) (activity as MainActivity).switchTab(com.android.uat.R.id.rbLibrary) }
        // The page path is appended directly to SERVER_URL, so the base is expected to end with a
        // slash.
        ibtnBanner.setOnClickListener { v -> Router.goCommonWeb(mContext, null, BuildConfig.SERVER_URL + "SudokuAndPoster_V1/poster.html", false) }
        ibtnRank.setOnClickListener { v -> Router.goCommonWeb(mContext, null, BuildConfig.SERVER_URL + "SudokuAndPoster_V1/RankingList.html", false) }
    }

    private fun showComplentDialog() {
        // Shown from the QR icon whenever the card is not enabled, and its confirm button leads to
        // card editing.
        ZDialogUtils.showSelectDialog(mContext, null, "请先完善名片", object : View.OnClickListener {
            override fun onClick(v: View) {
                Router.goVisitCard(mContext)
            }
        })
    }

    private fun initListener() {
        ivWxQrCode.setOnClickListener { v ->
            if (wxPowerInfo != null && wxPowerInfo!!.CardEnable == 1) {
                Router.goMyQrCard(mContext)
            } else {
                showComplentDialog()
            }
        }
        refreshLayout.setOnRefreshListener {
            initData()
            getShowRoomData()
            refreshLayout.isRefreshing = false
        }
        layoutWaitClues.setOnClickListener { v ->
            Router.goWaitComplete(activity, false)
        }
        // Both observers follow this fragment's lifecycle, and only a true value triggers a
        // reload, so false or null is ignored.
        LiveEventBus.get("event_update_clue", Boolean::class.java).observe(this, Observer<Boolean> { aBoolean: Boolean? ->
            if (aBoolean == true) {
                getShowRoomData()
            }
        })
        LiveEventBus.get("refresh_by_update", Boolean::class.java).observe(this, Observer<Boolean> { aBoolean: Boolean? ->
            if (aBoolean == true) {
                // Reloads the pager, month counts and showroom data, but not the resource list or
                // card permission.
                getViewPagerData()
                getCurrentMonthData()
                getShowRoomData()
            }
        })
    }


    private fun initRvHomeWeapon() {
        rvWeapon.setHasFixedSize(true)
        rvWeapon.layoutManager = LinearLayoutManager(mContext)
        // Adds a 1dp divider between rows.
        rvWeapon.addItemDecoration(ZItemDecoration.createVertical(mContext, Color.parseColor("#F7F7F7"), ZDimen.dp2px(1)))
        val adapter = WeaponRecycleAdapter(listWeapon, mContext, 0)
        rvWeapon.adapter = adapter
    }

    private fun initTodayFollowViews() {
        vpHome.adapter = HomeCustomerAdapter(activity, todayFollowInfos, refreshLayout)
        vpHome.addOnPageChangeListener(object :ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, il: Int) {}
            override fun onPageSelected(pos: Int) {
                // The indicator is 1-based: page 0 of 5 items shows "1 / 5".
                tvIndicator.text = (pos + 1).toString() + " / " + todayFollowInfos.size
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })
    }

    //获取今日待办事项
    private fun getViewPagerData() {
        HttpUtils.getInstance().getNoneParam(mContext, "api/customer/today/remind", object :MyStringCallBack<ArrayList<CustomerInfo>?>(mContext, false) {
            override fun onSuccess(result: ArrayList<CustomerInfo>?) {
                // The list is cleared before the null check, so a null result empties the pager.
                todayFollowInfos.clear()
                if (result != null) {
                    todayFollowInfos.addAll(result)
                }
                // A view gone by then (the screen left) is not touched.
                if (view == null) return
                vpHome.adapter?.notifyDataSetChanged()
                // With an empty list the indicator keeps its previous text, because only a
                // non-empty result resets it to page 1.
                if (todayFollowInfos.size > 0) {
                    vpHome.currentItem = 0
                    tvIndicator.text = "1" + " / " + todayFollowInfos.size
                }

            }
        })
    }

    /**
     * 当月战况数据
     */
    private fun getCurrentMonthData() {
        HttpUtils.getInstance().getNoneParam(mContext, "api/customer/cumulative/num", object : MyStringCallBack<MonthNumberInfo?>(mContext, false) {
            override fun onSuccess(result: MonthNumberInfo?) {
                if (view == null) return
                // A null result leaves the previous counts on screen.
                if (result != null) {
                    tvMonthBuildCounts.text = result.MonthBuildNum.toString()
                    tvMonthDealCounts.text = result.MonthDealNum.toString()
                    tvMonthDefeatCounts.text = result.MonthDefeatNum.toString()
                    tvTotalDeal.text = result.TotalDealNum.toString()
                    tvTotalTestDrive.text = result.TotalDriveNum.toString()
                }
            }
        })
    }

    private fun getWXCodePermission() {
        HttpUtils.getInstance().getNoneParam(mContext, "api/account/BusinessCardPower", object : MyStringCallBack<PowerInfo?>(mContext, false) {
            override fun onSuccess(powerInfo: PowerInfo?) {
                // A null result keeps the earlier wxPowerInfo but still hides the icon below.
                if (powerInfo != null) {
                    wxPowerInfo = powerInfo
                }
                if (view == null) return
                if (powerInfo != null && powerInfo.AppletEnable == 1) {
                    ivWxQrCode.visibility = View.VISIBLE
                } else {
                    ivWxQrCode.visibility = View.GONE
                }
            }
        })
    }

    private fun getWeapons() {
        HttpUtils.getInstance().postOneParam(mContext, "api/Information/ArsenalHosport", "UserId", UserHelper.getUserId(), object : MyStringCallBack<ArrayList<WeaponMessageInfo>?>(mContext, false) {
            override fun onSuccess(result: ArrayList<WeaponMessageInfo>?) {
                // Like the pager, a null result leaves the list empty.
                listWeapon.clear()
                if (result != null) {
                    listWeapon.addAll(result)
                }
                if (view == null) return
                rvWeapon.adapter?.notifyDataSetChanged()
            }

            override fun onFinish() {
                super.onFinish()
            }
        })
    }

    private fun getShowRoomData() {
        HttpUtils.getInstance().getNoneParam(activity, "api/Flow/GetWaitBindNumber", object : MyStringCallBack<WaitClueInfo?>(activity, false) {
            override fun onSuccess(result: WaitClueInfo?) {
                if (view == null) return
                // Zero or null hides the waiting-clues entry, and only a positive count shows it
                // with that number.
                if (result != null && result.getALLWaitBindClueNumber() > 0) {
                    if (layoutWaitClues != null) {
                        layoutWaitClues.visibility = View.VISIBLE
                    }
                    tvAllWaitBind.text = result.getALLWaitBindClueNumber().toString()
                } else {
                    if (layoutWaitClues != null) {
                        layoutWaitClues.visibility = View.GONE
                    }
                }
                tvShowingWaitBind?.text = result?.getToDayWaitBindFlowNumber().toString()
                if (result != null) {
                    // A target of zero hides the whole progress row, so the bar's max is only set
                    // from a non-zero target.
                    if (result.getCurrentMonthTargetNumber() == 0) {
                        rlTarget.visibility = View.GONE
                    } else {
                        rlTarget.visibility = View.VISIBLE
                        pbTarget.max = result.getCurrentMonthTargetNumber()
                        pbTarget.progress = result.getCurrentMonthTargetDocNumber()
                        // Example: target 20 with 7 done gives text "7/20" and symbol "/20"
                        // (length 3), so the span covers 4-3=1 to 4 and only "/20" takes the
                        // home_current_month color.
                        val symbol = "/" + result.getCurrentMonthTargetNumber()
                        val text = result.getCurrentMonthTargetDocNumber().toString() + symbol
                        val span: SpannableString = SpanStringUtils.getSpanString(ZColor.byRes(R.color.home_current_month), text,
                            text.length - symbol.length, text.length)
                        tvTarget.text = span
                    }
                } else {
                    rlTarget.visibility = View.GONE
                }
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}
