/*
 * Lists the SMS templates of the group given by sms_group_id, and lets the user create or edit
 * templates, or pick one to return when opened with is_need_finish. The list is refilled from
 * SMSHelper's cached groups in every onStart, so changes made on the edit screen opened through
 * Router show up on return. A pick is saved through SMSHelper, posted on LiveEventBus under
 * "sms_bean", and the screen finishes with RESULT_OK. Back returns RESULT_CANCELED.
 */
package com.android.naveco.ui.message

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.SMSBean
import com.android.naveco.router.Router
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZDimen
import com.android.zjctools.widget.ZItemDecoration
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_sms_item_info.*
import me.drakeet.multitype.MultiTypeAdapter

class SmsItemInfoActivity : AppActivity() {

    override fun layoutId(): Int = R.layout.activity_sms_item_info

    /**
     * Defaults to 0. If no loaded group has this id, the list stays empty and "new" opens nothing.
     */
    private var groupId = 0
    /**
     * Picker mode: a plain item tap returns that template instead of doing nothing.
     */
    private var needFinish: Boolean = false
    private val listSms = ArrayList<SMSBean>()
    var binder: SmsItemInfoBinder? = null
    private var isEdit: Boolean = false
    private var selectSms: SMSBean? = null

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        val title = intent.getStringExtra("title")
        title?.let {
            centerTitleView.text = it
        }
        endTvView.text = "新建"
        endTvView.visibility = View.VISIBLE

        groupId = intent.getIntExtra("sms_group_id", 0)
        needFinish = intent.getBooleanExtra("is_need_finish", false)
        // Must be read before initRvSmsItem, because the binder takes isEdit in its constructor.
        isEdit = intent.getBooleanExtra("is_edit", false)
        initRvSmsItem()
        endTvView.setOnClickListener {
            addNewSms()
        }
    }

    override fun initData() {

    }

    private fun initRvSmsItem() {
        rvSmsItem.layoutManager = LinearLayoutManager(this)
        rvSmsItem.addItemDecoration(ZItemDecoration.createVertical(this, 0, ZDimen.dp2px(10)))
        val adapter = MultiTypeAdapter()
        // At this point selectSms is null. Later selections reach the binder
        // through setSelectBean.
        binder = SmsItemInfoBinder(selectSms, isEdit)
        adapter.register(SMSBean::class.java, binder!!)
        // The adapter holds listSms itself, so the onStart refill plus notifyDataSetChanged is
        // enough to update the rows.
        adapter.items = listSms
        rvSmsItem.adapter = adapter
        binder?.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<SMSBean> {
            override fun onClick(action: Int, item: SMSBean) {
                // ACTION_EDIT: edit the template, 0: pick it and return when opened for selection
                if (action == SmsItemInfoBinder.ACTION_EDIT) {
                    onEditItemClick(item)
                } else if (action == 0 && needFinish) {
                    selectSms = item
                    binder?.setSelectBean(selectSms)
                    getSmsContentBack(item)
                }
            }
        })
    }

    // Reload the group's templates each time the screen becomes visible
    override fun onStart() {
        super.onStart()
        val group = SMSHelper.loadAllSmsGroup()?.firstOrNull { it.id == groupId }
        // Cleared first so that repeated onStart calls do not stack up duplicates.
        listSms.clear()
        if (group != null) listSms.addAll(group.sms)
        rvSmsItem.adapter?.notifyDataSetChanged()
        if (needFinish) {
            // In picker mode, the template saved earlier is marked as selected again.
            selectSms = SMSHelper.loadSMSTemp()
            binder?.setSelectBean(selectSms)
        }
    }

    fun onEditItemClick(bean: SMSBean) {
        // Looks up the bean's own group id, not groupId, to find the group passed to the editor.
        val group = SMSHelper.loadAllSmsGroup()?.firstOrNull { it.id == bean.smsTemplateGroupId }
        if (group != null) Router.goSMSEditItem(mActivity, group, bean, true, REQUEST_EDIT_SMS)
    }

    private fun getSmsContentBack(smsItem: SMSBean) {
        // The pick is saved, broadcast and returned as RESULT_OK before finishing, so observers
        // and the caller both get it.
        SMSHelper.saveSMSBeanById(smsItem)
        LiveEventBus.get("sms_bean", SMSBean::class.java).post(smsItem)
        setResult(RESULT_OK)
        finish()
    }

    private fun addNewSms() {
        val group = SMSHelper.loadAllSmsGroup()?.firstOrNull { it.id == groupId }
        if (group != null) Router.goSMSEditItem(mActivity, group, null, false, REQUEST_NEW_SMS)
    }

    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    companion object {
        /**
         * Request codes passed through Router so that edit launches and new launches can be told
         * apart.
         */
        private const val REQUEST_EDIT_SMS = 0x223
        private const val REQUEST_NEW_SMS = 0x554
    }
}
