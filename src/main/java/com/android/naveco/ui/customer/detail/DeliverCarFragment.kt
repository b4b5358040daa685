/*
 * Lists the deal records of one customer in a pull-to-refresh list, and tapping a record opens its
 * detail screen. newInstance stores the customer id in the arguments, and initData reads it and
 * makes the first request. Each swipe repeats the same request. listRecord backs the adapter and
 * is refilled in place on each success, so the adapter shows the new rows without being replaced.
 */
package com.android.naveco.ui.customer.detail

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.naveco.R
import com.android.naveco.base.AppLazyFragment
import com.android.naveco.bean.DealRecordInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZDimen
import com.android.zjctools.widget.ZItemDecoration

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_order.*

import me.drakeet.multitype.MultiTypeAdapter

/**
 * 转回款
 */
class DeliverCarFragment: AppLazyFragment() {
    companion object{
        /**
         * The id goes into the arguments bundle so it is still there when the fragment is
         * recreated.
         */
        fun newInstance(id: String): DeliverCarFragment{
            val fragment = DeliverCarFragment()
            fragment.arguments = Bundle().apply {
                putString("customer_id", id)
            }
            return fragment
        }
    }

    private var customerId: String = ""
    private val listRecord = arrayListOf<DealRecordInfo>()

    override fun layoutId(): Int = R.layout.fragment_order
    override fun initView() {
        initRefreshLayout()
        initRvOrder()
    }

    override fun initData() {
        // A missing argument falls back to an empty id, and the request is still sent with it.
        customerId = arguments?.getString("customer_id")?:""
        getRecorders()
    }

    private fun initRefreshLayout(){
        refreshLayout.setOnRefreshListener {
            getRecorders()
        }
    }

    private fun initRvOrder(){
        rvOrder.layoutManager = LinearLayoutManager(context)
        // Adds a transparent 15dp gap between cards.
        rvOrder.addItemDecoration(ZItemDecoration.createVertical(mContext, ZColor.byRes(R.color.transparent), ZDimen.dp2px(15)))
        val binder = DeliverCarBinder()
        val adapter = MultiTypeAdapter().apply {
            // The adapter keeps this same list instance, so updateRvOrder must change its contents
            // rather than assign a new list.
            items = listRecord
            register(DealRecordInfo::class.java, binder)
        }
        rvOrder.adapter = adapter
        binder.setOnItemClickListener { _, item ->
            if (activity == null) return@setOnItemClickListener
            Router.goDeliverCarDetail(mContext, item?.orderItemId!!)
        }
    }

    private fun getRecorders(){
        // The spinner shows on the first load as well, not only after a swipe.
        refreshLayout.isRefreshing = true
        HttpUtils.getInstance().postOneParam(mContext,
                "api/customer/order/deal/record","CustomerId",customerId,
                object : MyStringCallBack<ArrayList<DealRecordInfo>>(mContext, false){
                    override fun onSuccess(result: ArrayList<DealRecordInfo>?) {
                        result?.let { updateRvOrder(it) }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // The view can be gone if the response arrives after the fragment's view
                        // is destroyed, so it is checked before use.
                        if (refreshLayout != null){
                            refreshLayout.isRefreshing = false
                        }
                    }
                })
    }

    private fun updateRvOrder(result: ArrayList<DealRecordInfo>){
        // Clearing first means a refresh replaces the rows instead of appending duplicates.
        listRecord.clear()
        listRecord.addAll(result)
        rvOrder.adapter?.notifyDataSetChanged()
        // The no-data text appears only when the server returns an empty list; the two tests check
        // the same thing.
        tvNoData.visibility = if (result.isEmpty() || result.size == 0) View.VISIBLE else View.GONE
    }
}
