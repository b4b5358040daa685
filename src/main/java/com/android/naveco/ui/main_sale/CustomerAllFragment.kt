/*
 * Shows a paged list of customers fetched by posting a query object to a server endpoint, and lets
 * the user narrow it through dropdown menus and a filter window. Each menu choice, filter
 * confirmation, pull-to-refresh or reload event edits the shared mSelectCondition, sets its
 * PageIndex to 1 and calls getCustomer, whose results land in mCustomerItems, the list that backs
 * the RecyclerView adapter. Load-more reuses the same condition, relying on PageIndex having been
 * advanced by the previous successful page. Two event-bus channels patch or remove a single row in
 * place when a customer changes elsewhere, and a third forces a full reload. A multi-select mode
 * lets the user tick rows and send them a text message.
 */
package com.android.naveco.ui.main_sale

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.PopupWindow

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.naveco.R
import com.android.naveco.app.BaseDataHelper
import com.android.naveco.base.AppLazyFragment
import com.android.naveco.bean.CarModelInfo
import com.android.naveco.bean.CarSeriesInfo
import com.android.naveco.bean.ChannelBean
import com.android.naveco.bean.CustomerDetailInfo
import com.android.naveco.bean.CustomerFilterBean
import com.android.naveco.bean.CustomerInfo
import com.android.naveco.bean.CustomerSelectCondition
import com.android.naveco.bean.FollowEventBean
import com.android.naveco.bean.SMSReceiveBean
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.widet.popwindow.CustomerFilterWindow
import com.android.naveco.utils.CustomerUtils
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.utils.ZDimen
import com.android.zjctools.widget.ZItemDecoration
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragment_customer_all.*

import me.drakeet.multitype.MultiTypeAdapter

class CustomerAllFragment : AppLazyFragment() {

    companion object {
        /**
         * Menu keys passed from each header click to updateFilterBar and then to
         * setSelectMenuSelect, which uses them to pick the condition field to change.
         */
        private const val MENU_TYPE_STATUS: Int = 1
        private const val MENU_TYPE_LEVEL: Int = 2
        private const val MENU_TYPE_TIME: Int = 3
        private const val MENU_TYPE_FILTER: Int = 4
        private const val MENU_TYPE_PRIOR: Int = 5

        @JvmStatic
        fun newInstance() :  CustomerAllFragment = CustomerAllFragment()
    }

    /**
     * Built in initView before initRecyclerView registers it with the adapter through a non-null
     * assertion, so that order must hold.
     */
    var mCustomerBinder: CustomerBinder? = null
    /**
     * Query posted on every load; PageIndex is the next page to request and is advanced only after
     * a non-null result.
     */
    var mSelectCondition: CustomerSelectCondition = CustomerSelectCondition()
    /**
     * Last confirmed filter, handed back to each new filter window so it reopens with the earlier
     * choices.
     */
    var mCustomerFilter: CustomerFilterBean = CustomerFilterBean()
    /**
     * Kept so onActivityResult can deliver picker results into the filter window that is currently
     * built.
     */
    private var filterWindow: CustomerFilterWindow? = null
    /**
     * Set by getCustomer before each request; while it is true, load-more calls are skipped.
     */
    var isLoading: Boolean = false
    // Counts the list requests; only the answer to the latest one is shown.
    private var requests = 0

    /**
     * A status position is sent as CustomerStatus directly, except the last entry, which
     * setSelectMenuSelect maps to 9.
     */
    private val arrayStatus = arrayListOf("全状态", "跟进", "订单", "成交", "战败申请中", "战败", "N级申请")

    /**
     * The leading entry means no level filter; initData appends one entry per dealer level, so
     * menu position n matches level index n-1.
     */
    private val arrayLevels = arrayListOf("全级别")

    /**
     * The chosen position is sent unchanged as NextRemindTime.
     */
    private val arrayTimes = arrayListOf("全跟进时间", "今日", "明日", "昨日", "逾期", "未来3日内", "未来30日内", "无跟进计划")

    /**
     * The chosen position plus one is sent as OrderType.
     */
    private val arrayPriors = arrayListOf("跟进优先", "级别优先", "建档最近", "建档最早")

    override fun layoutId(): Int = R.layout.fragment_customer_all

