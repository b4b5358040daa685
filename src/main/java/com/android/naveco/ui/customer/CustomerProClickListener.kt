/*
 * Handles a click on an industry item by recording it on the activity and refreshing the binder's
 * selection. It shows the free-text other-industry row only when the chosen name starts with the
 * prefix checked here, and hides it for every other choice.
 */
package com.android.naveco.ui.customer

import android.view.View

import com.android.naveco.R
import com.android.naveco.bean.ChannelBean
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.widget.ZSettingView

internal class CustomerProClickListener(
    private val proBinder: CustomerProBinder,
    private val activity: CustomerBuildActivity
) : AppItemBinder.OnItemClickListener<ChannelBean> {

    override fun onClick(action: Int, item: ChannelBean) {
        activity.customerPro = item
        proBinder.setCustomerPro(activity.customerPro)
        when {
            item.name.startsWith("其他") -> {
                activity.findViewById<ZSettingView>(R.id.svOtherIndustry).visibility = View.VISIBLE
            }
            else -> {
                activity.findViewById<ZSettingView>(R.id.svOtherIndustry).visibility = View.GONE
            }
        }
    }
}
