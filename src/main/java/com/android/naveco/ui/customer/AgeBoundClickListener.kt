package com.android.naveco.ui.customer

import com.android.naveco.bean.ContactAgeInfo
import com.android.naveco.ui.main_sale.AgeBinder
import com.android.zjctools.base.AppItemBinder

internal class AgeBoundClickListener(
    private val ageBinder: AgeBinder,
    private val activity: CustomerBuildActivity
) : AppItemBinder.OnItemClickListener<ContactAgeInfo> {

    override fun onClick(action: Int, item: ContactAgeInfo) {
        // Stores the picked age range on the activity first, then passes that same value to the
        // AgeBinder.
        activity.ageBound = item
        ageBinder.setAgeBinder(activity.ageBound)
    }
}
