/*
 * Rejects a defeat-approval item that arrives as a parcelable intent extra. The screen shows that
 * item, offers a grid of follow-up levels, a follow-up date picker and a reject reason typed on a
 * separate text-area screen. The reason comes back through onActivityResult into tvReject.
 * onReject checks the level, the date and the reason, then asks for confirmation. requestReject
 * then posts them with the item id, and on success broadcasts event_approve_reject and closes. The
 * chosen level and the loaded item are the state that the validation and the request share.
 */
package com.android.naveco.ui.main_dealer

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.android.naveco.R
import com.android.naveco.app.BaseDataHelper
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.ApplyInfo
import com.android.naveco.bean.FollowUpLevelInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.customer.CustomerFollowLevelBinder
import com.android.naveco.ui.widet.dialog.PDialog
import com.android.naveco.utils.DateTimeUtils
import com.android.naveco.utils.DialogUtils
import com.android.naveco.utils.TimeUtils
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZStr
import com.android.zjctools.utils.ZToast
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_reject_defeat_reason.*
import me.drakeet.multitype.MultiTypeAdapter

class RejectDefeatReasonActivity : AppActivity() {
    companion object {
        /**
         * Request code sent with the text-area screen so that onActivityResult can recognise its
         * result.
         */
        const val REQUEST_TEXT_AREA = 1
    }

    /**
     * Overwritten in initData by the intent extra; the default instance is held only until then.
     */
    private var detail = ApplyInfo.ItemsBean()

    /**
     * Stays null until the user taps a level. onReject stops while it is null, which is what the
     * level!! in requestReject relies on.
     */
    private var level: FollowUpLevelInfo? = null

    override fun layoutId(): Int = R.layout.activity_reject_defeat_reason

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = ZStr.byRes(R.string.reject_reason)
        initRvLevel()
    }

    override fun initData() {
        detail = intent.getParcelableExtra("defeat_approve_item_info")!!
        updateView()
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tvFollowTime).setOnClickListener {
            DialogUtils.showDateDialog(this@RejectDefeatReasonActivity, "请选择日期", tvFollowTime, false)
        }
        findViewById<TextView>(R.id.tvReject).setOnClickListener {
            Router.goTextArea(mActivity, "驳回理由", tvReject.text.toString(), false, REQUEST_TEXT_AREA)
        }
        findViewById<Button>(R.id.btnReject).setOnClickListener {
            onReject()
        }
    }

    private fun initRvLevel() {
        // If the helper returns null, the grid gets no layout manager or adapter, so no level can
        // be picked and onReject keeps stopping at the level check.
        val allDealerFollowUpLevel = BaseDataHelper.getAllDealerFollowUpLevel() ?: return

        rvLevel.layoutManager = GridLayoutManager(this, 3)
        val levelBinder = CustomerFollowLevelBinder(level)
        // Only levels flagged for approval are offered
        val adapter = MultiTypeAdapter().apply {
            items = allDealerFollowUpLevel.filter { it.IsApprovalShow }
            register(FollowUpLevelInfo::class.java, levelBinder)
        }

        levelBinder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<FollowUpLevelInfo> {
            override fun onClick(action: Int, item: FollowUpLevelInfo) {
                // Tapping the level that is already selected does nothing. Any other tap stores it
                // and passes it to the binder for display.
                if (level?.id == item.id) return
                level = item
                levelBinder.setCustomerLevel(level)
            }
        })

        rvLevel.adapter = adapter
    }

    private fun updateView() {
        // A createTime of 0 counts as absent, so the line becomes a space followed by the user
        // name.
        val timeStr = if (detail.createTime == 0L) "" else TimeUtils.timeStampToStringWithOutHMS(detail.createTime)
        tvTimeName.text = "$timeStr ${detail.userName}"
        tvCustomer.text = "${detail.customerName} ${detail.customerLevel}级 ${detail.customerPhone}"
        tvReason.text = "${detail.Cause}"
        // Redraws the level grid when an adapter has been set; the safe call skips this when
        // initRvLevel returned early.
        rvLevel.adapter?.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_TEXT_AREA && resultCode == Activity.RESULT_OK) {
            // A missing extra turns into empty text, which onReject then treats as no reason
            // given.
            val content = data?.getStringExtra("content") ?: ""
            tvReject.text = content
        }
    }

    private fun onReject() {
        if (level == null) {
            ZToast.create().showNormal("请选择客户级别")
            return
        }
        // Checks run in the order level, date, reason, and the first one missing stops the flow
        // with a toast.
        val followTime = tvFollowTime.text
        if (followTime.isNullOrEmpty()) {
            ZToast.create().showNormal("请选择跟进日期")
            return
        }
        val text = tvReject.text
        if (text.isNullOrEmpty()) {
            ZToast.create().showNormal("请填写驳回理由")
            return
        }

        // Nothing is sent until the user confirms in the dialog.
        val dialog = PDialog(mActivity, PDialog.Type.SELECT)
        dialog.setMessage("确认要驳回吗?")
        dialog.setConfirmClick {
            requestReject()
        }
        dialog.show()
    }

    private fun requestReject() {
        val params = HashMap<String, Any?>()
        params["Remark"] = tvReject.text.toString()
        // The date text written by the date dialog is parsed with the yyyy-MM-dd pattern into a
        // long.
        params["NextRemindTime"] = DateTimeUtils.strDate2Long("yyyy-MM-dd", tvFollowTime.text.toString())
        params["Grade"] = level!!.followUpLevel
        params["Id"] = detail.id
        HttpUtils.getInstance().postMap(mActivity, "api/dealer/defeat/reject/v2", params, object : MyStringCallBack<Any>(mActivity) {
            override fun onSuccess(result: Any?) {
                // The broadcast goes out and the screen closes only in onSuccess.
                LiveEventBus.get("event_approve_reject", Boolean::class.java).post(true)
                finish()
            }
        })
    }
}
