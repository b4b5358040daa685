/*
 * Shows one follow-up record passed in through the intent. On start it reads the remind id and the
 * parcelled record, then writes the record's fields into ZSettingView rows. For customer status 4
 * or 5 it also posts the remind id to fetch defeat details, which fill two extra rows when the
 * reply arrives. For any other status those two rows are hidden.
 */
package com.android.naveco.ui.customer.follow

import android.view.View

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.DefeatRemindInfo
import com.android.naveco.bean.RemindsBeanX
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.utils.CustomerUtils
import com.android.naveco.utils.TimeUtils
import com.android.zjctools.utils.ZStr
import com.android.zjctools.widget.ZSettingView

/**
 * 跟进记录详情
 */
class FollowDetailActivity : AppActivity() {
    /**
     * Parcelled record from the intent; when it is null, updateView sets no rows.
     */
    private var detail: RemindsBeanX? = null
    /**
     * Sent as the "RemindId" parameter of the defeat request, so it must be set before
     * getDefeatInfo runs.
     */
    private var remindId: String = ""

    override fun layoutId(): Int {
        return R.layout.activity_follow_detail
    }

    override fun initUI() {
        getCenterTitleView().text = ZStr.byRes(R.string.follow_detail)
    }

    override fun initData() {
        // The !! throws if the launching intent has no "remind_id" extra, so every caller must
        // supply it.
        remindId = intent.getStringExtra("remind_id")!!

        detail = intent.getParcelableExtra("remind")
        // Statuses 4 and 5 both fetch defeat data; the request is asynchronous, so the defeat rows
        // are filled after updateView has already run.
        if (detail?.getCustomerStatus() == 4) getDefeatInfo()
        else if (detail?.getCustomerStatus() == 5) getDefeatInfo()
        else {
            // Every other status, including a null record, hides the defeat rows.
            findViewById<ZSettingView>(R.id.svDefeatReason).visibility = View.GONE
            findViewById<ZSettingView>(R.id.svDefeatDetail).visibility = View.GONE
        }

        updateView()
    }

    private fun updateView() {
        detail?.let {
            // The status code picks the label; any code outside 2–5, such as 0 or 1, gets the
            // default label.
            val status = when (it.getCustomerStatus()) {
                2 -> "订单"
                3 -> "成交"
                4 -> "战败申请中"
                5 -> "战败"
                else -> "跟进"
            }
            findViewById<ZSettingView>(R.id.svStatus).setDesc(status)

            findViewById<ZSettingView>(R.id.svType).setDesc(CustomerUtils.getFollowType(it.followUpType))
            // A zero timestamp counts as unset and leaves the row's layout text, rather than
            // formatting epoch 0.
            if (it.remindTime != 0L) findViewById<ZSettingView>(R.id.svCreateTime)
                    .setDesc(TimeUtils.timeStampToStringWithOutHMS(it.remindTime))
            if (it.nextRemindTime != 0L) findViewById<ZSettingView>(R.id.svNextRemindTime)
                    .setDesc(TimeUtils.timeStampToStringWithOutHMS(it.nextRemindTime))
            // Only the value 1 selects the first label, so 0 or any other value shows the second.
            findViewById<ZSettingView>(R.id.svInvert).setDesc(if (it.isInvitation == 1) "是" else "否")
            findViewById<ZSettingView>(R.id.svTestDrive).setDesc(if (it.isTry == 1) "是" else "否")
            findViewById<ZSettingView>(R.id.svRemark).setDesc(it.remark)
        }
    }

    private fun getDefeatInfo() {
        // The callback handles success only; a null result hides the defeat rows, as non-defeat
        // statuses do.
        HttpUtils.getInstance().postOneParam(mActivity,
                "api/customer/details/get/defeat", "RemindId",
                remindId, object : MyStringCallBack<DefeatRemindInfo>(mActivity, false) {
            override fun onSuccess(result: DefeatRemindInfo?) {
                if (result != null) {
                    // DefeatReason may be null, and then setDesc receives null.
                    findViewById<ZSettingView>(R.id.svDefeatReason).setDesc(result.DefeatReason?.Name)
                    findViewById<ZSettingView>(R.id.svDefeatDetail).setDesc(result.DefeatSummary)
                } else {
                    findViewById<ZSettingView>(R.id.svDefeatReason).visibility = View.GONE
                    findViewById<ZSettingView>(R.id.svDefeatDetail).visibility = View.GONE
                }
            }
        })
    }
}
