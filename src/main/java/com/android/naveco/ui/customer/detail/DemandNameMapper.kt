/*
 * Stateless function object returning a CustomerDemandInfo's demandName as a CharSequence.
 */
package com.android.naveco.ui.customer.detail

import com.android.naveco.bean.CustomerDemandInfo

internal object DemandNameMapper : (CustomerDemandInfo) -> CharSequence {
    override fun invoke(it: CustomerDemandInfo) = it.demandName
}
