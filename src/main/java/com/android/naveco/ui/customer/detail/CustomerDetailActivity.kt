/*
 * Shows one customer passed in through the intent, with four tab pages that each get the customer
 * id. It also lets the user star or unstar the customer, call them, or open a message screen for
 * them. customerInfo is the shared state: event-bus observers, the star request callback, and
 * updateStatus and setTitle all change it. Most of these then redraw the header through setViews.
 * initUI fills customerInfo from the intent before building fragments and views, because both read
 * it. A successful star change posts a refresh_by_update event so other observers can reload.
 */
package com.android.naveco.ui.customer.detail

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.PagerAdapter

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.CustomerInfo
import com.android.naveco.bean.SMSReceiveBean
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.widet.PhoneSmsDialog
import com.android.zjctools.utils.ZColor
import com.android.zjctools.widget.dialog.ZPDialog
import com.jeremyliao.liveeventbus.LiveEventBus

import kotlinx.android.synthetic.main.activity_customer_detail.*

/**
 * 客户详情
 */
class CustomerDetailActivity : AppActivity() {

    // The placeholder is replaced in initUI, so any read before that point sees an empty
    // CustomerInfo.
    var customerInfo: CustomerInfo = CustomerInfo()
    // Its size sets the page count and each entry labels the page at the same index, so it must
    // stay in step with the order of listFragment.
    private val listTab = arrayOf("基本信息","跟进信息","成交","时间轴")
    private val listFragment = arrayListOf<Fragment>()

    override fun layoutId(): Int = R.layout.activity_customer_detail
    override fun initUI() {
        // The cast throws if the extra is absent or has a different type.
        customerInfo = intent.getSerializableExtra("customer_info") as CustomerInfo
        setViews()
        // Fragments must be in listFragment before initViewPager sets the adapter, because getItem
        // indexes that list directly.
        initFragment()
        initViewPager()
        btnCallPhone.setOnClickListener {
            onCallPhone()
        }
        btnSendSms.setOnClickListener {
            onSendSms()
        }
    }

    override fun initData() {
        // A name edited elsewhere arrives here and the whole header is redrawn.
        LiveEventBus.get("customer_name", String::class.java)
            .observe(this, Observer{ it ->
                customerInfo.CustomerName = it
                setViews()
            })
        // This value is only stored and no view shows it, so there is no redraw.
        LiveEventBus.get("customer_next_remind_time", Long::class.java)
            .observe(this, Observer{ it ->
                customerInfo.NextRemindTime = it
            })
        ivDetailStar.setOnClickListener{
            // Removing a star asks for confirmation first, while adding one sends the request at
            // once.
            if (customerInfo.IsStar){
                showCancelStarDialog()
            }else{
                setStar(true)
            }
        }
    }

    private fun showCancelStarDialog(){
        val dialog = ZPDialog(mActivity, ZPDialog.Type.SELECT)
        dialog.setMessage("确定要取消星标客户？")
        dialog.show()
        // The dialog closes as soon as the request is sent, not when it succeeds.
        dialog.setConfirmClick{
            setStar(false)
            dialog.dismiss()
        }
    }
    private fun setStar(isStar: Boolean){
        val map = hashMapOf<String, Any>()
        // A missing id is sent as an empty string rather than null.
        map["CustomerId"] = customerInfo.CustomerId ?: ""
        map["IsStar"] = isStar
        HttpUtils.getInstance().postMap(mActivity,
                "api/customer/star/set", map,
                object: MyStringCallBack<Any>(mActivity, true){
                    override fun onSuccess(result: Any?) {
                        // The icon and the IsStar flag change only on success, so a failed request
                        // leaves both as they were.
                        LiveEventBus.get("refresh_by_update", Boolean::class.java).post(true)
                        ivDetailStar.setImageResource(if(isStar) R.drawable.ic_star_select else R.drawable.ic_star_normal)
                        customerInfo.IsStar = isStar
                    }
                })
    }

    private fun initFragment(){
        // Indices 0 to 3 here must match the tab titles in listTab.
        listFragment.add(BaseInformatFragment.newInstance(customerInfo.CustomerId))
        listFragment.add(FollowInformationFragment.newInstance(customerInfo.CustomerId))
        listFragment.add(DeliverCarFragment.newInstance(customerInfo.CustomerId))
        listFragment.add(TimeAxisFragment.newInstance(customerInfo.CustomerId, customerInfo.CustomerName))
    }

    // Redraws the status colour, and also the name and star, through setViews.
    fun updateStatus(customerStatus: Int){
        customerInfo.CustomerStatus = customerStatus
        setViews()
    }

    // Unlike setViews, this touches only the title text.
    fun setTitle(title: String){
        customerInfo.CustomerName = title
        tvTitle.text = title
    }

    fun getStatus(): Int{
        return customerInfo.CustomerStatus
    }

    private fun setViews(){
        ivDetailStar.visibility = View.VISIBLE
        ivDetailStar.setImageResource(if(customerInfo.IsStar) R.drawable.ic_star_select else R.drawable.ic_star_normal)
        tvTitle.text = customerInfo.CustomerName
        // Status 1 gives follow_up_1, 2 or 3 gives follow_up_2, and 4 or 5 gives follow_up_3. Any
        // other value, such as 0 or 6, leaves the previous background unchanged.
        when(customerInfo.CustomerStatus){
            1 -> viewStatusColor.setBackgroundColor(ZColor.byRes(R.color.follow_up_1))
            in 2..3 -> viewStatusColor.setBackgroundColor(ZColor.byRes(R.color.follow_up_2))
            in 4..5 -> viewStatusColor.setBackgroundColor(ZColor.byRes(R.color.follow_up_3))
        }
    }

    private fun initViewPager(){
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return listFragment[position]
            }
            override fun getCount(): Int {
                // The count comes from listTab, not listFragment, so if the two lists differ in
                // length getItem can go out of bounds.
                return listTab.size
            }
            override fun getPageTitle(position: Int): CharSequence? {
                return listTab[position]
            }

            override fun getItemPosition(`object`: Any): Int {
                // POSITION_NONE makes every notifyDataSetChanged rebuild the pages instead of
                // keeping the ones already attached.
                return PagerAdapter.POSITION_NONE
            }
        }

        // Tab labels come from getPageTitle, and tapping a tab switches the pager.
        xTabLayout.setupWithViewPager(viewPager)
    }

    private fun onSendSms(){
        val receiveBean = SMSReceiveBean(customerInfo.CustomerId, customerInfo.CustomerName, customerInfo.LinkmanGender, customerInfo.PhoneNumber)
        Router.goSendNormalMsg(mActivity, receiveBean)
    }

    private fun onCallPhone(){
        PhoneSmsDialog.callPhone(this, customerInfo.PhoneNumber)
    }
}
