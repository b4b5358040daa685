package com.android.naveco.ui.customer

import com.android.naveco.bean.CustomerDemandInfo
import com.android.zjctools.base.AppItemBinder

import kotlin.jvm.internal.Ref

internal class ServiceAddClickListener<T>(
    private val listNamesRef: Ref.ObjectRef<T>,
    private val serviceBinderRef: Ref.ObjectRef<T>,
    private val activity: CustomerBuildActivity
) : AppItemBinder.OnItemClickListener<CustomerDemandInfo> {

    override fun onClick(action: Int, item: CustomerDemandInfo) {
        // Toggles the demand by demandName. A tap on one already chosen removes it from both
        // lists, otherwise it is added to both.
        val demand = activity.listDemand.find {
            it.demandName == item.demandName }

        when {
            demand != null -> {
                activity.listDemand.remove(item)
                (listNamesRef.element as ArrayList<String>).remove(item.demandName)
            }
            else -> {
                (listNamesRef.element as ArrayList<String>).add(item.demandName)
                activity.listDemand.add(item)
            }
        }

        (serviceBinderRef.element as CustomerServiceBinder).setHadNames(
            listNamesRef.element as ArrayList<String>
        )
    }
}
