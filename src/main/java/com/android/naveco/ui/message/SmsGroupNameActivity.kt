/*
 * Creates a new SMS group, or renames the one passed as the sms_group extra. initUI reads the
 * extra before initEditGroupName, so the title, the prefilled name and the counter all match the
 * mode. The name is capped at 8 characters, and a counter shows the current length out of 8 on
 * every change. onSave rejects an empty name, then posts to the add or update endpoint; both
 * success callbacks re-request templates through SMSHelper.
 */
package com.android.naveco.ui.message

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.SMSGroup
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.utils.TextEditUtils
import com.android.zjctools.utils.ZToast
import kotlinx.android.synthetic.main.activity_smsgroup_name.*

class SmsGroupNameActivity: AppActivity() {

    override fun layoutId(): Int = R.layout.activity_smsgroup_name

    // Non-null means rename mode; it is read once and decides the title, the prefill and the
    // endpoint.
    private var smsGroup: SMSGroup? = null

    override fun initUI() {
        smsGroup = intent.getParcelableExtra<SMSGroup>("sms_group")
        centerTitleView.text = if (smsGroup!=null) "重命名" else "新建组"
        initEditGroupName()
        endTvView.visibility = View.VISIBLE
        endTvView.setOnClickListener {
            onSave()
        }
    }

    override fun initData() {

    }

    private fun initEditGroupName() {
        smsGroup?.let {
            etGroupName.text = Editable.Factory.getInstance().newEditable(it.groupName)
            // Set by hand because the watcher is attached later and does not fire for the prefill;
            // a prefilled "Family" shows "6/8".
            tvLenght.text = "${etGroupName.length()}/8"
        }
        // The limit of 8 matches the "/8" shown in the counter.
        TextEditUtils.maxInputFilter(etGroupName, 8)
        etGroupName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // s is the text after the change, so typing a third character shows "3/8".
                tvLenght.text = "${s.length}/8"
            }

        })
    }

    private fun onSave() {
        if (etGroupName.text.isNullOrEmpty()) {
            ZToast.create().showNormal("组名不能为空")
            return
        }
        // This branch follows the mode chosen in initUI, not the current text.
        if (smsGroup == null) {
            requestAddGroup()
        } else {
            requestRenameGroup()
        }
    }

    private fun requestAddGroup() {
        HttpUtils.getInstance().postOneParam(mActivity, "api/SMSTemplate/AddTempateGroup",
            "GroupName", etGroupName.text.toString(),
            object : MyStringCallBack<Any>(mActivity) {
                override fun onSuccess(result: Any?) {
                    SMSHelper.requestSmsTemplate(this@SmsGroupNameActivity, true)
                }
            })
    }

    private fun requestRenameGroup() {
        HttpUtils.getInstance().postTwoParam(mActivity, "api/SMSTemplate/UpdateTempateGroup",
            "Id", smsGroup?.id.toString(),
            "GroupName", etGroupName.text.toString(),
            object : MyStringCallBack<Any>(mActivity) {
                override fun onSuccess(result: Any?) {
                    SMSHelper.requestSmsTemplate(this@SmsGroupNameActivity, true)
                }
            })
    }
}
