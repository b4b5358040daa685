/*
 * Lists the user's point records page by page, 20 per request, with pull-to-refresh, load-more,
 * the current point total and a link to the rules page. getIntegrals posts the shared pageIndex.
 * Its callback clears the list when the page is 1 and appends the returned items. It then enables
 * load-more and advances pageIndex only while the list holds fewer items than the server's
 * TotalItemCount.
 */
package com.android.naveco.ui.integral

import com.android.naveco.BuildConfig
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.Integral
import com.android.naveco.bean.PageResult
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import me.drakeet.multitype.MultiTypeAdapter

class IntegralActivity : AppActivity() {

    var isLoading = false
    /**
     * pageIndex is the next page to request. It starts at 1, is reset to 1 on refresh and is
     * advanced only by the response callback.
     */
    var pageIndex = 1
    var integralList = arrayListOf<Integral>()
    var isHasMore = true

    override fun layoutId(): Int {
        return R.layout.activity_integral
    }

    override fun initUI() {
        findViewById<SmartRefreshLayout>(R.id.integralRefresh).setOnRefreshListener {
            it.finishRefresh(500)
            // Resetting to page 1 makes the callback clear the old records before adding the fresh
            // first page.
            isHasMore = true
            pageIndex = 1
            getIntegrals(true)
        }
        findViewById<SmartRefreshLayout>(R.id.integralRefresh).setOnLoadmoreListener {
            // Load-more requests the current pageIndex, which the previous response already
            // advanced.
            it.finishLoadmore(500)
            getIntegrals(true)
        }

        initTaskRecycle()

        findViewById<TextView>(R.id.integralRuleTv).setOnClickListener {
            // The rules page is built from the build's SERVER_URL plus a fixed path.
            Router.goCommonWeb(mActivity, "积分规则", BuildConfig.SERVER_URL + "SudokuAndPoster/pointsRule.html", false)
        }

        findViewById<ImageView>(R.id.headerBackIv).setOnClickListener {
            onBackPressed()
        }

    }

    private fun initTaskRecycle() {
        val adapter = MultiTypeAdapter()
        adapter.register(Integral::class.java, IntegralBinder())
        adapter.items = integralList
        findViewById<RecyclerView>(R.id.integralRecycle).adapter = adapter
    }

    override fun initData() {
        getIntegrals(true)
        getIntegralCount()
    }

    /**
     * 获取账户记录
     */
    private fun getIntegrals(isShowDialog: Boolean) {
        val map = HashMap<String, Any?>()
        map["PageIndex"] = pageIndex
        map["PageSize"] = 20

        HttpUtils.getInstance().postMap(mActivity, "api/points/myPoints/list", map, object : MyStringCallBack<PageResult<Integral>>(mActivity, isShowDialog) {
            override fun onSuccess(result: PageResult<Integral>?) {
                if (pageIndex == 1) integralList.clear()
                if (result != null) {
                    if (result.Items != null) {
                        integralList.addAll(result.Items!!)
                    }
                }
                // With a TotalItemCount of 45, the list holds 20 items after page 1 and 40 after
                // page 2, and pageIndex moves to 2 and then 3. Page 3 brings the list to 45, so
                // load-more turns off. A null result counts as a total of 0, which also turns it
                // off.
                isHasMore = integralList.size < (result?.TotalItemCount ?: 0)
                findViewById<SmartRefreshLayout>(R.id.integralRefresh).setEnableLoadmore(isHasMore)
                if (isHasMore) pageIndex++
                findViewById<RecyclerView>(R.id.integralRecycle).adapter?.notifyDataSetChanged()
            }
        })
    }

    fun getIntegralCount() {
        HttpUtils.getInstance().postNoneParam(mActivity, "api/points/myPoints", object : MyStringCallBack<Int>(mActivity, false) {
            override fun onSuccess(result: Int?) {
                findViewById<TextView>(R.id.integralTotalTv).text = result?.toString()
            }
        })
    }

}
