/*
 * Shows a ranking list of OverTimeSortInfo rows from the overdue-record rank endpoint. The grade
 * comes from the launching intent, or on the first screen from the signed-in user's position ID.
 * initUI wires the RecyclerView to the shared mItems list, and initData starts getSort, which
 * fills the request map, sets mSortGrade and the header label, then posts the request. The
 * callback passes the rows to setInfos, which rewrites mItems in place and refreshes the list, and
 * each row tap goes through goNext to open the next grade.
 */
package com.android.naveco.ui.overtime

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.OverTimeSortInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.sign.UserHelper
import com.android.zjctools.base.AppItemBinder
import com.google.gson.Gson

import me.drakeet.multitype.MultiTypeAdapter

/**
 * Ranking screen that drills down by grade 9 → 6 → 7 → 8 (see mSortGrade). Each tap reopens this
 * activity one grade lower, passing the tapped row's ID.
 */
class OverTimeSortActivity : AppActivity() {

    /**
     * 战区: 9
     * 区域: 6
     * 经销商: 7
     * 销售顾问: 8
     */
    var mSortGrade: Int = 9
    var mAdapter = MultiTypeAdapter()
    var mBinder = OverTimeSortBinder()
    /**
     * The adapter holds this same list object, so setInfos must clear and refill it rather than
     * assign a new list, or the adapter would keep showing the old rows.
     */
    var mItems: ArrayList<OverTimeSortInfo> = ArrayList()

    override fun layoutId(): Int {
        return R.layout.activity_over_time_sort
    }

    override fun initUI() {
        setDarkTextStatusBar(false)
        iniRecycleview()
    }

    /**
     * Runs only when no grade_id was passed. Any of the four listed position IDs ranks at grade 9.
     * IDs 3163, 3164 and 3159 map to grades 6, 7 and 8. Any other ID keeps the default 9 and
     * leaves the header text as the layout set it.
     */
    private fun setSelfArea() {
        if (UserHelper.loadUser().positionId != "12"
            && UserHelper.loadUser().positionId != "3158"
            && UserHelper.loadUser().positionId != "3160"
            && UserHelper.loadUser().positionId != "3165"
        ) {
            if (UserHelper.loadUser().positionId == "3163") {
                mSortGrade = 6
                findViewById<TextView>(R.id.textType).text = "区域"
            } else if (UserHelper.loadUser().positionId == "3164") {
                mSortGrade = 7
                findViewById<TextView>(R.id.textType).text = "经销商"
            } else if (UserHelper.loadUser().positionId == "3159") {
                mSortGrade = 8
                findViewById<TextView>(R.id.textType).text = "销售顾问"
            }
        } else {
            mSortGrade = 9
            findViewById<TextView>(R.id.textType).text = "战区"
        }
    }

    override fun initData() {
        getSort()
    }

    private fun iniRecycleview() {
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(mActivity)
        mAdapter.register(OverTimeSortInfo::class.java, mBinder)
        mAdapter.items = mItems
        mBinder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<OverTimeSortInfo> {
            override fun onClick(action: Int, item: OverTimeSortInfo?) {
                // item!! throws if the binder ever reports a click with a null row.
                goNext(item!!)
            }
        })
        findViewById<RecyclerView>(R.id.recycleView).adapter = mAdapter
    }

    /**
     * At grade 8, or any grade other than 9, 6 and 7, a tap opens nothing, so the drill-down ends
     * at 8.
     */
    private fun goNext(info: OverTimeSortInfo) {
        if (mSortGrade == 9) {
            Router.goOverTimeSort(mActivity, 6, info.ID)
        } else if (mSortGrade == 6) {
            Router.goOverTimeSort(mActivity, 7, info.ID)
        } else if (mSortGrade == 7) {
            Router.goOverTimeSort(mActivity, 8, info.ID)
        }
    }


    private fun setInfos(result: ArrayList<OverTimeSortInfo>) {
        mItems.clear()
        mItems.addAll(result)
        if (mItems.size > 0) {
            // Only for position ID 3162, a copy of the row whose ID equals the user ID is inserted
            // at index 0 with isSelfFirst set. That user then appears twice, pinned at the top and
            // at their ranked place. The break right after the insert is needed, because adding to
            // mItems during the for loop would make the next iteration fail.
            if (UserHelper.loadUser().getPositionId() == "3162") {
                // Pin a copy of the current user's own entry to the top
                for (info in mItems) {
                    if (info.ID == UserHelper.getUserId()) {
                        // Serialising to JSON and parsing back gives a separate object, so setting
                        // isSelfFirst leaves the ranked row unchanged.
                        val selfInfo = OverTimeSortInfo.objectFromData(Gson().toJson(info))
                        selfInfo.isSelfFirst = true
                        mItems.add(0, selfInfo)
                        break
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.recycleView).adapter?.notifyDataSetChanged()
        // An empty list shows tvNoResult, and any rows hide it.
        if (mItems.size > 0) findViewById<TextView>(R.id.tvNoResult).visibility =
            View.GONE else findViewById<TextView>(R.id.tvNoResult).visibility = View.VISIBLE
    }

    private fun getSort() {
        val map = HashMap<String, String>()
        // TimeType is always sent as "1" from this screen.
        map["TimeType"] = "1"
        // A missing or empty grade_id marks the top-level screen. Otherwise grade_type picks the
        // filter key that carries the ID: 6 gives RegionId, 7 gives SubRegionId and 8 gives
        // DealerId. Any other type sends no filter and keeps mSortGrade at its default of 9.
        if (TextUtils.isEmpty(intent.getStringExtra("grade_id"))) {
            setSelfArea()
        } else {
            if (intent.getIntExtra("grade_type", 0) == 6) {
                val regionId: String = intent.getStringExtra("grade_id")
                map["RegionId"] = regionId
                findViewById<TextView>(R.id.textType).text = "区域"
                mSortGrade = 6
            } else if (intent.getIntExtra("grade_type", 0) == 7) {
                val subRegionId: String = intent.getStringExtra("grade_id")
                map["SubRegionId"] = subRegionId
                findViewById<TextView>(R.id.textType).text = "经销商"
                mSortGrade = 7
            } else if (intent.getIntExtra("grade_type", 0) == 8) {
                findViewById<TextView>(R.id.textType).text = "销售顾问"
                val sellerId: String = intent.getStringExtra("grade_id")
                map["DealerId"] = sellerId
                mSortGrade = 8
            }
        }
        HttpUtils.getInstance()
            .postMap(mActivity, "api/ReportAnalysis/consultant/overduerecord/rank/get",
                map, object : MyStringCallBack<ArrayList<OverTimeSortInfo>>(mActivity, true) {
                    override fun onSuccess(result: ArrayList<OverTimeSortInfo>?) {
                        // Null and empty responses both become an empty list, so setInfos still
                        // clears the old rows and shows the empty view.
                        if (result != null && result.size > 0) {
                            setInfos(result)
                        } else {
                            setInfos(arrayListOf())
                        }
                    }
                })
    }
}
