/*
 * Lists customer source types from BaseDataHelper's channel cache and returns the ChannelBean the
 * user picks. The source passed in through the intent goes to SourceTypeBinder. The binder's
 * selected callback records the bean and its type, then saves at once. onSave is called only from
 * that callback, refuses to finish while no source is set, and otherwise returns the source under
 * "customer_source" with RESULT_OK.
 */
package com.android.naveco.ui.customer

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.naveco.R
import com.android.naveco.app.BaseDataHelper
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.ChannelBean
import com.android.naveco.bean.CustomerSourceTypeInfo
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZDimen
import com.android.zjctools.utils.ZStr
import com.android.zjctools.utils.ZToast
import com.android.zjctools.widget.ZItemDecoration
import kotlinx.android.synthetic.main.activity_customer_source.*
import me.drakeet.multitype.MultiTypeAdapter

class CustomerSourceActivity: AppActivity() {
    private var mSource: ChannelBean?=null
    private val mSourceTypes = arrayListOf<CustomerSourceTypeInfo>()
    var mSourceType: CustomerSourceTypeInfo?=null

    override fun layoutId(): Int {
        return R.layout.activity_customer_source
    }

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = ZStr.byRes(R.string.customer_source)
        intent.getParcelableExtra<ChannelBean>("customer_source")?.let {
            mSource = it
        }

    }

    override fun initData() {
        // A null cache leaves the list empty, but the adapter is still attached, so the screen
        // just shows no rows.
        BaseDataHelper.getAllCustomerChannel()?.let {
            mSourceTypes.addAll(it)
        }

        initRvChannel()
    }

    private fun initRvChannel() {
        rvSourceTypes.layoutManager = LinearLayoutManager(this)
        rvSourceTypes.addItemDecoration(
            ZItemDecoration.createVertical(
                this,
                0,
                ZDimen.dp2px(1)
            )
        )

        // The binder gets the current source so it can match it against the rows. A pick arrives
        // as both the chosen ChannelBean and the type row that holds it.
        val binder = SourceTypeBinder(this, mSource, object : SourceTypeBinder.SelectSourceListener {
            override fun selected(bean: ChannelBean, sourceType: CustomerSourceTypeInfo) {
                mSource = bean
                mSourceType = sourceType
                onSave()
            }
        })
        val adapter = MultiTypeAdapter()
        adapter.register(CustomerSourceTypeInfo::class.java, binder)
        adapter.setItems(mSourceTypes)
        rvSourceTypes.adapter = adapter
    }

    private fun onSave() {
        if (mSource == null) {
            ZToast.create().showNormal("请选择客户来源")
            return
        }
        // The launch intent is reused as the result, so the extra under "customer_source" is
        // overwritten with the new choice.
        intent.putExtra("customer_source", mSource)
        setResult(Activity.RESULT_OK, intent)
        finish()

    }
}
