/*
 * Shows the account's push messages in a pull-to-refresh vertical list. initUI wires the swipe
 * gesture and builds the adapter over listMessage, and initData runs the first load. Every load,
 * first or swiped, goes through requestPushMessage, which replaces the list contents in place and
 * then stops the spinner. The adapter keeps the same listMessage object, so the list must be
 * changed with clear and addAll rather than reassigned.
 */
package com.android.naveco.ui.message

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.MessageInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZDimen
import com.android.zjctools.utils.ZStr
import com.android.zjctools.widget.ZItemDecoration

import kotlinx.android.synthetic.main.activity_system_message.*

import me.drakeet.multitype.MultiTypeAdapter

class SystemMessageActivity : AppActivity() {

    private val listMessage = ArrayList<MessageInfo>()


    override fun layoutId(): Int {
        return R.layout.activity_system_message
    }

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = ZStr.byRes(R.string.message)
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                requestPushMessage()
            }
        })
        initRecyclerView()
    }

    override fun initData() {
        requestPushMessage()
    }

    private fun initRecyclerView() {
        rvMessage.layoutManager = LinearLayoutManager(this)
        rvMessage.addItemDecoration(
            ZItemDecoration.createVertical(
                this,
                0,
                ZDimen.dp2px(8)
            )
        )

        val binder = MessageInfoBinder()


        val adapter = MultiTypeAdapter().apply {
            register(MessageInfo::class.java, binder)
            // Hands over the list object itself, so later clear and addAll calls in
            // requestPushMessage become visible once notifyDataSetChanged runs.
            setItems(listMessage)
        }
        rvMessage.adapter = adapter


    }

    private fun requestPushMessage() {
        // The first load comes from initData with no swipe, so the spinner is turned on here; on a
        // swipe it is already showing.
        if (!refreshLayout.isRefreshing) {
            refreshLayout.isRefreshing = true
        }
        HttpUtils.getInstance().getNoneParam(
            mActivity,
            "api/Account/PushMessage/Get",
            object : MyStringCallBack<ArrayList<MessageInfo>>(mActivity, false) {
                override fun onSuccess(result: ArrayList<MessageInfo>?) {
                    // A null result keeps the previous messages on screen, while a non-null empty
                    // list clears them.
                    if (result != null) {
                        listMessage.clear()
                        listMessage.addAll(result)
                        rvMessage.adapter?.notifyDataSetChanged()
                    }
                }

                // The spinner is reset here rather than in onSuccess, so hiding it does not depend
                // on result being non-null.
                override fun onFinish() {
                    super.onFinish()
                    if (refreshLayout.isRefreshing) {
                        refreshLayout.isRefreshing = false
                    }
                }

            }
        )
    }
}
