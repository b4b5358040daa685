package com.android.naveco.ui.main_sale

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.android.naveco.R
import com.android.naveco.app.BaseDataHelper
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.SMSReceiveBean
import com.android.naveco.router.Router
import com.android.naveco.ui.car.CompetitiveHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_main.*

/**
 * Sales main screen: a bottom RadioGroup over four tab fragments.
 */
class MainActivity : AppActivity() {

    private val tabs = mapOf<Int, () -> Fragment>(
        R.id.rbHome to { HomeFragment.newInstance() },
        R.id.rbCustomer to { CustomerAllFragment.newInstance() },
        R.id.rbLibrary to { WeaponFragment.newInstance() },
        R.id.rbUser to { UserFragment.newInstance() })

    override fun layoutId(): Int = R.layout.activity_main

    override fun initUI() {
        rgTab.setOnCheckedChangeListener { _, id -> showTab(id) }
        rgTab.check(R.id.rbHome)
    }

    override fun initData() {
        // The customer forms and pickers read these caches.
        BaseDataHelper.requestDataBase(this)
        CompetitiveHelper.requestCompetitive()
        // Points tasks that are done in the arsenal close the sign-in screen and post this.
        LiveEventBus.get("switch_weapon", Boolean::class.java).observe(this, Observer<Boolean> {
            if (it == true) switchTab(R.id.rbLibrary)
        })
        // A customer built from the check-phone screen gets the leave-store SMS.
        LiveEventBus.get("sms_leave_bean", SMSReceiveBean::class.java).observe(this, Observer<SMSReceiveBean> {
            Router.goSendLevelMsgs(this, it)
        })
    }

    fun switchTab(rbId: Int) {
        rgTab.check(rbId)
    }

    private fun showTab(id: Int) {
        // Hidden fragments get no onStart, so a tab shown again reloads here.
        when (val fragment = showTab(tabs, id)) {
            is WeaponFragment -> fragment.freshData()
            is UserFragment -> fragment.freshData()
        }
    }
}

/**
 * Shows the tab fragment of button id in R.id.flContainer and hides the others. A tab's fragment is
 * added the first time it is chosen, tagged by the button id; returns it when it was shown again.
 */
internal fun AppActivity.showTab(tabs: Map<Int, () -> Fragment>, id: Int): Fragment? {
    val fm = supportFragmentManager
    val ft = fm.beginTransaction()
    tabs.keys.forEach { key -> fm.findFragmentByTag(key.toString())?.let { ft.hide(it) } }
    val fragment = fm.findFragmentByTag(id.toString())
    if (fragment == null) {
        ft.add(R.id.flContainer, tabs.getValue(id)(), id.toString())
    } else {
        ft.show(fragment)
    }
    // now, not later: RadioGroup.check() reports a change twice, and the second must find this tab
    ft.commitNowAllowingStateLoss()
    return fragment
}
