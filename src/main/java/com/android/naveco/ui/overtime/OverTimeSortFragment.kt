/*
 * Shows a list of OverTimeSortInfo rows through OverTimeSortBinder, and newInstance creates it
 * with an int stored under "type" in its arguments. initView binds the adapter to mItems, and
 * initData calls getDatas, which only redraws whatever mItems already holds.
 */
package com.android.naveco.ui.overtime

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.naveco.R
import com.android.naveco.bean.OverTimeSortInfo
import com.android.zjctools.base.ZLazyFragment

import me.drakeet.multitype.MultiTypeAdapter

class OverTimeSortFragment : ZLazyFragment() {

    companion object {
        @JvmStatic
        fun newInstance(type: Int): OverTimeSortFragment {
            val fragment = OverTimeSortFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    var mAdapter = MultiTypeAdapter()
    var mBinder = OverTimeSortBinder()
    var mItems: ArrayList<OverTimeSortInfo> = ArrayList()

    override fun layoutId(): Int {
        return R.layout.fragment_overtime_sort
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recycleView).layoutManager =
            LinearLayoutManager(mContext)
        mAdapter.register(OverTimeSortInfo::class.java, mBinder)
        mAdapter.items = mItems
        requireView().findViewById<RecyclerView>(R.id.recycleView).adapter = mAdapter
    }

    override fun initData() {
        getDatas()
    }

    /**
     * This only tells the adapter to redraw. mItems is not changed here, and the adapter keeps
     * reading that same list object.
     */
    private fun getDatas() {
        mAdapter.notifyDataSetChanged()
    }
}
