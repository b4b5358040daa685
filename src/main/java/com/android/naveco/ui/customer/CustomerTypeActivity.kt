/*
 * Lets the user pick a customer type from the full list that BaseDataHelper supplies, shown as
 * chips in rows that wrap. The type already chosen arrives in the "customer_type" extra and is
 * passed to the binder. Tapping an item returns it under the same key with RESULT_OK and closes
 * the screen, so the caller starts this activity for a result and reads that key back.
 */
package com.android.naveco.ui.customer

import android.app.Activity

import com.android.naveco.R
import com.android.naveco.app.BaseDataHelper
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.CustomerType
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZStr
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

import kotlinx.android.synthetic.main.activity_customer_type.*

import me.drakeet.multitype.MultiTypeAdapter

class CustomerTypeActivity : AppActivity() {
    private var customerType: CustomerType? = null
    override fun layoutId(): Int {
        return R.layout.activity_customer_type
    }

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        getCenterTitleView().text = ZStr.byRes(R.string.customer_type)
    }

    override fun initData() {
        // customerType is only assigned when the extra is present; otherwise it stays null.
        if (intent.getParcelableExtra<CustomerType>("customer_type") != null) {
            customerType = intent.getParcelableExtra<CustomerType>("customer_type")
        }
        setRvCustomerType()
    }

    private fun setRvCustomerType() {
        val datas = BaseDataHelper.getAllCustomerType()
        // When the helper returns null, no layout manager or adapter is set and the screen stays
        // empty.
        if (datas != null) {
            rvCustomerType.layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP)
            val typeBinder = CustomerTypeBinder(customerType)
            val adapter = MultiTypeAdapter()
            adapter.items = datas
            adapter.register(CustomerType::class.java, typeBinder)
            typeBinder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<CustomerType> {
                override fun onClick(
                    action: Int, item: CustomerType
                ) {
                    typeBinder.setCustomerType(item)
                    // The chosen item is written into the intent that started this screen, under
                    // the key that carried the old choice.
                    setResult(Activity.RESULT_OK, intent.putExtra("customer_type", item))
                    finish()
                }
            })
            rvCustomerType.adapter = adapter
        }
    }
}
