/*
 * Lists follow-up records in a RecyclerView through a MultiTypeAdapter with one ApproveRemindInfo
 * binder. initUI gives the adapter the listRemind list, and initData posts the customer id and
 * refills that same list on success, so the adapter shows new rows only after
 * notifyDataSetChanged.
 */
package com.android.naveco.ui.main_dealer

import androidx.recyclerview.widget.LinearLayoutManager
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.ApproveRemindInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.zjctools.utils.ZColor
import kotlinx.android.synthetic.main.activity_approve_remind.*
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Follow-up history of the customer behind a defeat application ("customer_id").
 */
class ApproveRemindActivity : AppActivity() {

    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced.
     */
    private val listRemind = ArrayList<ApproveRemindInfo>()

    override fun layoutId(): Int = R.layout.activity_approve_remind

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = "跟进记录"
        rvRemind.layoutManager = LinearLayoutManager(this)
        rvRemind.adapter = MultiTypeAdapter().apply {
            register(ApproveRemindInfo::class.java, ApproveRemindBinder())
            items = listRemind
        }
    }

    override fun initData() {
        // A missing customer_id extra makes getStringExtra return null, and that null is passed on
        // as the CustomerId value.
        HttpUtils.getInstance().postOneParam(mActivity, "api/dealer/customer/Details/get",
            "CustomerId", intent.getStringExtra("customer_id"),
            object : MyStringCallBack<ArrayList<ApproveRemindInfo>>(mActivity) {
                override fun onSuccess(result: ArrayList<ApproveRemindInfo>?) {
                    listRemind.clear()
                    // A null result leaves the list empty, clearing any earlier rows.
                    if (result != null) listRemind.addAll(result)
                    rvRemind.adapter?.notifyDataSetChanged()
                }
            })
    }
}
