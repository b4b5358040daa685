/*
 * Applies a follow-up level pick. It stores the level on the activity, shows or hides the
 * follow-up time row from the level's followUpLevel text, refreshes the binder and clears any
 * entered follow-up time.
 */
package com.android.naveco.ui.customer

import android.view.View

import com.android.naveco.R
import com.android.naveco.bean.FollowUpLevelInfo
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.widget.ZSettingView

internal class LevelClickListener(
    private val levelBinder: CustomerFollowLevelBinder,
    private val activity: CustomerBuildActivity
) : AppItemBinder.OnItemClickListener<FollowUpLevelInfo> {

    override fun onClick(action: Int, item: FollowUpLevelInfo) {
        // Clicking the level that is already chosen does nothing, so an entered follow-up time
        // survives a repeat click.
        if (activity.level != null && activity.level!!.id == item.id) {
            return
        }

        activity.level = item
        val followUpLevel = activity.level!!.followUpLevel
        // With a null followUpLevel, the row keeps whatever visibility it had before.
        if (followUpLevel != null) {
            // Levels marked with "N" need no follow-up time
            when {
                followUpLevel.contains("N") -> {
                    activity.findViewById<ZSettingView>(R.id.svFollowTime).visibility = View.GONE
                }
                else -> {
                    activity.findViewById<ZSettingView>(R.id.svFollowTime).visibility = View.VISIBLE
                }
            }
        }

        levelBinder.setCustomerLevel(activity.level)
        activity.findViewById<ZSettingView>(R.id.svFollowTime).setDesc("")
    }
}
