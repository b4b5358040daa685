/*
 * Stateless function object returning a DerivedDemandBean's name as a CharSequence.
 */
package com.android.naveco.ui.customer.detail

import com.android.naveco.bean.DerivedDemandBean

internal object DerivedDemandNameMapper : (DerivedDemandBean) -> CharSequence {
    override fun invoke(it: DerivedDemandBean) = it.name
}
