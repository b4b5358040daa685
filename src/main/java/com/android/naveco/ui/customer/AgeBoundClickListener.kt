package com.android.naveco.ui.customer

import com.android.naveco.bean.ContactAgeInfo
import com.android.naveco.ui.main_sale.AgeBinder
import com.android.zjctools.base.AppItemBinder

import kotlin.jvm.internal.Ref

internal class AgeBoundClickListener<T>(
    private val ageBinderRef: Ref.ObjectRef<T>,
    private val activity: CustomerBuildActivity
) : AppItemBinder.OnItemClickListener<ContactAgeInfo> {

    override fun onClick(action: Int, item: ContactAgeInfo) {
        // Stores the picked age range on the activity first, then passes that same value to the
        // AgeBinder held in the ref.
        activity.ageBound = item
        (ageBinderRef.element as AgeBinder).setAgeBinder(activity.ageBound)
    }
}
