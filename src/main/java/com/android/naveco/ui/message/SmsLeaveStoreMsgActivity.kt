package com.android.naveco.ui.message

import android.view.View
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.utils.TextEditUtils
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZToast
import kotlinx.android.synthetic.main.activity_sms_leave_store_msg.*

/**
 * Edits the leave-store message that SendSmsActivity sends; R.string.auto_msg until one is saved.
 */
class SmsLeaveStoreMsgActivity : AppActivity() {

    override fun layoutId(): Int = R.layout.activity_sms_leave_store_msg

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = "离店短信"
        endTvView.text = "保存"
        endTvView.visibility = View.VISIBLE
        endTvView.setOnClickListener { onSave() }
        // The same cap as the send screen's content.
        TextEditUtils.maxInputFilter(etContent, 500)
    }

    override fun initData() {
        val msg = SMSHelper.getExitMsg()
        etContent.setText(if (msg.isNullOrEmpty()) getString(R.string.auto_msg) else msg)
        etContent.setSelection(etContent.text.length)
    }

    private fun onSave() {
        if (etContent.text.isNullOrBlank()) {
            ZToast.create().showNormal("短信内容不能为空")
            return
        }
        SMSHelper.saveExitMsg(etContent.text.toString())
        ZToast.create().showNormal("保存成功")
        finish()
    }
}
