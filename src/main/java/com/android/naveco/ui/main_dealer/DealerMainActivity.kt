package com.android.naveco.ui.main_dealer

import androidx.fragment.app.Fragment
import com.android.naveco.R
import com.android.naveco.app.BaseDataHelper
import com.android.naveco.base.AppActivity
import com.android.naveco.ui.main_sale.UserFragment
import com.android.naveco.ui.main_sale.showTab
import kotlinx.android.synthetic.main.activity_dealer_main.*

/**
 * Dealer main screen, for every position but sales. Tabs as in MainActivity: home, lead
 * distribution, approvals and me; the fragments themselves limit what each position may do.
 */
class DealerMainActivity : AppActivity() {

    private val tabs = mapOf<Int, () -> Fragment>(
        R.id.rbHome to { HomeDelearFragment.newInstance() },
        R.id.rbDistribution to { DistributeFragment.newInstance() },
        R.id.rbApprove to { ApprovalFragment.newInstance() },
        R.id.rbUser to { UserFragment.newInstance() })

    override fun layoutId(): Int = R.layout.activity_dealer_main

    override fun initUI() {
        rgTab.setOnCheckedChangeListener { _, id -> showTab(id) }
        rgTab.check(R.id.rbHome)
    }

    override fun initData() {
        // The pick lists (follow-up levels etc.) the approval and overtime screens read.
        BaseDataHelper.requestDataBase(this)
    }

    fun switchTab(id: Int) {
        rgTab.check(id)
    }

    private fun showTab(id: Int) {
        val fragment = showTab(tabs, id)
        if (fragment is UserFragment) fragment.freshData()
    }
}
