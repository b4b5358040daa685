/*
 * Shows the paged message list for one arsenal id, which newInstance stores in the fragment
 * arguments. onStart and pull-to-refresh reload page 1, and load-more asks for the page in
 * pageIndex. All requests go through getMessages. Its isLoading flag allows only one request at a
 * time, and the page number it captures lets an out-of-date answer be dropped. Results are written
 * into messages, the list the adapter holds, and the adapter is then told to redraw.
 */
package com.android.naveco.ui.main_sale

import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.android.naveco.R
import com.android.naveco.app.MyApp
import com.android.naveco.base.AppLazyFragment
import com.android.naveco.bean.WeaponMessageInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.zjctools.utils.ZDimen
import com.android.zjctools.widget.ZItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_weapon_chils.*

import java.util.ArrayList

/**
 * 兵器
 */
class WeapChildFragment() : AppLazyFragment() {

    override fun layoutId(): Int {
        return R.layout.fragment_weapon_chils

    }

    override fun initView() {
        initRecycleView()
        initFreshListenr()
        initData()
    }

    override fun initData() {


    }

    override fun onStart() {
        super.onStart()

        // If arguments is null, arsenalId stays -1 and nothing is requested. Each onStart reloads
        // from page 1.
        arsenalId = arguments?.getInt("arsenalId") ?: -1
        if (arsenalId != -1) {
            pageIndex = 1
            getMessages()
        }
    }


    private fun initFreshListenr() {
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {

                // With isShowDialog set, the load-more request shows the loading dialog. A
                // successful answer clears the flag again.
                isShowDialog = true

                getMessages()

                // The footer is closed after 500 ms, whether or not the request has finished by
                // then.
                refreshLayout.finishLoadmore(500)
            }

        })

        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {

                pageIndex = 1

                getMessages()


                refreshLayout.finishRefresh(500)
            }

        })
    }

    /**
     * Page 1 replaces the list and later pages are appended. An empty answer on page 1 clears the
     * list and shows tvNoResult, while on a later page it leaves the list as it was. The null
     * check skips the update once the view is gone.
     */
    private fun setDatas(infos: ArrayList<WeaponMessageInfo>?) {

        if (rvWeapon == null) {
            return
        }
        if (pageIndex == 1) {
            messages.clear()
        }
        infos?.let { messages.addAll(it) }

        if (messages.size > 0) {
            tvNoResult.visibility = View.GONE
        } else {
            tvNoResult.visibility = View.VISIBLE
        }
        if (rvWeapon.adapter != null) {
            rvWeapon.adapter?.notifyDataSetChanged()
        }
    }

    var isLoading = false


    private fun getMessages() {
        if (isLoading) {
            return
        }
        isLoading = true
        // A refresh while this page is on its way resets pageIndex: the answer is then dropped
        // and page 1 asked for in onFinish.
        val page = pageIndex

        HttpUtils.getInstance()
            .postTwoParam(
                mContext,
                "api/Information/InformationContent",
                "ArsenalId",
                arsenalId.toString(),
                "PageIndex",
                page.toString(),
                object : MyStringCallBack<ArrayList<WeaponMessageInfo>>(
                    mContext,
                    isShowDialog
                ) {
                    override fun onSuccess(result: ArrayList<WeaponMessageInfo>?) {
                        if (page != pageIndex) return
                        if (result != null && result.size > 0) {
                            setDatas(
                                result
                            )
                            // pageIndex moves on only after a non-empty page, so an empty page is
                            // asked for again on the next load-more.
                            pageIndex++
                        } else {
                            setDatas(ArrayList())

                        }
                        isShowDialog = false
                    }

                    override fun onFinish() {
                        super.onFinish()
                        isLoading = false
                        // Example: page 3 is in flight when a refresh sets pageIndex to 1, and
                        // that refresh's own call returns at once because isLoading is set. The
                        // page-3 answer is dropped, and here page 1 is requested. The page != 1
                        // check keeps a finished page-1 request from starting itself again.
                        if (pageIndex == 1 && page != 1) getMessages()
                    }

                })

    }

    private fun initRecycleView() {
        rvWeapon.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(MyApp.context)
        rvWeapon.addItemDecoration(
            ZItemDecoration.createVertical(
                mContext,
                Color.parseColor(
                    "#F4F4F4"
                ), ZDimen.dp2px(1)
            )
        )


        // The adapter holds this same messages list, so setDatas only has to change the list and
        // call notifyDataSetChanged.
        val adapter = WeaponRecycleAdapter(messages, mContext, 2)

        rvWeapon.adapter = adapter

    }

    private var messages = ArrayList<WeaponMessageInfo>()
    var pageIndex = 1
    var arsenalId = -1
    var isShowDialog = true

    companion object {

        @JvmStatic
        fun newInstance(id: Int) =
            WeapChildFragment().apply {
                arguments = Bundle().apply {
                    putInt("arsenalId", id)
                }
            }
    }
}
