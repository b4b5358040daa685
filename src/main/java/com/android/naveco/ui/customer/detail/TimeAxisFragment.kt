/*
 * Lists a customer's timeline entries in a RecyclerView through a MultiTypeAdapter that maps each
 * TimeAxisInfo to a TimeAxisBinder. initView reads the customer id and name, then builds the list
 * and its binder with that name. initData fetches the timeline, and pull-to-refresh fetches it
 * again. Each response refills listTimeAxis in place, the same list the adapter holds. A
 * "customer_name" event on the bus passes a new name to the kept binder.
 */
package com.android.naveco.ui.customer.detail

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.naveco.R
import com.android.naveco.base.AppLazyFragment
import com.android.naveco.bean.TimeAxisInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_time.*
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 描述：时间轴
 */
class TimeAxisFragment : AppLazyFragment() {

    private var customerId: String = ""
    private var customerName: String = ""
    private val listTimeAxis = ArrayList<TimeAxisInfo>()

    /**
     * The binder is kept so name events can reach it after the adapter is built; it is null until
     * initRvTime runs.
     */
    var binder: TimeAxisBinder? = null

    override fun layoutId(): Int = R.layout.fragment_time

    override fun initView() {
        // The refresh spinner is cleared as soon as the request is started, not when it returns.
        refreshLayout.setOnRefreshListener {
            requestTimeAxis()
            refreshLayout.isRefreshing = false
        }

        // The arguments must be read before initRvTime, because the binder is built with
        // customerName.
        customerId = arguments?.getString("customer_id") ?: ""
        customerName = arguments?.getString("customer_name") ?: ""
        initRvTime()
    }

    override fun initData() {
        requestTimeAxis()

        LiveEventBus.get("customer_name", String::class.java)
            .observe(this, object : Observer<String> {
                // Nothing happens if the binder has not been created yet.
                override fun onChanged(t: String) {
                    // 设置姓名
                    binder?.setCustomerName(t)

                }

            })
    }

    private fun initRvTime() {
        rvTime.layoutManager = LinearLayoutManager(context)
        binder = TimeAxisBinder(mContext, customerName)
        val adapter = MultiTypeAdapter()
        adapter.register(TimeAxisInfo::class.java, binder!!)
        // The adapter holds listTimeAxis itself, so requestTimeAxis only refills it and notifies.
        adapter.setItems(listTimeAxis)
        rvTime.adapter = adapter
    }

    private fun requestTimeAxis() {
        HttpUtils.getInstance().postOneParam(
            mContext,
            "api/customer/details/get/timeline",
            "CustomerId",
            customerId, object :
                MyStringCallBack<ArrayList<TimeAxisInfo>>(mContext) {

                override fun onSuccess(t: ArrayList<TimeAxisInfo>?) {
                    // A null or empty response clears the list and shows tvNoData.
                    listTimeAxis.clear()
                    t?.let {
                        if (it.size > 0) {
                            listTimeAxis.addAll(it)
                        }

                    }

                    if (listTimeAxis.isEmpty()) {
                        tvNoData.visibility = View.VISIBLE
                    } else {
                        tvNoData.visibility = View.GONE

                    }

                    rvTime.adapter?.notifyDataSetChanged()
                }
            }
        )
    }

    companion object {
        /**
         * These keys match the ones initView reads.
         */
        fun newInstance(id: String, customerName: String): TimeAxisFragment {
            val fragment = TimeAxisFragment()
            val bundle = Bundle()
            bundle.putString("customer_id", id)
            bundle.putString("customer_name", customerName)
            fragment.arguments = bundle
            return fragment
        }
    }
}
