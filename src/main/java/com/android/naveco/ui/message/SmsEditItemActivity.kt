/*
 * Lets the user write an SMS template's text, pick its group and post it to the server. initData
 * fills the group label from the sms_group extra, and in edit mode also fills the content from
 * sms_bean. Tapping a flag chip inserts its string into the content at the cursor. The group is
 * chosen from SMSHelper's loaded groups in a single-select dialog. On save, the group is looked up
 * again by the name shown in the label, and its id is posted with the content; on success the
 * templates are re-requested through SMSHelper.
 */
package com.android.naveco.ui.message

import android.os.Handler
import android.os.Message
import android.view.View
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.SMSBean
import com.android.naveco.bean.SMSGroup
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.utils.DialogUtils
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZToast
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import kotlinx.android.synthetic.main.activity_smsedit_item.*
import me.drakeet.multitype.MultiTypeAdapter

class SmsEditItemActivity : AppActivity() {

    override fun layoutId(): Int = R.layout.activity_smsedit_item

    /**
     * Set from the intent in initData but overwritten in onSave by the name lookup, so the label
     * text decides which group id is sent.
     */
    private var smsGroup: SMSGroup? = null
    private var smsBean: SMSBean? = null

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        // The same is_edit flag is read again in initData to decide whether sms_bean and the
        // content are filled in.
        centerTitleView.text = if (intent.getBooleanExtra("is_edit", false)) "编辑短信" else "新建短信"
        endTvView.visibility = View.VISIBLE
        initRvSmsFlag()
        endTvView.setOnClickListener {
            onSave()
        }
        tvGroupName.setOnClickListener {
            onSelectSmsGroup()
        }
    }

    override fun initData() {
        if (intent.getBooleanExtra("is_edit", false)) {
            smsGroup = intent.getParcelableExtra<SMSGroup>("sms_group")
            smsBean = intent.getParcelableExtra<SMSBean>("sms_bean")
            tvGroupName.text = smsGroup?.groupName
            etContent.setText(smsBean?.getSMSTemplateContent())
        } else {
            smsGroup = intent.getParcelableExtra<SMSGroup>("sms_group")
            tvGroupName.text = smsGroup?.groupName
        }
    }

    private fun initRvSmsFlag() {
        // Row direction with wrapping lets the chips flow onto new lines as the width runs out.
        rvSmsFlag.layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP)
        val binder = MsgFlagBinder()
        val adapter = MultiTypeAdapter()
        // The items are plain Strings, so the binder is registered for String and the clicked
        // string goes straight to insertString.
        adapter.setItems(SMSFormat.getFormatItem().toList())
        adapter.register(String::class.java, binder)
        rvSmsFlag.adapter = adapter
        binder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<String> {
            override fun onClick(action: Int, item: String) {
                insertString(item)
            }
        })
    }

    // Inserts at the cursor, or appends when the cursor is not inside the text
    private fun insertString(str: String) {
        val index = etContent.selectionStart
        val editable = etContent.editableText
        // For example, with "abc" and the cursor at 1, inserting "X" gives "aXbc". A cursor at 3
        // equals the length, so it appends, which gives the same result; selectionStart is -1 when
        // there is no selection, which also appends.
        if (index >= 0 && index < editable.length) {
            editable.insert(index, str)
        } else {
            editable.append(str)
        }
    }

    private fun onSave() {
        if (tvGroupName.text.isNullOrEmpty()) {
            ZToast.create().showNormal("请选择短信组")
            return
        }
        if (etContent.text.isNullOrEmpty()) {
            ZToast.create().showNormal("短信内容不能为空")
            return
        }
        // If no loaded group has this exact name, or no groups are loaded, smsGroup becomes null
        // and nothing is posted.
        smsGroup = getGroupByName(tvGroupName.text.toString())
        smsGroup?.let { requestSaveSms(it.id, etContent.text.toString()) }
    }

    private fun requestSaveSms(groupId: Int, smsContent: String) {
        HttpUtils.getInstance().postTwoParam(mActivity, "api/SMSTemplate/AddTempate",
            "SMSTemplateContent", smsContent, "SMSTemplateGroupId", groupId.toString(),
            object : MyStringCallBack<Any>(mActivity) {
                override fun onSuccess(result: Any?) {
                    // true is passed so SMSHelper re-requests the template data after the add
                    // succeeds.
                    SMSHelper.requestSmsTemplate(this@SmsEditItemActivity, true)
                }
            })
    }

    private fun onSelectSmsGroup() {
        // This is null when SMSHelper has no groups loaded, and it is handed to the dialog as is.
        val list = SMSHelper.loadAllSmsGroup()?.map { it.groupName }?.toTypedArray()
        DialogUtils.showSingleSelectDialog(this, "选择短信模板", list, tvGroupName.text.toString(), object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Only a message whose what is -1 changes the label, using msg.obj as the chosen
                // name.
                if (msg.what == -1) {
                    tvGroupName.text = msg.obj.toString()
                }
            }
        })
    }

    private fun getGroupByName(smsGroupName: String): SMSGroup? {
        // When group names repeat, the first match wins.
        return SMSHelper.loadAllSmsGroup()?.firstOrNull { it.groupName == smsGroupName }
    }
}
