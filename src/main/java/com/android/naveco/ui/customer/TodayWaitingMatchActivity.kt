/*
 * Shows the flows waiting to be matched in a vertical list loaded from "api/Flow/GetFlow". initUI
 * attaches a MultiTypeAdapter backed by listFlow once. Each fetch then replaces that list's
 * contents in place and notifies the adapter, so the adapter is never rebuilt. A fetch runs on
 * first load, on pull-to-refresh, on a true "refresh_match_flow" event from LiveEventBus, and when
 * a launched screen returns RESULT_OK. Each fetch turns the refresh spinner on, and onFinish turns
 * it off.
 */
package com.android.naveco.ui.customer

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.FlowInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZStr
import com.jeremyliao.liveeventbus.LiveEventBus
import me.drakeet.multitype.MultiTypeAdapter

class TodayWaitingMatchActivity : AppActivity() {


    /**
     * This is the same list object the adapter reads, so it is only cleared and refilled, never
     * reassigned.
     */
    private val listFlow: ArrayList<FlowInfo> = ArrayList()

    override fun layoutId(): Int {
        return R.layout.activity_today_waiting_match
    }

    override fun initUI() {
        //白色头部
        setHeaderBackColor(ZColor.byRes(R.color.white))
        //标题
        centerTitleView.text = ZStr.byRes(R.string.today_waiting_match)
        //初始化RV
        initRvWaiting()
    }

    override fun initData() {
        requestGetFlow()

        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {

            requestGetFlow()

        }
        //收到刷新通知时重新获取流向数据
        LiveEventBus.get("refresh_match_flow", Boolean::class.java).observe(this, Observer {
            // The payload is nullable, so a false or null event is ignored.
            if (it == true) {

                requestGetFlow()
            }
        })
    }

    /**
     * 初始化待匹配列表
     */
    private fun initRvWaiting() {
        findViewById<RecyclerView>(R.id.rvWaiting).layoutManager = LinearLayoutManager(this)
        val matchBinder = FlowMatchBinder(mActivity)
        val adapter = MultiTypeAdapter().apply {
            register(FlowInfo::class.java, matchBinder)
            items = listFlow
        }


        findViewById<RecyclerView>(R.id.rvWaiting).adapter = adapter
    }

    private fun setInfos(infos: List<FlowInfo>) {
        listFlow.clear()
        listFlow.addAll(infos)
        // An empty result shows the tvNoResult text instead of leaving a blank list.
        if (listFlow.size == 0) {
            findViewById<TextView>(R.id.tvNoResult).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvNoResult).visibility = View.GONE
        }
        // The safe call means that if no adapter is attached, the data is still stored but nothing
        // is redrawn.
        findViewById<RecyclerView>(R.id.rvWaiting).adapter?.notifyDataSetChanged()
    }

    /**
     * 获取流向数据
     */
    private fun requestGetFlow() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
        HttpUtils.getInstance().getNoneParam(mActivity, "api/Flow/GetFlow", object : MyStringCallBack<ArrayList<FlowInfo>>(mActivity, false) {
            override fun onSuccess(result: ArrayList<FlowInfo>?) {
                // A null result and an empty result both become an empty list, so either one shows
                // the no-result text.
                if (result != null && result.size > 0)
                    setInfos(result)
                else
                    setInfos(ArrayList())
            }

            override fun onFinish() {
                super.onFinish()
                // Clears the spinner that requestGetFlow set before the request.
                findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any launched screen that returns RESULT_OK triggers a
        // reload.
        if (resultCode == RESULT_OK) {
            requestGetFlow()
        }
    }
}
