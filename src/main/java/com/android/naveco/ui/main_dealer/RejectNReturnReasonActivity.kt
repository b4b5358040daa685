/*
 * Rejects an approval item passed as a parcelable intent extra, with only a typed reason. The
 * reason is edited on a text-area screen and returned into svReject.desc through onActivityResult.
 * onReject requires a non-empty reason and a confirmation. requestReject then posts the reason and
 * the item id to one of two endpoints chosen by the item's ListType. On success it broadcasts
 * event_approve_reject and finishes.
 */
package com.android.naveco.ui.main_dealer

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.ApplyInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.widet.dialog.PDialog
import com.android.naveco.utils.CustomerUtils
import com.android.naveco.utils.TimeUtils
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZStr
import com.android.zjctools.utils.ZToast
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_reject_n_return_reason.*

class RejectNReturnReasonActivity : AppActivity() {
    companion object {
        /**
         * Request code that ties the text-area result back to svReject.
         */
        const val REQUEST_TEXT_AREA = 1
    }

    // Replaced by the intent extra in initData before updateView reads it.
    private var detail = ApplyInfo.ItemsBean()

    override fun layoutId(): Int = R.layout.activity_reject_n_return_reason

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = ZStr.byRes(R.string.reject_reason)
    }

    override fun initData() {
        detail = intent.getParcelableExtra("defeat_approve_item_info")!!
        updateView()
    }

    override fun initListener() {
        super.initListener()
        svReject.setOnClickListener {
            Router.goTextArea(mActivity, "驳回理由", svReject.desc, false, REQUEST_TEXT_AREA)
        }
        findViewById<Button>(R.id.btnReject).setOnClickListener {
            onReject()
        }
    }

    private fun updateView() {
        val timeStr = if (detail.createTime == 0L) "" else TimeUtils.timeStampToStringWithOutHMS(detail.createTime)
        // A null user name is left out, so only the date text is shown.
        if (detail.userName != null) {
            tvTimeName.text = "$timeStr ${detail.userName}"
        }else {
            tvTimeName.text = "$timeStr"
        }
        // The tvCustomer text is written again just below. That later write decides what is shown:
        // name, mapped level and phone, or name and phone when the level is null.
        tvCustomer.text = "${detail.customerName}  ${detail.customerPhone}"
        tvReason.text = detail.Cause ?: ""
        if (detail.customerLevel != null){
            findViewById<TextView>(R.id.tvCustomer).text = detail.customerName + " " + CustomerUtils.getLevel(detail.customerLevel) + " " + detail.customerPhone
        }else{
            findViewById<TextView>(R.id.tvCustomer).text = detail.customerName + " " + detail.customerPhone
        }

    }

    private fun onReject() {
        // A reason that is null or empty stops the flow with a toast before any dialog appears.
        val content = svReject.desc
        if (content.isNullOrEmpty()) {
            ZToast.create().showNormal("请填写驳回理由")
            return
        }

        val dialog = PDialog(mActivity, PDialog.Type.SELECT)
        dialog.setMessage("确认要驳回吗?")
        dialog.setConfirmClick {
            requestReject()
        }
        dialog.show()
    }

    private fun requestReject() {
        val params = HashMap<String, Any?>()
        // The reason is sent under Cause, while the defeat reject screen sends it under Remark.
        params["Cause"] = svReject.desc
        params["Id"] = detail.id
        // List type 3 items are rejected through the backlog endpoint
        val url = if (detail.ListType == 3) {
            "api/dealer/backlog/reject"
        }else {
            "api/dealer/napply/reject/v2"
        }
        // The same parameters go to whichever URL was chosen. For example, an item with ListType 3
        // is posted to api/dealer/backlog/reject.
        HttpUtils.getInstance().postMap(mActivity, url, params, object : MyStringCallBack<Any>(mActivity) {
            override fun onSuccess(result: Any?) {
                // Listeners on event_approve_reject are notified before this screen closes.
                LiveEventBus.get("event_approve_reject", Boolean::class.java).post(true)
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_TEXT_AREA && resultCode == Activity.RESULT_OK) {
            val content = data?.getStringExtra("content") ?: ""
            // A missing extra becomes an empty reason, which onReject refuses.
            svReject.desc = content
        }
    }
}
