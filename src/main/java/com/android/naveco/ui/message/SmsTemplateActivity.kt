package com.android.naveco.ui.message

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.SMSGroup
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZDialogUtils
import com.android.zjctools.utils.ZDimen
import com.android.zjctools.widget.ZItemDecoration
import kotlinx.android.synthetic.main.activity_sms_template.*
import me.drakeet.multitype.MultiTypeAdapter

/**
 * SMS template groups. A group opens its templates; rename and delete show when managing
 * (not picking). With "is_need_finish" a template picked in a group closes this screen too, and
 * the sender gets it on "sms_bean".
 */
class SmsTemplateActivity : AppActivity() {

    private val listGroup = ArrayList<SMSGroup>()
    private var needFinish = false

    override fun layoutId(): Int = R.layout.activity_sms_template

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = "短信模板"
        endTvView.text = "新建组"
        endTvView.visibility = View.VISIBLE
        endTvView.setOnClickListener { Router.goSMSGroupName(mActivity, null) }
        needFinish = intent.getBooleanExtra("is_need_finish", false)

        rvTemplate.layoutManager = LinearLayoutManager(this)
        rvTemplate.addItemDecoration(ZItemDecoration.createVertical(this, 0, ZDimen.dp2px(1)))
        val binder = TemplateBinder(!needFinish)
        binder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<SMSGroup> {
            override fun onClick(action: Int, item: SMSGroup) {
                when (action) {
                    0 -> Router.goSmsItemInfo(mActivity, item.groupName, item.id, !needFinish, needFinish, REQUEST_SMS_ITEM)
                    1 -> ZDialogUtils.showSelectDialog(mActivity, null, "确定删除该分组？") { deleteGroup(item) }
                    TemplateBinder.ACTION_RENAME -> Router.goSMSGroupName(mActivity, item)
                }
            }
        })
        rvTemplate.adapter = MultiTypeAdapter().apply {
            register(SMSGroup::class.java, binder)
            items = listGroup
        }
    }

    override fun initData() {
        requestGroups()
    }

    // Group and template editors save the new groups to the cache before they close.
    override fun onStart() {
        super.onStart()
        showGroups(SMSHelper.loadAllSmsGroup())
    }

    private fun showGroups(groups: List<SMSGroup>?) {
        listGroup.clear()
        if (groups != null) listGroup.addAll(groups)
        rvTemplate.adapter?.notifyDataSetChanged()
    }

    private fun requestGroups() {
        HttpUtils.getInstance().postNoneParam(mActivity, "api/SMSTemplate/GetTemplateGroup",
            object : MyStringCallBack<ArrayList<SMSGroup>>(mActivity) {
                override fun onSuccess(result: ArrayList<SMSGroup>?) {
                    SMSHelper.saveSMSToFile(result, mActivity, false)
                    showGroups(result)
                }
            })
    }

    private fun deleteGroup(group: SMSGroup) {
        HttpUtils.getInstance().postOneParam(mActivity, "api/SMSTemplate/DeleteTempateGroup",
            "Id", group.id.toString(), object : MyStringCallBack<Any>(mActivity) {
                override fun onSuccess(result: Any?) {
                    requestGroups()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SMS_ITEM && resultCode == RESULT_OK && needFinish) {
            setResult(RESULT_OK)
            finish()
        }
    }

    companion object {
        private const val REQUEST_SMS_ITEM = 0x331
    }
}
