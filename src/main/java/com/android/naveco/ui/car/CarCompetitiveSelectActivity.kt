/*
 * Lets the user pick one competitor car series from the list that CompetitiveHelper keeps in local
 * storage, and returns the pick to the calling screen as an activity result. updateListData clears
 * and refills the shared mCarSeriesInfos list and notifies the adapter; it runs from initData,
 * onStart, each search-text change and the refresh button. A tapped row is stored and the screen
 * closes through onBackPressed, which sets the result first.
 */
package com.android.naveco.ui.car

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.CarSeriesInfo
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.utils.ZColor

import kotlinx.android.synthetic.main.activity_car_competitive_select.*

import me.drakeet.multitype.MultiTypeAdapter

class CarCompetitiveSelectActivity : AppActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_car_competitive_select
    }

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        initSearch()
        initRvCarModel()
        getEndTvView().visibility = View.VISIBLE
        getCenterTitleView().text = "竞品车系"
        getEndTvView().text = "刷新"
        // Clearing the box also fires the search watcher, so the list is rebuilt from the cache
        // without a filter; no network request is made here.
        getEndTvView().setOnClickListener {
            etSearch.text = Editable.Factory.getInstance().newEditable("")
            updateListData()
        }
    }

    /**
     * The adapter holds this same list instance, so it is cleared and refilled rather than
     * replaced.
     */
    var mCarSeriesInfos = arrayListOf<CarSeriesInfo>()
    /**
     * Stays null until a row is tapped, and decides between RESULT_OK and RESULT_CANCELED on exit.
     */
    private var selectCompetitive: CarSeriesInfo? = null
    override fun initData() {
        updateListData()
    }

    private fun initSearch() {
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateListData()
            }
        })
    }

    var mAdapter = MultiTypeAdapter()
    private fun initRvCarModel() {
        rvCarModel.layoutManager = LinearLayoutManager(this)
        var mTypeBinder = CarSeriesBinder()
        mAdapter.register(CarSeriesInfo::class.java, mTypeBinder)
        mTypeBinder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<CarSeriesInfo> {
            override fun onClick(action: Int, item: CarSeriesInfo) {
                selectCompetitive = item
                onBackPressed()
            }
        })
        mAdapter.setItems(mCarSeriesInfos)
        rvCarModel.adapter = mAdapter
    }

    private fun updateListData() {
        mCarSeriesInfos.clear()
        var types = CompetitiveHelper.getSeriesList()

        // With no filter, each brand becomes a header row, a CarSeriesInfo carrying only the brand
        // name in seriesName, followed by all of that brand's series.
        if (etSearch.text.isNullOrEmpty()) {
            types?.forEach {
                var header = CarSeriesInfo()
                header.seriesName = it.brandName
                mCarSeriesInfos.add(header)
                mCarSeriesInfos.addAll(it.carSeries)
            }
        } else {
            types?.forEach {
                it.carSeries.forEach {
                    // This is a case-sensitive substring match on seriesName, and no brand headers
                    // are added: "ab" matches "xabc" but not "XAB", and a series with a null name
                    // never matches.
                    if (it.seriesName?.contains(etSearch.text.toString()) == true) {
                        mCarSeriesInfos.add(it)
                    }
                }
            }
        }
        mAdapter.items = mCarSeriesInfos

        if (mCarSeriesInfos.isEmpty()) tvEmpty.visibility = View.VISIBLE
        else tvEmpty.visibility = View.GONE
        mAdapter.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()
        updateListData()
    }

    override fun onBackPressed() {
        if (selectCompetitive == null) {
            setResult(Activity.RESULT_CANCELED)
        } else {
            // putExtra adds to this activity's own launch intent and returns it, so the caller
            // gets back its original extras plus the chosen series.
            setResult(Activity.RESULT_OK, intent.putExtra("car_Competitive", selectCompetitive))
        }
        super.onBackPressed()
    }
}
