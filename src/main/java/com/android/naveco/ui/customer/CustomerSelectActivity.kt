/*
 * Shows a paged list of customers from the "api/customer/customer/select" endpoint for
 * multi-select and returns the checked ones. The IDs the caller already chose arrive in the intent
 * and mark matching rows as each page arrives. getCustomers posts mSelectCondition, whose
 * PageIndex moves forward after each successful page. Pull-to-refresh resets it to 1, and setInfos
 * clears the list whenever it sees page 1. onSave turns the checked rows into SMSReceiveBean
 * entries, serialises them with Gson and returns them together with the loaded IDs.
 */
package com.android.naveco.ui.customer

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.naveco.R
import com.android.naveco.app.MyApp
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.CustomerInfo
import com.android.naveco.bean.CustomerSelectCondition
import com.android.naveco.bean.SMSReceiveBean
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZDimen
import com.android.zjctools.utils.ZStr
import com.android.zjctools.widget.ZItemDecoration
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_select_customer.*
import me.drakeet.multitype.MultiTypeAdapter

class CustomerSelectActivity : AppActivity() {
    var mCustomerBinder: CustomerSelectBinder? = null
    private val mCustomerItems = arrayListOf<CustomerInfo>()
    var mSelectCondition = CustomerSelectCondition()
    var pageIndex = 1
    var selectIds = arrayListOf<String>() //已经选择的ID
    var mAdapter = MultiTypeAdapter()
    var isLoading = false
    // Counts the list requests; only the answer to the latest one is shown.
    private var requests = 0

    override fun layoutId(): Int {
        return R.layout.activity_select_customer
    }

    override fun initUI() {
        endTvView.visibility = View.VISIBLE
        endTvView.setOnClickListener { onSave() }
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = ZStr.byRes(R.string.customer_select)

        selectIds = intent.getStringArrayListExtra("customer_select_ids")
        initRvCustomer()
    }

    override fun initData() {

        // The spinner is closed after a fixed 500 ms, whether or not the request has answered by
        // then.
        refreshLayout.setOnLoadmoreListener{
            getCustomers(false)
            refreshLayout.finishLoadmore(500)
        }
        refreshLayout.setOnRefreshListener{
            pageIndex=1
            mSelectCondition.PageIndex = 1
            getCustomers(true)
            refreshLayout.finishRefresh(500)
        }

        // The first load and refreshes show the callback's dialog, while load-more passes false.
        getCustomers(true)
    }

    private fun initRvCustomer() {
        mCustomerBinder = CustomerSelectBinder()
        rvCustomers.layoutManager = LinearLayoutManager(MyApp.context)
        rvCustomers.addItemDecoration(
            ZItemDecoration.createVertical(
                mActivity,
                resources.getColor(R.color.transparent),
                ZDimen.dp2px(8)
            )
        )
        mAdapter.register(CustomerInfo::class.java, mCustomerBinder!!)

        // The adapter holds this same list object, so later changes to mCustomerItems only need
        // notifyDataSetChanged and no new setItems call.
        mAdapter.setItems(mCustomerItems)
        rvCustomers.adapter = mAdapter
    }

    internal fun setInfos(infos: List<CustomerInfo>?) {
        // Must run before PageIndex is incremented in onSuccess; that order lets a page-1 answer
        // replace the old rows instead of being appended to them.
        if (mSelectCondition.PageIndex == 1) {
            mCustomerItems.clear()
        }
        // Null or empty input adds nothing. On page 1 the list is still cleared, so an empty
        // refresh shows tvNoResult.
        if (infos != null && infos.size > 0) {
            if (selectIds.size > 0) {
                for (customerInfo in infos) {
                    // This only turns the flag on. Rows whose ID is not in selectIds keep the
                    // value they arrived with.
                    if (selectIds.contains(customerInfo.CustomerId)) {
                        customerInfo.isSelect = true
                    }
                }
            }
            mCustomerItems.addAll(infos)
        }

        if (mCustomerItems.size > 0) {
            tvNoResult.visibility = View.GONE
        } else {
            tvNoResult.visibility = View.VISIBLE
        }

        rvCustomers.adapter?.notifyDataSetChanged()
    }


    private fun getCustomers(isShowDialog: Boolean) {
        // Drops a load-more that overlaps a request. A page-1 request (refresh) always goes, and the
        // answer to a request that a later one overtook is ignored. The flag is cleared in the
        // latest request's onFinish.
        if (isLoading && mSelectCondition.PageIndex != 1) {
            return
        }
        isLoading = true
        val request = ++requests
        HttpUtils.getInstance().postClass(
            mActivity,
            "api/customer/customer/select",
            mSelectCondition,
            CustomerSelectCondition::class.java,
            object : MyStringCallBack<ArrayList<CustomerInfo>>(mActivity, isShowDialog) {
                override fun onSuccess(result: ArrayList<CustomerInfo>?) {
                    // Example: a load-more sent as request 3 is still pending when a refresh sends
                    // request 4. The answer to 3 then skips both setInfos and the increment.
                    if (request != requests) return
                    if (result != null) {
                        setInfos(result)
                        // After a refresh, page 1 replaces the list and the index becomes 2, so
                        // the next load-more asks for page 2.
                        mSelectCondition.PageIndex++
                    } else {
                        // A null result counts as an empty page and does not advance PageIndex, so
                        // the next load-more asks for the same page again.
                        setInfos(ArrayList())
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    if (request == requests) isLoading = false
                }
            })
    }

    private fun onSave() {
        val selectInfos = arrayListOf<SMSReceiveBean>()
        // Only rows loaded so far are scanned. A preselected ID on a page not yet loaded is not in
        // the result; the loaded IDs go back with it, so the caller keeps its other receivers.
        for (info in mCustomerItems) {
            if (info.isSelect) {
                selectInfos.add(
                    SMSReceiveBean(
                        info.CustomerId,
                        info.CustomerName,
                        info.LinkmanGender,
                        info.PhoneNumber
                    )
                )
            }
        }
        // The caller gets the selection as a JSON string of the SMSReceiveBean list, not as
        // parcelables.
        intent.putExtra("SMS_RECEIVE_BEANS_JSON", Gson().toJson(selectInfos))
        intent.putStringArrayListExtra("customer_loaded_ids", ArrayList(mCustomerItems.map { it.CustomerId }))
        setResult(Activity.RESULT_OK, intent)
        finish()

    }
}
