/*
 * Lets the user pick one car model, fetching the series list from the server when the screen
 * initializes and returning the chosen CarModelInfo to the caller under the "carModel" extra. The
 * fetched series go into types. updateListData flattens them into mCarInfos, the list the adapter
 * shares, either grouped under series header rows or filtered by the search text. A tapped row
 * stores the selection and leaves through onBackPressed, which sets the result.
 */
package com.android.naveco.ui.car

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.CarModelInfo
import com.android.naveco.bean.CarTypeInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.utils.ZColor

import kotlinx.android.synthetic.main.activity_car_type_select.*

import me.drakeet.multitype.MultiTypeAdapter

/**
 * 选择车型页面
 */
class CarTypeSelectActivity : AppActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_car_type_select
    }

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        getEndTvView().text = "刷新"
        getEndTvView().visibility = View.VISIBLE
        getCenterTitleView().text = "选择车型"

        initSearch()
        initRvCarModel()
        // Refresh only clears the search and rebuilds from the types already loaded; it does not
        // call getCars again.
        getEndTvView().setOnClickListener {
            etSearch.text = Editable.Factory.getInstance().newEditable("")
            updateListData()
        }
    }

    override fun initData() {
        getCars()
    }

    /**
     * Stays empty until the first successful response, so the list has nothing to show before
     * then; each response replaces it as a whole.
     */
    var types = arrayListOf<CarTypeInfo>()

    private fun getCars() {
        HttpUtils.getInstance()
                .postNoneParam(mActivity, "api/Series/SyncSeries", object : MyStringCallBack<java.util.ArrayList<CarTypeInfo>>(mActivity, true) {
                    override fun onSuccess(result: java.util.ArrayList<CarTypeInfo>?) {
                        result?.let {
                            types = result
                            updateListData()
                        }
                    }

                })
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
        var mTypeBinder = CarTypeBinder()
        mAdapter.register(CarModelInfo::class.java, mTypeBinder)
        mTypeBinder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<CarModelInfo> {
            override fun onClick(action: Int, item: CarModelInfo) {
                selectCar = item
                onBackPressed()
            }
        })
        // Registers the same mCarInfos list that updateListData later clears and refills, so
        // notifyDataSetChanged is what redraws the rows.
        mAdapter.setItems(mCarInfos)
        rvCarModel.adapter = mAdapter
    }

    var mCarInfos = arrayListOf<CarModelInfo>()
    private var selectCar: CarModelInfo? = null
    private fun updateListData() {
        mCarInfos.clear()

        if (etSearch.text.isNullOrEmpty()) {
            types.forEach {
                // A header row is a CarModelInfo whose typeName holds the series name, placed
                // before that series' car types.
                var header = CarModelInfo()
                header.typeName = it.seriesName
                mCarInfos.add(header)
                mCarInfos.addAll(it.carType)
            }
        } else {
            types.forEach {
                it.carType.forEach {
                    // This is a case-sensitive substring match on typeName across all series, with
                    // no headers added; entries with a null typeName are skipped.
                    if (it.typeName?.contains(etSearch.text.toString()) == true) {
                        mCarInfos.add(it)
                    }
                }
            }
        }
        mAdapter.items = mCarInfos
        if (mCarInfos.isEmpty()) tvEmpty.visibility = View.VISIBLE
        else tvEmpty.visibility = View.GONE
        mAdapter.notifyDataSetChanged()

    }

    override fun onBackPressed() {
        if (selectCar == null) {
            setResult(Activity.RESULT_CANCELED)
        } else {
            // The chosen model is added to this activity's launch intent, which is then returned
            // as the result data.
            setResult(Activity.RESULT_OK, intent.putExtra("carModel", selectCar))
        }
        super.onBackPressed()
    }
}
