/*
 * Shows a searchable list of car series and returns the tapped one to the caller as an activity
 * result. initData fetches series from the server into series and copies each one into
 * mSearchInfos, which is the list the adapter renders. Each change to the search box rebuilds
 * mSearchInfos from series. A tap stores the item and calls onBackPressed, which returns RESULT_OK
 * with the item, or RESULT_CANCELED when nothing was tapped.
 */
package com.android.naveco.ui.car

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.CarModelInfo
import com.android.naveco.bean.CarTypeInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.zjctools.base.AppItemBinder

import kotlinx.android.synthetic.main.activity_select_car_series.*

import me.drakeet.multitype.MultiTypeAdapter

class SelectCarSeriesActivity : AppActivity() {

    var mAdapter: MultiTypeAdapter = MultiTypeAdapter()
    /**
     * Holds the full, unfiltered server list. Every search filters from this list, and only a sync
     * replaces it.
     */
    var series: ArrayList<CarTypeInfo> = arrayListOf()
    /**
     * The adapter holds this same list object, so clearing and refilling it in place is enough
     * before a notify.
     */
    var mSearchInfos: ArrayList<CarModelInfo> = arrayListOf()
    private var selectSeries: CarModelInfo? = null

    override fun layoutId(): Int = R.layout.activity_select_car_series

    override fun initUI() {
        centerTitleView.text = "选择意向车系"
        initSearch()
        initSeriesRecycle()
    }

    override fun initData() {
        syncSeries()
    }

    private fun initSeriesRecycle() {
        val seriesBinder = SeriesBinder()
        mAdapter.register(CarModelInfo::class.java, seriesBinder)
        seriesBinder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<CarModelInfo> {
            override fun onClick(action: Int, item: CarModelInfo) {
                // This is set before onBackPressed because that method picks the result from this
                // field.
                selectSeries = item
                onBackPressed()
            }
        })

        mAdapter.items = mSearchInfos

        carSeriesRecycle.adapter = mAdapter
    }

    private fun syncSeries() {
        HttpUtils.getInstance().postNoneParam(mActivity, "api/Series/SyncSeries", object : MyStringCallBack<ArrayList<CarTypeInfo>>(mActivity, true) {
            override fun onSuccess(result: ArrayList<CarTypeInfo>?) {
                mSearchInfos.clear()
                // A null response leaves an empty source list, so later searches find nothing.
                series = result ?: arrayListOf()
                result?.forEach {
                    mSearchInfos.add(CarModelInfo().apply {
                        seriesId = it.seriesId
                        sName = it.seriesName
                    })
                }
                // The safe call skips the refresh if no adapter is attached. Unlike
                // updateListData, this path never changes tvEmpty.
                carSeriesRecycle.adapter?.notifyDataSetChanged()
            }
        })
    }

    private fun updateListData() {
        mSearchInfos.clear()
        // An empty box lists every series again, which restores the full list once the user clears
        // the text.
        if (etSearch.text.isNullOrEmpty()) {
            series.forEach { info ->
                mSearchInfos.add(CarModelInfo().apply {
                    sName = info.seriesName
                    seriesId = info.seriesId
                })
            }
        } else {
            // The match is a case-sensitive substring test on the series name, and a null name
            // never matches. For example, names "A1" and "B2" with the text "1" leave only "A1".
            series.forEach { info ->
                if (info.seriesName?.contains(etSearch.text.toString()) ?: false) {
                    mSearchInfos.add(CarModelInfo().apply {
                        sName = info.seriesName
                        seriesId = info.seriesId
                    })
                }
            }
        }
        mAdapter.items = mSearchInfos
        if (mSearchInfos.isEmpty()) {
            tvEmpty.visibility = View.VISIBLE
        } else {
            tvEmpty.visibility = View.GONE
        }
        mAdapter.notifyDataSetChanged()
    }

    private fun initSearch() {
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


                // Re-filters the whole list on every change to the text.
                updateListData()
            }
        })
    }

    override fun onBackPressed() {
        if (selectSeries == null) {
            setResult(Activity.RESULT_CANCELED)
            super.onBackPressed()
            return
        }
        // The selection goes back in the activity's own launch intent, which is returned as the
        // result data.
        setResult(Activity.RESULT_OK, intent.putExtra("carModel", selectSeries))
        super.onBackPressed()
    }
}
