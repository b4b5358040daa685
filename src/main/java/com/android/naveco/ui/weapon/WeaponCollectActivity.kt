/*
 * Shows the user's collected items as a paged list fetched from the collect endpoint with a
 * PageIndex parameter. Pull-to-refresh, load-more and a true value posted on "update_weapon_list"
 * all call getCollects, which sends the current pageIndex. Each accepted answer goes to setInfos,
 * which replaces the list for page 1 and appends for later pages, and then pageIndex is advanced.
 * The adapter holds the same msgInfos list, so setInfos changes it in place and then notifies.
 */
package com.android.naveco.ui.weapon

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.WeaponMessageInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.ui.main_sale.WeaponRecycleAdapter
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZStr
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_weapon_collect.*

class WeaponCollectActivity : AppActivity() {

    private val msgInfos = ArrayList<WeaponMessageInfo>()
    // The next page to request; 1 means the next answer replaces the whole list.
    private var pageIndex = 1
    var isLoading = false

    override fun layoutId(): Int = R.layout.activity_weapon_collect

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = ZStr.byRes(R.string.collect_folder)
        initRefreshLayout()

        initRecyclerView()
    }

    override fun initData() {
        getCollects(true)
        LiveEventBus.get<Boolean>("update_weapon_list", Boolean::class.java).observe(this, Observer {
            // A value posted while the activity is finishing is ignored; otherwise the list
            // restarts from page 1 without a dialog.
            if (it == true && mActivity?.isFinishing == false){
                pageIndex = 1
                getCollects(false)
            }
        })
    }


    private fun initRefreshLayout() {
        refreshLayout.setOnRefreshListener {
            pageIndex = 1
            getCollects(true)
            // Closes the refresh indicator after a fixed 500 ms, whenever the request answers.
            refreshLayout.finishRefresh(500)
        }

        refreshLayout.setOnLoadmoreListener {
            getCollects(false)
            refreshLayout.finishLoadmore(500)
        }
    }

    private fun initRecyclerView() {
        rvCollect.layoutManager = LinearLayoutManager(this)
        val adapter = WeaponRecycleAdapter(msgInfos, mActivity,3)
        rvCollect.adapter = adapter
    }

    internal fun setInfos(infos: ArrayList<WeaponMessageInfo>?) {
        // onSuccess calls setInfos before pageIndex++, so pageIndex still equals the page just
        // received, and 1 means a fresh list.
        if (pageIndex == 1) {
            msgInfos.clear()
            if (infos != null && infos.size > 0) msgInfos.addAll(infos)

            if(msgInfos.size == 0){
                tvNoData.visibility = View.VISIBLE
            }else{
                tvNoData.visibility = View.GONE
            }

            rvCollect.adapter?.notifyDataSetChanged()
        } else {
            tvNoData.visibility = View.GONE
            // An empty later page leaves the list unchanged.
            if (infos == null || infos.size == 0) {
                return
            }
            msgInfos.addAll(infos)
            rvCollect.adapter?.notifyDataSetChanged()
        }

    }

    private fun getCollects(isShowDialog: Boolean) {
        // Overlapping requests are dropped, not queued. A pull-to-refresh during a load-more still
        // resets pageIndex to 1; the load-more's answer is then dropped and page 1 asked for in
        // its onFinish.
        if (isLoading) return
        isLoading = true
        // Captured so the callbacks can tell whether a refresh reset pageIndex while this request
        // was open, e.g. page 3 sent while pageIndex is now 1.
        val page = pageIndex
        HttpUtils.getInstance().postOneParam(mActivity, "api/Information/InormationCollect", "PageIndex", page.toString(), object : MyStringCallBack<ArrayList<WeaponMessageInfo>>(mActivity, isShowDialog) {
            override fun onSuccess(result: ArrayList<WeaponMessageInfo>?) {
                if (page != pageIndex) return
                if (result != null) {
                    setInfos(result)
                } else {
                    setInfos(ArrayList())
                }
                // Advanced after every accepted answer, empty ones included, so after page 2 the
                // next load-more asks for page 3.
                pageIndex++
            }

            override fun onFinish() {
                super.onFinish()
                isLoading = false
                if (pageIndex == 1 && page != 1) getCollects(false)
            }
        })
    }



}
