/*
 * Shows a customer's follow-up reminders one per page in a ViewPager with an "n / total"
 * indicator, and colours the screen and shows or hides the follow-up button by the customer's
 * status. The adapter is built in initView over remindBeans, and each load clears and refills that
 * same list in place before notifying the adapter. initData reads the customer id and the host
 * activity's status, paints the status views and loads the reminders with a dialog. It also
 * listens for "refresh_by_update_follow", which updates the status, repaints and reloads without a
 * dialog.
 */
package com.android.naveco.ui.customer.detail

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.android.naveco.R
import com.android.naveco.base.AppLazyFragment
import com.android.naveco.bean.RemindsBeanX
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.customer.VerticalPagerAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_follow_information.*

/**
 * des:跟进资料
 */
class FollowInformationFragment : AppLazyFragment() {

    // newInstance stores the id under "customer_id", the key initData reads back.
    companion object {

        /**
         * 跟进资料详情fragment
         */
        fun newInstance(id: String): FollowInformationFragment {
            val followInformationFragment = FollowInformationFragment()
            followInformationFragment.arguments = Bundle().apply {
                putString("customer_id", id)
            }
            return followInformationFragment
        }
    }

    // Filled from the arguments in initData and sent as CustomerId in the reminder request; it
    // stays empty when the argument is absent.
    private var customerId: String = ""
    // This is the list instance handed to VerticalPagerAdapter, so it is changed in place and
    // never replaced.
    val remindBeans = ArrayList<RemindsBeanX>()
    // Set by setViews to the remindId of the first reminder after each non-empty load.
    private var firstRemindId: String = ""

    // Stays 1 unless the host is a CustomerDetailActivity or a status arrives on the event bus.
    private var customerStatus: Int = 1

    override fun layoutId(): Int = R.layout.fragment_follow_information

    override fun initView() {
        val adapter = VerticalPagerAdapter(mContext, customerId, remindBeans)
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // The indicator is 1-based, so position 0 of 3 reminders reads "1 / 3".
                tvIndicator.text = "${position + 1}" + " / " + "${remindBeans.size}"
            }

            override fun onPageSelected(position: Int) {
                Log.e("dev", "onPageSelected:${position}")
                try {
                    // Any exception here is swallowed, which leaves the indicator text that
                    // onPageScrolled set.
                    tvIndicator.text = "${viewPager.realItem + 1}" + " / " + "${remindBeans.size}"

                } catch (e: Exception) {
                }

            }

        })
    }

    override fun initData() {
        customerId = arguments?.getString("customer_id") ?: ""
        // Any other host leaves the status at its default of 1.
        if (mContext is CustomerDetailActivity) {
            customerStatus = (mContext as CustomerDetailActivity).getStatus()
        }
        setStatusViews()

        // 更新客户跟进状态
        LiveEventBus.get("refresh_by_update_follow", Int::class.java)
            .observe(this, object : Observer<Int> {
                // The new status is pushed back to the activity so both agree, and the reload runs
                // without a loading dialog.
                override fun onChanged(t: Int) {
                    customerStatus = t
                    if (mContext is CustomerDetailActivity) {
                        (mContext as CustomerDetailActivity).updateStatus(customerStatus)
                    }

                    setStatusViews()
                    getRemindBeans(false)
                }
            })

        btnFollowUp.setOnClickListener {
            Router.goFollowUp(mContext, customerId, customerStatus)
        }

        // The first load passes true, so the callback shows a dialog.
        getRemindBeans(true)
    }

    private fun setStatusViews() {
        // Status 1 gives follow_up_1, 2 or 3 gives follow_up_2, and 4 or 5 gives follow_up_3; any
        // other value leaves the background unchanged.
        when (customerStatus) {
            1 -> layoutRoot.setBackgroundResource(R.color.follow_up_1)
            in 2..3 -> layoutRoot.setBackgroundResource(R.color.follow_up_2)
            in 4..5 -> layoutRoot.setBackgroundResource(R.color.follow_up_3)
        }

        // The button is hidden for 2, 4 and 5, and shown for 1, 3 and every other value.
        btnFollowUp.visibility = if (customerStatus in intArrayOf(2, 4, 5)) {
            View.GONE
        } else {
            View.VISIBLE
        }

    }

    /**
     * 获取提醒列表
     */
    private fun getRemindBeans(isShowDialog: Boolean) {
        HttpUtils.getInstance().postOneParam(
            mContext,
            "api/customer/details/get/remind",
            "CustomerId",
            customerId, object : MyStringCallBack<ArrayList<RemindsBeanX>>(mContext, isShowDialog) {
                override fun onSuccess(t: ArrayList<RemindsBeanX>?) {
                    // A null response leaves the list empty, and only the first reminder of a
                    // non-empty result gets isFirst set.
                    remindBeans.clear()
                    t?.let {
                        remindBeans.addAll(it)
                        if (remindBeans.isNotEmpty()) {
                            remindBeans[0].isFirst = true
                        }
                    }
                    // The view may be gone when the response arrives; then nothing is shown.
                    if (view == null) return
                    setViews()
                    viewPager?.adapter?.notifyDataSetChanged()
                }

            }
        )
    }

    fun setViews() {
        // An empty list hides the indicator; otherwise it resets to "1 / n", matching the
        // adapter's refreshed pages.
        if (remindBeans.size > 0) {
            firstRemindId = remindBeans[0].remindId

            tvIndicator.text = "1" + " / " + "${remindBeans.size}"

            tvIndicator.visibility = View.VISIBLE
        } else {

            tvIndicator.visibility = View.GONE
        }
    }
}
