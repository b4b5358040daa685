/*
 * Shows a customer list whose source depends on the "type" extra: type 0 loads today's reminders
 * in one request, and any other type loads the paged cumulative list. The header refresh icon,
 * pull-to-refresh and a true "refresh_by_update" event all reset pageIndex to 1 before calling
 * getDatas, while load-more keeps the current page. Every reply goes through setInfos, which edits
 * mCustomerItems, the same list the adapter holds, so notifyDataSetChanged shows the change.
 * isLoading limits overlapping requests, and pageIndex moves forward only after a non-null result.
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
import com.android.naveco.ui.main_sale.CustomerBinder
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZDimen
import com.android.zjctools.widget.ZItemDecoration
import com.jeremyliao.liveeventbus.LiveEventBus

import kotlinx.android.synthetic.main.activity_total_customer.*

import me.drakeet.multitype.MultiTypeAdapter

class CustomerTotalActivity: AppActivity() {
    /**
     * The adapter is given this list object in initRvCustomer and setInfos changes it in place, so
     * it must not be replaced by a new list.
     */
    private val mCustomerItems = ArrayList<CustomerInfo>()
    var isLoading = false
    // Counts the paged list's requests; only the answer to the latest one is shown.
    private var requests = 0
    /**
     * Read from the intent in initUI before the first load; any value other than 0 is sent to the
     * server as the Type parameter.
     */
    var type = 0
    /**
     * The next page to ask for, starting at 1; once page 1 arrives it becomes 2, so the next
     * load-more asks for page 2.
     */
    var pageIndex = 1

    override fun layoutId(): Int {
        return R.layout.activity_total_customer
    }

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        getCenterTitleView().text = intent.getStringExtra("title")
        getEndIvView().visibility = View.VISIBLE
        getEndIvView().setImageResource(R.mipmap.icon_refresh)
        type=intent.getIntExtra("type",0)
        // Resetting to page 1 makes setInfos clear the old items before it adds the new answer.
        getEndIvView().setOnClickListener { pageIndex=1
            getDatas(true) }
        initRvCustomer()
    }

    override fun initData() {
        refreshLayout.setOnLoadmoreListener {
            getDatas(false)
            // The footer closes after 500 ms whether or not the reply has arrived yet.
            refreshLayout.finishLoadmore(500)
        }
        refreshLayout.setOnRefreshListener {
            pageIndex = 1
            getDatas(true)
            refreshLayout.finishRefresh(500)
        }
        getDatas(true)
        // The observer is bound to this activity's lifecycle; a true value reloads page 1 without
        // a progress dialog.
        LiveEventBus.get("refresh_by_update", Boolean::class.java)
            .observe(this, Observer {
                if (it == true && mActivity != null && !mActivity!!.isFinishing) {
                    pageIndex = 1
                    getDatas(false)
                }
            })
    }

    // type 0 lists today's reminders (no paging), otherwise the paged cumulative list
    private fun getDatas(isShowDialog: Boolean) {
        if (type == 0) {
            // Reminders come in a single request, so load-more is turned off for type 0.
            refreshLayout.setEnableLoadmore(false)
            getTodayRemindDatas(isShowDialog)
        } else {
            getTotalCustomers(isShowDialog)
        }
    }
    private fun initRvCustomer() {
        rvCustomer.layoutManager = LinearLayoutManager(mActivity)
        rvCustomer.addItemDecoration(
            ZItemDecoration.createVertical(mActivity, ZColor.byRes(R.color.transparent), ZDimen.dp2px(8))
        )
        val mAdapter = MultiTypeAdapter()
        val customerBinder = CustomerBinder(mActivity, rvCustomer)
        mAdapter.register(CustomerInfo::class.java, customerBinder)
        mAdapter.items = mCustomerItems
        rvCustomer.adapter = mAdapter
    }

    /**
     * Page 1 replaces the list and later pages append to it; for example, 10 items on page 3 added
     * to 20 existing items give 30. The empty text depends on the total count, not on this reply,
     * and the view scrolls to the top only for a non-empty page 1.
     */
    internal fun setInfos(infos: List<CustomerInfo>?) {
        // A reply that arrives after the activity has started finishing is dropped.
        if (mActivity == null || mActivity!!.isFinishing) {
            return
        }
        if (pageIndex == 1) {
            mCustomerItems.clear()
        }
        if (infos != null && infos.size > 0) {
            mCustomerItems.addAll(infos)
        }
        if (mCustomerItems.size == 0) {
            tvNoResult.visibility = View.VISIBLE
        } else {
            tvNoResult.visibility = View.GONE
        }
        rvCustomer.adapter?.notifyDataSetChanged()
        if (pageIndex == 1 && mCustomerItems.size > 0) {
            rvCustomer.scrollToPosition(0)
        }
    }
    private fun getTodayRemindDatas(isShowDialog: Boolean) {
        // Unlike getTotalCustomers, this path drops every call while a request is in flight,
        // including a refresh.
        if (isLoading) {
            return
        }
        isLoading = true
        HttpUtils.getInstance().getNoneParam(mActivity, "api/customer/today/remind",
            object : MyStringCallBack<ArrayList<CustomerInfo>?>(mActivity, isShowDialog) {
                override fun onSuccess(result: ArrayList<CustomerInfo>?) {
                    if (result != null) {
                        setInfos(result)
                        pageIndex++
                    } else {
                        // A null result counts as an empty page, so on page 1 the list is cleared
                        // and the no-result text is shown.
                        setInfos(ArrayList())
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    isLoading = false
                }
            })
    }

        private fun getTotalCustomers(isShowDialog: Boolean) {
            // A load-more made while a request is in flight is dropped; a page-1 request (refresh)
            // always goes, and the answer to a request that a later one overtook is ignored.
            if (isLoading && pageIndex != 1) {
                return
            }
            isLoading = true
            // Takes a number for this request; for example, if a refresh starts while request 4 is
            // pending, it becomes 5, and the later reply to request 4 fails the check in
            // onSuccess.
            val request = ++requests
            // pageIndex is read when the call is made, so the page sent is the one before
            // onSuccess increments it.
            HttpUtils.getInstance().postTwoParam(
                mActivity, "api/customer/total/cumulative/list",
                "Type", type.toString(),
                "PageIndex", pageIndex.toString(),
                object : MyStringCallBack<ArrayList<CustomerInfo>?>(mActivity, isShowDialog) {
                    override fun onSuccess(result: ArrayList<CustomerInfo>?) {
                        if (request != requests) return
                        if (result != null) {
                            setInfos(result)
                            pageIndex++
                        } else {
                            setInfos(ArrayList())
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Only the latest request clears the flag, so a reply that was overtaken
                        // cannot free a load-more while the newer request is still pending.
                        if (request == requests) isLoading = false
                    }
                })

    }
}
