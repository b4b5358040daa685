/*
 * Shows a paged list of customers for one of three statuses, picked with radio buttons, starting
 * on the tab given by the launching intent. A tab change, a pull-to-refresh or a true
 * "refresh_by_update" event resets pageIndex to 1 and calls getCustomers. getCustomers posts the
 * status code and page number to the server, and a successful answer goes through setInfos into
 * mCustomerItems. The MultiTypeAdapter holds that same list and is told to redraw it. pageIndex
 * moves forward only after a non-null page arrives, so the next load-more asks for the following
 * page.
 */
package com.android.naveco.ui.customer

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.CustomerInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.main_sale.CustomerBinder
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZDimen
import com.android.zjctools.utils.ZStr
import com.android.zjctools.widget.ZItemDecoration
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_month_total.*
import me.drakeet.multitype.MultiTypeAdapter

class CustomerMonthActivity : AppActivity() {
    override fun layoutId(): Int = R.layout.activity_month_total

    var tabStatus = 1
    var pageIndex = 1
    private val mCustomerItems = arrayListOf<CustomerInfo>()

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = ZStr.byRes(R.string.month_total)
        endIvView.visibility = View.VISIBLE
        endIvView.setImageResource(R.mipmap.ic_cust_bar_2)
        endIvView.setOnClickListener {
            Router.goSearch(mActivity, false)
        }
        // Defaults to 1 when the extra is missing. Checking a button below fires the group
        // listener from initRadioGroup, which loads page 1, so the list and the listener are set
        // up first.
        tabStatus = intent.getIntExtra("month_total_tab_status", 1)
        initRvCustomer()
        initRadioGroup()
        when (tabStatus) {
            1 -> {
                rbBuild.isChecked = true
            }
            2 -> {
                rbDeal.isChecked = true
            }
            3 -> {
                rbDefeat.isChecked = true
            }
            else -> {
            }
        }
    }

    override fun initListener() {
        super.initListener()
        // Load-more uses the pageIndex that the last success already advanced. The spinner is
        // closed after 500 ms whether or not the answer has arrived.
        refreshLayout.setOnLoadmoreListener {
            getCustomers(isShowDialog = false)
            refreshLayout.finishLoadmore(500)
        }
        refreshLayout.setOnRefreshListener {
            pageIndex = 1
            getCustomers(isShowDialog = true)
            refreshLayout.finishRefresh(500)
        }
    }

    override fun initData() {
        LiveEventBus.get("refresh_by_update", Boolean::class.java).observe(this@CustomerMonthActivity, Observer {
            // Reloads page 1 without a dialog, but only while the activity is not finishing.
            if (it == true && mActivity != null && !mActivity.isFinishing) {
                pageIndex = 1
                getCustomers(isShowDialog = false)
            }
        })
    }

    private fun initRadioGroup() {
        rgCustomer.setOnCheckedChangeListener { _, _ ->
            mCustomerItems.clear()
            rvCustomer.adapter?.notifyDataSetChanged()
            pageIndex = 1
            getCustomers(true)
        }
    }

    var isLoading = false
    // Counts the list requests; only the answer to the latest one is shown.
    private var requests = 0

    /**
     * For page 1 the answer replaces the list; for later pages it is appended. A null or empty
     * answer on page 1 leaves the list empty and shows tvNoResult.
     */
    fun setInfos(infos: ArrayList<CustomerInfo>?) {
        if (mActivity == null || mActivity.isFinishing) return
        if (pageIndex == 1)
            mCustomerItems.clear()
        infos?.let {
            if (it.size > 0) {
                mCustomerItems.addAll(it)
            }
        }
        if (mCustomerItems.size != 0) {
            tvNoResult.visibility = View.GONE
        } else {
            tvNoResult.visibility = View.VISIBLE
        }
        rvCustomer.adapter?.notifyDataSetChanged()
    }

    private fun initRvCustomer() {
        rvCustomer.setLayoutManager(LinearLayoutManager(mActivity))
        rvCustomer.addItemDecoration(ZItemDecoration.createVertical(mActivity, ZColor.byRes(R.color.transparent), ZDimen.dp2px(8)))
        var mAdapter = MultiTypeAdapter()
        mAdapter.register(CustomerInfo::class.java, CustomerBinder(mActivity, rvCustomer))
        // The adapter keeps a reference to mCustomerItems, so the list's contents change in place
        // and notifyDataSetChanged shows them.
        mAdapter.items = mCustomerItems
        rvCustomer.adapter = mAdapter
    }

    private fun getCustomers(isShowDialog: Boolean) {
        // A load-more made while a request is in flight is dropped. A page-1 request (a tab switch)
        // always goes, and the answer to a request that a later one overtook is ignored. isLoading
        // is reset only in the latest request's onFinish.
        if (isLoading && pageIndex != 1) return
        isLoading = true
        val request = ++requests
        // rbBuild sends "1" and rbDeal sends "3". Any other state, rbDefeat included, sends "5".
        val customerStatus = if (rbBuild.isChecked) {
            "1"
        } else if (rbDeal.isChecked) {
            "3"
        } else {
            "5"
        }
        HttpUtils.getInstance().postTwoParam(mActivity, "api/customer/month/cumulative/list", "CustomerStatus", customerStatus, "PageIndex", pageIndex.toString(),
                object : MyStringCallBack<ArrayList<CustomerInfo>>(mActivity, isShowDialog) {
                    override fun onSuccess(result: ArrayList<CustomerInfo>?) {
                        // Example: a load-more is sent as request 1, then a tab switch is sent as
                        // request 2. When request 1's answer arrives, 1 != 2, so it is dropped.
                        if (request != requests) return
                        if (result != null) {
                            setInfos(result)
                            // pageIndex is incremented after setInfos, so setInfos still sees the
                            // page number this answer belongs to.
                            pageIndex++
                        } else {
                            // A null answer past page 1 changes nothing and leaves pageIndex as it
                            // was, so the next load-more asks for the same page again.
                            setInfos(arrayListOf())
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        if (request == requests) isLoading = false
                    }
                })
    }
}
