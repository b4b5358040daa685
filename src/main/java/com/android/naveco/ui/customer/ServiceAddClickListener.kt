/*
 * Toggles a service demand on the activity's listDemand and keeps listNames in step. If a demand
 * with the same name is already present, the clicked item and its name are removed. Otherwise both
 * are added. The binder then receives the updated names.
 */
package com.android.naveco.ui.customer

import com.android.naveco.bean.CustomerDemandInfo
import com.android.zjctools.base.AppItemBinder

internal class ServiceAddClickListener(
    private val listNames: ArrayList<String>,
    private val serviceBinder: CustomerServiceBinder,
    private val activity: CustomerBuildActivity
) : AppItemBinder.OnItemClickListener<CustomerDemandInfo> {

    override fun onClick(action: Int, item: CustomerDemandInfo) {
        val demand = activity.listDemand.find {
            it.demandName == item.demandName }

        when {
            demand != null -> {
                activity.listDemand.remove(item)
                listNames.remove(item.demandName)
            }
            else -> {
                listNames.add(item.demandName)
                activity.listDemand.add(item)
            }
        }

        serviceBinder.setHadNames(
            listNames
        )
    }
}