    override fun initView() {
        // Needs the inflated view, so this must run after the layout is created.
        mCustomerBinder = CustomerBinder(mContext, getView()!!.findViewById(R.id.rvCustomer))
        // The multi-select action bar stays hidden until chkMulSelected is checked.
        layoutMulSelect.visibility = View.GONE

        initRecyclerView()
        initListener()
    }

    override fun initData() {
        // If the helper returns null, the level menu holds only its leading entry.
        val infos = BaseDataHelper.getAllDealerFollowUpLevel()
        infos?.forEach {
            arrayLevels.add(CustomerUtils.getLevel(it))
        }
        getCustomer(true)

        // Observing with the fragment as owner stops updates when its lifecycle ends.
        LiveEventBus.get("refresh_all_customer_data_by_update", CustomerDetailInfo::class.java).observe(this, object: Observer<CustomerDetailInfo> {
            override fun onChanged(detail: CustomerDetailInfo?) {
                try {
                    detail?.let {
                        if (mCustomerItems.size > 0) {
                            // Returns -1 when the edited customer is not among the loaded rows;
                            // the event is then ignored.
                            val index = CustomerUtils.getCustomerIndex(mCustomerItems, it.customerId)
                            if (index != -1) {
                                val info = mCustomerItems[index]
                                // Decides whether the edited customer still matches the current
                                // condition; if not, its row is dropped instead of refreshed.
                                val isNeedRemove = CustomerUtils.isNeedRemove(mSelectCondition, it)
                                if (isNeedRemove) {
                                    rvCustomer.adapter?.notifyItemRemoved(index)
                                    mCustomerItems.removeAt(index)
                                } else {
                                    // Copies the detail's fields into the existing row object, so
                                    // the adapter sees the change on rebind.
                                    CustomerUtils.detail2Info(it, info)
                                    rvCustomer.adapter?.notifyItemChanged(index)
                                }
                                // Shows the empty label if removing this row emptied the list.
                                setNoResultView()
                            }
                        }
                    }
                } catch (e: Exception) {
                    // If the patch fails for any reason, reload from page 1 instead, without a
                    // dialog.
                    mSelectCondition.PageIndex = 1
                    getCustomer(false)
                }
            }

        })
        // The flag's value is ignored; any post reloads page 1 without a dialog.
        LiveEventBus.get("refresh_by_update", Boolean::class.java).observe(this, object : Observer<Boolean> {
            override fun onChanged(flag: Boolean?) {
                mSelectCondition.PageIndex = 1
                getCustomer(false)
            }

        })
        // Same patch-or-remove flow as the update channel above, but driven by a follow-up event
        // and matched on CustomerId.
        LiveEventBus.get("refresh_all_customer_data_by_follow", FollowEventBean::class.java).observe(this, object : Observer<FollowEventBean> {
            override fun onChanged(follow: FollowEventBean?) {
                try {
                    follow?.let {
                        if (mCustomerItems.size > 0) {
                            val index = CustomerUtils.getCustomerIndex(mCustomerItems, it.CustomerId)
                            if (index != -1) {
                                val needRemove = CustomerUtils.isNeedRemove(mSelectCondition, it)
                                if (needRemove) {
                                    rvCustomer.adapter?.notifyItemRemoved(index)
                                    mCustomerItems.removeAt(index)
                                } else {
                                    // Mutates the row in place from the follow-up data before the
                                    // single-row rebind.
                                    CustomerUtils.updateCustomerInfoByFollow(mCustomerItems[index], it)
                                    rvCustomer.adapter?.notifyItemChanged(index)
                                }
                                setNoResultView()
                            }
                        }
                    }
                } catch (e: Exception) {
                    mSelectCondition.PageIndex = 1
                    getCustomer(false)
                }
            }

        })
    }

