/*
 * Shows today's built and followed-up customer flows so that the flow identified by the
 * flow_match_id extra can be bound to one of them or marked as having no record. getValues reads
 * the id, initUI builds a RecyclerView over the shared mItems list, and initData loads the data
 * and listens for refresh_by_update events. Tapping a flow row, or the no-doc button, opens a
 * confirm dialog whose Handler receives the pressed button. A positive choice posts the matching
 * request, and its success returns RESULT_OK and closes the screen.
 */
package com.android.naveco.ui.customer

import android.app.Activity
import android.content.DialogInterface
import android.os.Handler
import android.os.Message

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.CustomerFlowInfo
import com.android.naveco.bean.CustomerFlowResult
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.utils.DialogUtils
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZDimen
import com.android.zjctools.utils.ZStr
import com.android.zjctools.widget.ZItemDecoration
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_customer_flow_binding_.*

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class CustomerBindFlowActivity : AppActivity() {

    /**
     * Id of the flow being matched. It is 0 when the extra is missing, and it is sent as "Id" by
     * both post requests.
     */
    var mMatchId = 0
    /**
     * Mixed list of String section titles and CustomerFlowInfo rows. The adapter holds this same
     * instance, so getFlowDatas refills it in place.
     */
    var mItems= Items()

    override fun layoutId(): Int {
        return R.layout.activity_customer_flow_binding_
    }

    override fun getValues() {
        super.getValues()
        mMatchId = intent.getIntExtra("flow_match_id",0)
    }

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = ZStr.byRes(R.string.bind_flow)
        initRecycleViews()
    }

    override fun initData() {
        getFlowDatas(true)
        btnCreate.setOnClickListener {
            Router.goPrepareBuild(mActivity)
        }
        btnNoDoc.setOnClickListener {
            alterNoDoc()
        }
        // Only a true event reloads, without the progress dialog, and events arriving while the
        // activity is finishing are ignored. Passing this as the owner ties the subscription to
        // the activity's lifecycle.
        LiveEventBus.get("refresh_by_update", Boolean::class.java)
            .observe(this, Observer {
                if(it == true && mActivity!=null && !mActivity.isFinishing){
                    getFlowDatas(false)
                }
            })
    }


    private fun initRecycleViews(){
        val flowItemBinder = CustomerFlowBinder()
        flowItemBinder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<CustomerFlowInfo>{
            override fun onClick(
                action: Int,
                data: CustomerFlowInfo
            ) {
                alterBindCustomer(data)
            }
        })
        recycleFlows.layoutManager = LinearLayoutManager(this)
        recycleFlows.addItemDecoration(ZItemDecoration.createVertical(this,0,ZDimen.dp2px(1)))
        val adapter = MultiTypeAdapter()
        adapter.register(CustomerFlowInfo::class.java,flowItemBinder)
        // String items render as section headers and CustomerFlowInfo items as tappable flow rows,
        // matching what getFlowDatas puts into mItems.
        adapter.register(String::class.java,TextTitleBinder(mActivity,true))
        adapter.items = mItems
        recycleFlows.adapter = adapter

    }

    /**
     * isShowDialog is true for the first load and false for event-driven refreshes.
     */
    private fun getFlowDatas(isShowDialog:Boolean){
        HttpUtils.getInstance().getNoneParam(mActivity,
            "api/flow/today/build/followup",
            object : MyStringCallBack<CustomerFlowResult>(mActivity, isShowDialog){
                override fun onSuccess(result: CustomerFlowResult?) {
                    // The response can arrive after the user has left the screen; in that case the
                    // views are not touched.
                    if(mActivity == null || mActivity.isFinishing){
                        return
                    }
                    // The list is cleared before the null check, so a null result leaves it empty
                    // after the refresh.
                    mItems.clear()
                    result?.run {
                        // This reads as (size ?: 0) > 0, so a null list counts as empty and adds
                        // no header. For example, 2 built flows and 0 follow-ups give [title,
                        // flow, flow].
                        if(TodayBuild?.size?:0 >0){
                            // Flows of customers filed today are marked as built
                            TodayBuild.forEach {
                                it.isBuild = true
                            }
                            mItems.add("今日建档展厅客户")
                            mItems.addAll(TodayBuild)
                        }
                        if(TodayFollowUp?.size?:0 >0){
                            mItems.add("今日跟进到店客户")
                            mItems.addAll(TodayFollowUp)
                        }
                    }
                    recycleFlows.adapter?.notifyDataSetChanged()
                }
            })
    }

    private fun alterNoDoc(){
        DialogUtils.showConfirmDialog(this,"提示","确定将该客流标记为未建档吗",
            object : Handler(){
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    if(msg.what == DialogInterface.BUTTON_POSITIVE){
                        requestNoDocFlow()
                    }
                }
            })
    }

    /**
     * Confirms before binding the tapped flow row, passing that row on to requestBindDoc.
     */
    private fun alterBindCustomer(customer:CustomerFlowInfo){
        DialogUtils.showConfirmDialog(this,"提示","确定要将该客流绑定为客户？",
            object : Handler(){
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    if(msg.what == DialogInterface.BUTTON_POSITIVE){
                        requestBindDoc(customer)
                    }
                }
            })
    }

    /**
     * Sends only the matched flow's id. On success the caller receives RESULT_OK with no extra
     * data.
     */
    private fun requestNoDocFlow(){
        HttpUtils.getInstance().postOneParam(mActivity,
            "api/Flow/PostNotArchivesFlow","Id",mMatchId.toString(),
            object : MyStringCallBack<Any>(mActivity){
                override fun onSuccess(result: Any?) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
    }

    private fun requestBindDoc(customer: CustomerFlowInfo){
        // Links the matched flow (Id) to the chosen customer and to that row's RemindId, which is
        // sent as FollowUpId.
        val mapParam = HashMap<String,Any>()
        mapParam["Id"] = mMatchId
        mapParam["FollowUpId"] = customer.RemindId
        mapParam["CustomerId"] = customer.CustomerId
        HttpUtils.getInstance().postMap(mActivity,"api/Flow/PostBindFlow",mapParam,
            object : MyStringCallBack<Any>(mActivity,true){
                override fun onSuccess(result: Any?) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
    }

}
