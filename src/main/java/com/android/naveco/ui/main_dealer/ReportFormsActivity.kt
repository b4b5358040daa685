/*
 * Shows one level of a sales report as a list. The intent supplies the form type, level, time
 * range and grade id, and initData posts them to the sales-info endpoint. The response fills the
 * item list and sets the title. The adapter and binder are bound to mItems once in initUI, so each
 * load only clears and refills that same list and notifies the adapter; initUI has to run before
 * initData because the binder is created there. The level returned by the server replaces the one
 * from the intent and decides whether a tapped row opens a further report.
 */
package com.android.naveco.ui.main_dealer

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.OverTimeSortInfo
import com.android.naveco.bean.ReportFormInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.utils.ReportFormUtils
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.utils.ZColor
import me.drakeet.multitype.MultiTypeAdapter

class ReportFormsActivity : AppActivity() {
    /**
     * Created in iniRecycleview with the level and form type read from the intent; its list type
     * is set again after each successful load.
     */
    var mBinder: ReportFormSortBinder? = null
    /**
     * Levels 1, 2 and 3 send the grade id as RegionId, SubRegionId and DealerId; 0, the default,
     * sends no id. The server's ListType overwrites this value on success.
     */
    var mListType = 0
    var mAdapter: MultiTypeAdapter = MultiTypeAdapter()
    /**
     * The adapter holds this exact instance, so it is changed in place and never reassigned.
     */
    var mItems: ArrayList<OverTimeSortInfo> = ArrayList()
    /**
     * Sent as WarType and passed on to the next report; defaults to 1 when the intent has no
     * form_type.
     */
    var mFormType = 1

    var startTime: String = ""
    var endTime: String = ""

    override fun layoutId(): Int {
        return R.layout.activity_report_forms
    }

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))

        mFormType = intent.getIntExtra("form_type", 1)
        // The title stays blank until the response sets it through ReportFormUtils.setTitle.
        centerTitleView.text = ""

        mListType = intent.getIntExtra("grade_type", 0)

        startTime = intent.getStringExtra("time_start") ?: ""
        endTime = intent.getStringExtra("time_end") ?: ""

        iniRecycleview()
    }

    override fun initData() {
        getFormLists()
    }

    private fun iniRecycleview() {
        val recycleView = findViewById<RecyclerView>(R.id.recycleView)
        recycleView.layoutManager = LinearLayoutManager(mActivity)

        mBinder = ReportFormSortBinder(mActivity, mListType, mFormType)

        mAdapter.register(OverTimeSortInfo::class.java, mBinder!!)
        mAdapter.setItems(mItems)

        // The listener dereferences the tapped item with !!, so the binder must pass a non-null
        // item.
        mBinder?.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<OverTimeSortInfo> {
            override fun onClick(action: Int, item: OverTimeSortInfo?) {
                goNext(item!!)
            }

        })

        recycleView.adapter = mAdapter
    }

    private fun goNext(info: OverTimeSortInfo) {
        // Drill down for region and sub-region levels, and for dealers unless the form type is 1
        if (mListType == 1
            || mListType == 2
            || (mListType == 3
                    && mFormType != 1)
        ) {
            // Marks the tapped ID on the binder, then opens the next report with the same time
            // range, form type and current level, plus the tapped ID.
            mBinder?.setSelectStr(info.ID)
            Router.goReportForms(
                mActivity,
                startTime,
                endTime,
                mFormType,
                mListType,
                info.ID
            )
        }
    }

    /**
     * Replaces the contents of mItems, not the list object, and then toggles the empty-result
     * label; for example, an empty response leaves 0 items and shows tvNoResult.
     */
    private fun setInfos(list: List<OverTimeSortInfo>) {
        mItems.clear()
        mItems.addAll(list)
        val recycleView = findViewById<RecyclerView>(R.id.recycleView)
        recycleView.adapter?.notifyDataSetChanged()

        if (mItems.size == 0) {
            findViewById<TextView>(R.id.tvNoResult).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvNoResult).visibility = View.GONE
        }
    }


    private fun getFormLists() {
        val params: MutableMap<String, Any> = HashMap()
        params["StartTime"] = startTime
        params["EndTime"] = endTime
        params["WarType"] = mFormType

        if (mListType == 1) {
            // !! throws if the intent has no grade_id at levels 1 to 3.
            params["RegionId"] = intent.getStringExtra("grade_id")!!
        } else if (mListType == 2) {
            params["SubRegionId"] = intent.getStringExtra("grade_id")!!
        } else if (mListType == 3) {
            params["DealerId"] = intent.getStringExtra("grade_id")!!
        }

        HttpUtils.getInstance()
            .postMap(
                mActivity,
                "/api/ReportAnalysis/report/salesinfo/get",
                params,
                object : MyStringCallBack<ReportFormInfo>(mActivity, true) {
                    override fun onSuccess(result: ReportFormInfo?) {
                        // A null result, a null List and an empty List all lead to the same
                        // no-result state.
                        if (result != null && result.List != null
                            && result.List.size > 0
                        ) {
                            setInfos(result.List)
                        } else {
                            setInfos(ArrayList())
                        }

                        result?.let {
                            // From here on, goNext tests the server's level rather than grade_type
                            // from the intent, and the binder receives the same value.
                            mListType = it.ListType
                            ReportFormUtils.setTitle(
                                centerTitleView,
                                it.WarReportName,
                                it.Count
                            )
                            mBinder?.setListType(mListType)
                        }
                    }
                })
    }



}