    private fun initListener() {

        // Requests the page PageIndex already points at; getCustomer drops it if a load is still
        // in progress.
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                getCustomer(false)

                // Closes the footer after 500 ms whatever the request's outcome.
                refreshLayout.finishLoadmore(500)
            }

        })
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Reset first so setInfos replaces the list instead of appending to it.
                mSelectCondition.PageIndex = 1
                getCustomer(true)

                // Closes the refresh header after 500 ms whatever the request's outcome.
                refreshLayout.finishRefresh(500)
            }

        })

        viewStatus.setOnClickListener {
            updateFilterBar(MENU_TYPE_STATUS)
        }
        viewLevel.setOnClickListener {
            updateFilterBar(MENU_TYPE_LEVEL)
        }
        viewTime.setOnClickListener {
            updateFilterBar(MENU_TYPE_TIME)
        }
        viewFilter.setOnClickListener {
            updateFilterBar(MENU_TYPE_FILTER)
        }
        viewPRIOR.setOnClickListener {
            updateFilterBar(MENU_TYPE_PRIOR)
        }

        // Shows the bottom bar and switches the binder's checkbox mode; every row changes, hence
        // the full rebind.
        chkMulSelected.setOnClickListener {
            layoutMulSelect.visibility = if (chkMulSelected.isChecked) View.VISIBLE else View.GONE
            mCustomerBinder?.setCheck(chkMulSelected.isChecked)
            rvCustomer.adapter?.notifyDataSetChanged()
        }
        // Ticks or unticks every row to match chkSelectAll; does nothing when the list is empty.
        chkSelectAll.setOnClickListener {
            if (mCustomerItems.isEmpty()) return@setOnClickListener

            val iterator = mCustomerItems.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                // Rows with status 5 are skipped and keep their current selection.
                if (item.CustomerStatus == 5) continue
                item.isSelect = chkSelectAll.isChecked
            }
            rvCustomer.adapter?.notifyDataSetChanged()
        }
        ibtnSearch.setOnClickListener {
            Router.goSearch(activity, false)
        }
        // Builds one receiver per ticked row; if none is ticked, an empty list is still passed on.
        btnSendSms.setOnClickListener {
            val smsReceives = arrayListOf<SMSReceiveBean>()
            mCustomerItems.filter { it.isSelect }.forEach {
                smsReceives.add(SMSReceiveBean(it.CustomerId, it.CustomerName, it.LinkmanGender, it.PhoneNumber))
            }
            Router.goSendNormalMsgs(activity, smsReceives)
        }
    }

    /**
     * On page 1 the list is replaced, on any later page the results are appended; for example,
     * with PageIndex 3, twenty rows are added after those already shown.
     */
    internal fun setInfos(infos: List<CustomerInfo>) {
        if (mSelectCondition.PageIndex == 1)
            mCustomerItems.clear()
        mCustomerItems.addAll(infos)
        setNoResultView()
        rvCustomer.adapter?.notifyDataSetChanged()
        // Jumps to the top only for a fresh first page, leaving the scroll position alone on
        // load-more.
        if (mSelectCondition.PageIndex == 1 && mCustomerItems.size > 0) {
            rvCustomer.scrollToPosition(0)
        }
    }

    private fun setNoResultView() {
        if (mCustomerItems.size == 0) {
            tvNoResult.visibility = View.VISIBLE
        } else {
            tvNoResult.visibility = View.GONE
        }
    }

    private fun getCustomer(isShowDialog: Boolean) {
        // A load-more made while loading is dropped, not queued. A page-1 request (refresh, menu,
        // filter) always goes, and the answer to a request that a later one overtook is ignored.
        // The flag is cleared in the latest request's onFinish.
        if (isLoading && mSelectCondition.PageIndex != 1) return
        // The token captured here lets both callbacks tell whether a newer request has since been
        // sent.
        isLoading = true
        val request = ++requests
        HttpUtils.getInstance().postClass(mContext, "api/customer/customer/select", mSelectCondition, CustomerSelectCondition::class.java, object : MyStringCallBack<ArrayList<CustomerInfo>>(mContext, isShowDialog) {
            override fun onSuccess(result: ArrayList<CustomerInfo>?) {
                if (request != requests) return
                // A non-null result, even an empty one, advances PageIndex, so the next load-more
                // asks for the following page.
                if (result != null) {
                    setInfos(result)
                    mSelectCondition.PageIndex++
                } else {
                    // A null result on page 1 clears the list and shows the empty label; on later
                    // pages it appends nothing and PageIndex stays, so load-more retries that
                    // page.
                    setInfos(arrayListOf())
                }
            }

            override fun onFinish() {
                super.onFinish()
                // Only the latest request clears the flag, so a stale request finishing cannot
                // unblock load-more early.
                if (request == requests) isLoading = false
            }

        })
    }

    /**
     * Holds the same list object as mCustomerItems after setItems, so changes to that list plus
     * notify calls are what update the screen.
     */
    var mAdapter: MultiTypeAdapter = MultiTypeAdapter()
    private val mCustomerItems: ArrayList<CustomerInfo> = arrayListOf()
    private fun initRecyclerView() {
        rvCustomer.layoutManager = LinearLayoutManager(context)
        rvCustomer.addItemDecoration(ZItemDecoration.createVertical(mContext,
                resources.getColor(R.color.transparent), ZDimen.dp2px(8)))
        mAdapter.register(CustomerInfo::class.java, mCustomerBinder!!)
        mAdapter.setItems(mCustomerItems)
        rvCustomer.adapter = mAdapter
    }

    /**
     * Unchecks all five headers, then checks the chosen one; the popup's dismiss listener unchecks
     * it again when the menu closes.
     */
    private fun updateFilterBar(position: Int) {
        chkStatus.isChecked = false
        chkLevel.isChecked = false
        chkTime.isChecked = false
        chkFilter.isChecked = false
        chkPRIOR.isChecked = false
        when (position) {
            MENU_TYPE_STATUS -> {
                chkStatus.isChecked = true
                showSingleMenu(chkStatus, position, arrayStatus)
            }
            MENU_TYPE_LEVEL -> {
                chkLevel.isChecked = true
                showSingleMenu(chkLevel, position, arrayLevels)
            }
            MENU_TYPE_TIME -> {
                chkTime.isChecked = true
                showSingleMenu(chkTime, position, arrayTimes)
            }
            MENU_TYPE_FILTER -> {
                chkFilter.isChecked = true
                showFilterMenu()
            }
            MENU_TYPE_PRIOR -> {
                chkPRIOR.isChecked = true
                showSingleMenu(chkPRIOR, position, arrayPriors)
            }
        }

    }

    private fun showSingleMenu(chk: CheckBox, type: Int, selectStrings: List<String>) {
        val view = LayoutInflater.from(context).inflate(R.layout.pw_list_menu, null, false)
        // Focusable with a transparent background and outside touches on, so tapping outside the
        // popup dismisses it and fires the dismiss listener.
        val pw = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        pw.isTouchable = true
        pw.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        pw.isOutsideTouchable = true
        pw.setOnDismissListener {
            chk.isChecked = false
        }
        val rvListMenu = view.findViewById<RecyclerView>(R.id.rvListMenu)
        rvListMenu.layoutManager = LinearLayoutManager(context)
        // The binder receives the header's current text.
        val binder = SingleFilterBinder(chk.text.toString())
        val adapter = MultiTypeAdapter()
        adapter.register(String::class.java, binder)
        adapter.setItems(selectStrings)
        rvListMenu?.adapter = adapter
        binder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<String> {
            override fun onClick(action: Int, item: String) {
                chk.text = item
                // indexOf returns the first match, which is the entry's position because the
                // entries in each menu list differ.
                val index = selectStrings.indexOf(item)
                // Dismissing first unchecks the header before the new query starts.
                pw.dismiss()
                setSelectMenuSelect(type, index)
            }

        })
        pw.showAsDropDown(layoutMenuFilter)
    }

    /**
     * Maps a menu position to a condition field; for example, status position 2 sets
     * CustomerStatus to 2, while position 6, the last entry, sets it to 9.
     */
    private fun setSelectMenuSelect(type: Int, position: Int) {
        when (type) {
            MENU_TYPE_STATUS -> {
                // The last status entry maps to status code 9
                if (position == arrayStatus.size - 1) {
                    mSelectCondition.CustomerStatus = 9
                } else {
                    mSelectCondition.CustomerStatus = position
                }
            }
            MENU_TYPE_LEVEL -> {
                if (position == 0) {
                    // The empty string is sent for the leading entry, clearing the level filter.
                    mSelectCondition.CustomerLevel = ""
                } else if (BaseDataHelper.getAllDealerFollowUpLevel() != null && BaseDataHelper.getAllDealerFollowUpLevel()!!.isNotEmpty()) {
                    mSelectCondition.CustomerLevel = BaseDataHelper.getAllDealerFollowUpLevel()!![position - 1].followUpLevel
                }
            }
            // For example, the second entry, position 1, sends NextRemindTime 1.
            MENU_TYPE_TIME -> mSelectCondition.NextRemindTime = position
            // For example, the first entry, position 0, sends OrderType 1.
            MENU_TYPE_PRIOR -> mSelectCondition.OrderType = position + 1
            else -> {
            }
        }
        // Every menu choice restarts from the first page with a loading dialog.
        mSelectCondition.PageIndex = 1
        getCustomer(true)
    }

    private fun showFilterMenu() {
        // A new window is built on each open and is filled from mCustomerFilter, so earlier
        // confirmed choices carry over.
        val view = LayoutInflater.from(context).inflate(R.layout.pw_cust_filter, null, false)
        filterWindow = CustomerFilterWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        filterWindow?.setDatas(this, mCustomerFilter)
        filterWindow?.isTouchable = true
        filterWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        filterWindow?.isOutsideTouchable = true
        filterWindow?.setOnDismissListener { chkFilter.isChecked = false }
        filterWindow?.showAsDropDown(layoutMenuFilter)
        filterWindow?.setConfirmListener(object : CustomerFilterWindow.ConfirmListener {
            // Copies each confirmed value into the query; every picker the user left empty is sent
            // as 0.
            override fun getValues(bean: CustomerFilterBean) {
                mCustomerFilter = bean
                mSelectCondition.BuildStartTime = mCustomerFilter.BuildStartTime
                mSelectCondition.BuildEndTime = mCustomerFilter.BuildEndTime
                mSelectCondition.LinkmanGender = mCustomerFilter.LinkmanGender

                mSelectCondition.IsStar = mCustomerFilter.IsStar

                mSelectCondition.FirstIntentionCarSeriesId = if (mCustomerFilter.firstCar != null) mCustomerFilter.firstCar!!.seriesId else 0
                mSelectCondition.SecondIntentionCarSeriesId = if (mCustomerFilter.secondCar != null) mCustomerFilter.secondCar!!.seriesId else 0
                mSelectCondition.ThirdIntentionCarSeriesId = if (mCustomerFilter.thirdCar != null) mCustomerFilter.thirdCar!!.seriesId else 0

                mSelectCondition.SourceId = if (mCustomerFilter.customerSource != null) mCustomerFilter.customerSource!!.id else 0
                mSelectCondition.ProfessionId = if (mCustomerFilter.customerPro != null) mCustomerFilter.customerPro!!.id else 0

                mSelectCondition.LinkmanAgePeriodId = if (mCustomerFilter.ageBound != null) mCustomerFilter.ageBound!!.id else 0
                mSelectCondition.CompetitiveCarSeriesId = if (mCustomerFilter.carSeries != null) mCustomerFilter.carSeries!!.seriesId else 0

                // A confirmed filter restarts the list from page 1.
                mSelectCondition.PageIndex = 1
                getCustomer(true)
            }

        })
    }

    /**
     * Routes picker results, by request code, into the filter window now held in filterWindow;
     * they reach the query only when the user confirms the window.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1 fills the first intention car, code 2 the second and code 16 the third, each read
        // from the same extra key.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val tempFirstCar: CarModelInfo = data.getParcelableExtra<CarModelInfo>("carModel")
                if (tempFirstCar != null)
                    filterWindow?.setFirstCar(tempFirstCar)
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val tempSecondCar: CarModelInfo = data.getParcelableExtra<CarModelInfo>("carModel")
                if (tempSecondCar != null)
                    filterWindow?.setSecondCar(tempSecondCar)
            }
        } else if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val tempThirdCar: CarModelInfo = data.getParcelableExtra<CarModelInfo>("carModel")
                if (tempThirdCar != null)
                    filterWindow?.setThirdCar(tempThirdCar)
            }
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val tempSource: ChannelBean = data.getParcelableExtra("customer_source")
                if (tempSource != null) {
                    filterWindow?.setCustomerSource(tempSource)
                }
            }
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val tempCarSeries: CarSeriesInfo = data.getParcelableExtra("car_Competitive")
                if (tempCarSeries != null) {
                    filterWindow?.setCarSeries(tempCarSeries)
                }
            }
        } else if (requestCode == 5 && resultCode == 0x201) {
            if (data != null) {
                val tempStartDate: Long = data.getLongExtra("PARAMS1", 0)
                val tempEndDate: Long = data.getLongExtra("PARAMS2", 0)
                filterWindow?.setDate(tempStartDate, tempEndDate)
            }
        }
    }

}
