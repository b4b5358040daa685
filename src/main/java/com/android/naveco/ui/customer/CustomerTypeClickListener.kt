/*
 * Reacts to a customer-type pick by reshaping the build form. The name field is retitled and
 * emptied. For type id 2, the company block, company city and third-car rows are hidden; any other
 * id shows them. The choice is stored on the activity before the binder is refreshed at the end,
 * so the binder is given the new value.
 */
package com.android.naveco.ui.customer

import android.view.View
import android.widget.LinearLayout

import com.android.naveco.R
import com.android.naveco.bean.CustomerType
import com.android.naveco.utils.CustomerUtils
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.widget.ZSettingView

internal class CustomerTypeClickListener(
    private val typeBinder: CustomerTypeBinder,
    private val activity: CustomerBuildActivity
) : AppItemBinder.OnItemClickListener<CustomerType> {

    override fun onClick(action: Int, item: CustomerType) {
        activity.customerType = item
        // Cleared on every click, including a repeat click on the type already chosen.
        activity.findViewById<ZSettingView>(R.id.svCustomerName).setDesc("")

        when (item.id) {
            // Individual customer: hide the company-related fields
            2 -> {
                activity.findViewById<ZSettingView>(R.id.svCustomerName)
                    .setTitle("客户姓名")
                activity.findViewById<LinearLayout>(R.id.companyLv).visibility = View.GONE

                activity.findViewById<ZSettingView>(R.id.svCompanyCity).visibility = View.GONE
                activity.findViewById<ZSettingView>(R.id.svThirdCar).visibility = View.GONE
                activity.findViewById<ZSettingView>(R.id.svThirdCarCounts).visibility = View.GONE
                // This clear has to happen before the total is rebuilt below, so the hidden third
                // row no longer feeds into it.
                activity.findViewById<ZSettingView>(R.id.svThirdCarCounts).setDesc("")

                // The total is rebuilt from the three count rows, with the third now empty.
                activity.findViewById<ZSettingView>(R.id.svAllCarCounts).setDesc(
                    CustomerUtils.getIntentCarTotal(
                        activity.findViewById<ZSettingView>(R.id.svFirstCarCounts).desc,
                        activity.findViewById<ZSettingView>(R.id.svSecondCarCounts).desc,
                        activity.findViewById<ZSettingView>(R.id.svThirdCarCounts).desc
                    ).toString()
                )
            }
            else -> {
                activity.findViewById<ZSettingView>(R.id.svCustomerName)
                    .setTitle("单位全称")

                activity.findViewById<LinearLayout>(R.id.companyLv).visibility = View.VISIBLE

                activity.findViewById<ZSettingView>(R.id.svCompanyCity).visibility = View.VISIBLE
                activity.findViewById<ZSettingView>(R.id.svThirdCar).visibility = View.VISIBLE
                // Showing these rows again does not restore the third count or the total. They
                // keep whatever an earlier id 2 pick left in them.
                activity.findViewById<ZSettingView>(R.id.svThirdCarCounts).visibility = View.VISIBLE
            }
        }
        typeBinder.setCustomerType(activity.customerType)
    }
}
