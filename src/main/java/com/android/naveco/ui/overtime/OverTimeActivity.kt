/*
 * Shows a paged list of customers overdue for follow-up, fetched 15 rows at a time from
 * "api/customer/overdue/list" and filtered by an overdue-time id, a follow-up level and a name or
 * phone search. initData fills the time and level menus and loads the first page. Each filter tab
 * opens a popup, and a choice there stores a filter value, resets pageIndex to 1 and requests
 * again. Replies go through setInfos into mOverInfos, the same list the RecyclerView adapter
 * reads. The requests counter and isLoading decide which request may start and whose reply is
 * shown.
 */
package com.android.naveco.ui.overtime

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.naveco.R
import com.android.naveco.app.BaseDataHelper
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.FollowUpLevelInfo
import com.android.naveco.bean.OverTimeInfo
import com.android.naveco.bean.TimeLevelInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.ui.main_sale.SingleFilterBinder
import com.android.naveco.utils.CustomerUtils
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZStr
import kotlinx.android.synthetic.main.activity_over_time.*
import kotlinx.android.synthetic.main.pw_list_menu.view.*
import kotlinx.android.synthetic.main.pw_select_sale.view.*
import me.drakeet.multitype.MultiTypeAdapter

/**
 *  描述：超期未跟进接口
 */
class OverTimeActivity : AppActivity() {

    /**
     * 是否在请求数据
     */
    var isLoading = false
    // Counts the list requests; only the answer to the latest one is shown.
    private var requests = 0

    /**
     * The adapter holds this exact list object, so it is only changed in place with clear and
     * addAll; assigning a new list here would leave the adapter showing the old one.
     */
    var mOverInfos = ArrayList<OverTimeInfo>() // 得到的跟进数据
    /**
     * Entry 0 is always the "全级别" placeholder, so arrayLevels[i] matches arrayLevelInfos[i - 1].
     */
    private val arrayLevels: ArrayList<String> = ArrayList()
    private val arrayLevelInfos: ArrayList<FollowUpLevelInfo> = ArrayList()
    /**
     * Filled in step with arrayTimes, with no placeholder, so both lists share the same index.
     */
    private val arrayTimeInfos: ArrayList<TimeLevelInfo> = ArrayList()
    private val arrayTimes: ArrayList<String> = ArrayList()
    /**
     * An empty value means the filter is left out of the request.
     */
    var mTimeId = ""
    var mLevel = ""
    var mNameOrNumber = ""
    /**
     * The page the next request asks for; 1 marks a fresh query that replaces the list.
     */
    var pageIndex = 1

    override fun layoutId(): Int = R.layout.activity_over_time

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))

        centerTitleView.text = ZStr.byRes(R.string.over_time_now)

        // Load-more uses pageIndex as advanced by the last accepted reply and shows no dialog. The
        // 500 ms close does not wait for the reply.
        refreshLayout.setOnLoadmoreListener {
            getOverInfos(false)
            refreshLayout.finishLoadmore(500)
        }
        refreshLayout.setOnRefreshListener {
            // Resetting to page 1 makes setInfos replace the rows instead of appending.
            pageIndex = 1
            getOverInfos(true)
            refreshLayout.finishRefresh(500)
        }
        //适配器
        initRecycleView()
    }

    private fun initRecycleView() {
        val binder = OverTimeBinder()
        val adapter = MultiTypeAdapter()
        rvCustomer.layoutManager = LinearLayoutManager(this)
        adapter.register(OverTimeInfo::class.java, binder)
        adapter.items = mOverInfos
        rvCustomer.adapter = adapter
    }

    /**
     * These three calls do not wait for each other, so the first page can arrive before the menus
     * are filled.
     */
    override fun initData() {
        getTimeConfig()
        getLevels()
        getOverInfos(true)
    }

//********************** 获取数据  ***************************************************************************************************************************************************

    internal fun setInfos(infos: List<OverTimeInfo>) {
        // pageIndex == 1 means a fresh query, so old rows are dropped; any later page is appended.
        if (pageIndex == 1)
            mOverInfos.clear()
        mOverInfos.addAll(infos)
        setNoResultView()
        rvCustomer.adapter?.notifyDataSetChanged()
        // Only a fresh query with rows jumps back to the top; appended pages keep the scroll
        // position.
        if (pageIndex == 1 && mOverInfos.size > 0) {
            rvCustomer.scrollToPosition(0)
        }
    }

    private fun setNoResultView() {
        tvNoResult.visibility = if (mOverInfos.size == 0) View.VISIBLE else View.GONE
    }

    private fun getTimeConfig() {
        HttpUtils.getInstance()
            .getNoneParam(mActivity, "api/SYSConfigList/GetOverdueTime", object :
                MyStringCallBack<ArrayList<TimeLevelInfo>?>(mActivity, false) {
                override fun onSuccess(result: ArrayList<TimeLevelInfo>?) {
                    // Both lists are cleared together to keep their indexes aligned; on a null or
                    // empty reply both stay empty and the time menu has no entries.
                    arrayTimeInfos.clear()
                    arrayTimes.clear()
                    if (result == null || result.size == 0) return
                    arrayTimeInfos.addAll(result)
                    result.forEach {
                        arrayTimes.add(it.name)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                }
            })
    }

    /**
     * 获得客户级别
     */
    private fun getLevels() {
        // Only arrayLevels is reset here; arrayLevelInfos is appended to, which keeps the
        // offset-by-one match only while this runs once.
        arrayLevels.clear()
        arrayLevels.add("全级别")
        if (BaseDataHelper.getAllDealerFollowUpLevel() != null && BaseDataHelper.getAllDealerFollowUpLevel()?.size != 0) {
            BaseDataHelper.getAllDealerFollowUpLevel()?.forEach {
                // Example: levels A (shown), B (hidden) and C (shown) give arrayLevels ["全级别",
                // label of A, label of C] and arrayLevelInfos [A, C], so menu position 2 selects
                // C.
                if (it.IsCreateShow) {
                    arrayLevelInfos.add(it)
                    arrayLevels.add(CustomerUtils.getLevel(it))
                }
            }
            return
        }
        // With no cached levels, the menu holds only the placeholder.
        BaseDataHelper.requestDataBase(mActivity)
    }

    /**
     * 获得潜客数据
     */
    private fun getOverInfos(isShowDialog: Boolean) {
        // Drops a load-more while a request is still in flight; a refresh (page 1) always goes,
        // and the answer to a request that a later one overtook is ignored. The flag is cleared
        // only in the latest request's onFinish.
        if (isLoading && pageIndex != 1) return
        isLoading = true
        // The closure captures this number so its callbacks can tell whether a newer request has
        // started since.
        val request = ++requests
        val mapParams = HashMap<String, Any?>()
        if (mTimeId.isNotEmpty()) {
            mapParams["TimeID"] = mTimeId
        }
        if (mLevel.isNotEmpty()) {
            mapParams["Level"] = mLevel
        }
        if (mNameOrNumber.isNotEmpty()) {
            mapParams["NameOrPhoneNumber"] = mNameOrNumber
        }
        mapParams["PageIndex"] = pageIndex
        // Each load-more asks for the next block of 15 rows, using pageIndex as it stands now.
        mapParams["PageSize"] = 15

        HttpUtils.getInstance().postMap(mActivity, "api/customer/overdue/list", mapParams,
            object : MyStringCallBack<ArrayList<OverTimeInfo>>(
                mActivity,
                isShowDialog
            ) {
                override fun onSuccess(result: ArrayList<OverTimeInfo>?) {
                    // Example: a load-more (request 2) is in flight when a refresh starts request
                    // 3; when reply 2 comes back it is dropped, so it cannot append to the new
                    // page-1 list.
                    if (request != requests) return
                    if (result != null) {
                        // setInfos must run before the increment, because it checks pageIndex == 1
                        // to decide whether to replace the list or append to it.
                        setInfos(result)
                        // An empty but non-null list still advances the page; a null reply leaves
                        // pageIndex unchanged.
                        pageIndex += 1
                    } else
                        setInfos(ArrayList())
                }

                override fun onFinish() {
                    super.onFinish()
                    // An overtaken request leaves the flag set, because the newer request still
                    // owns it.
                    if (request == requests) isLoading = false
                }
            })
    }

//********************** Listener  ***************************************************************************************************************************************************

    override fun initListener() {
        super.initListener()

        // Each tab goes through selectByTab with its menu type.
        flSelectTime.setOnClickListener { selectByTab(MENU_TYPE_TIME) }
        flSelectLevel.setOnClickListener { selectByTab(MENU_TYPE_LEVEL) }
        flSelectSale.setOnClickListener { selectByTab(MENU_TYPE_SALE) }

    }

    /**
     * 点击
     * @param position
     */
    private fun selectByTab(position: Int) {
        // All three boxes are cleared first, so only the tapped tab shows as active; each popup's
        // dismiss listener unchecks it again.
        chkTime.isChecked = false
        chkLevel.isChecked = false
        chkSale.isChecked = false
        when (position) {
            MENU_TYPE_TIME -> {
                chkTime.isChecked = true
                showTimeOrLevelDialog(chkTime, MENU_TYPE_TIME, arrayTimes)
            }
            MENU_TYPE_LEVEL -> {
                chkLevel.isChecked = true
                showTimeOrLevelDialog(chkLevel, MENU_TYPE_LEVEL, arrayLevels)
            }
            MENU_TYPE_SALE -> {
                chkSale.isChecked = true
                showSaleName()
            }
        }
    }

    private fun showSaleName() {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.pw_select_sale, null, false)
        // The popup is created focusable, so the search field can take keyboard input.
        val pw = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        pw.isTouchable = true
        pw.setBackgroundDrawable(ColorDrawable(ZColor.byRes(R.color.app_translate_6f)))
        pw.isOutsideTouchable = true
        pw.setOnDismissListener {
            chkSale.isChecked = false
        }
        //搜索
        view.findViewById<EditText>(R.id.evInput).setText(mNameOrNumber)
        view.findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            // Empty input removes the name filter. The request resets to page 1, so the results
            // replace the list.
            if (view.evInput.text == null || view.evInput.text.toString().isEmpty()) {
                mNameOrNumber = ""
            } else
                mNameOrNumber = view.evInput.text.toString()
            pageIndex = 1
            getOverInfos(true)
            pw.dismiss()
        }

        // Both popups drop down below the tab row.
        pw.showAsDropDown(lvTabs)
    }

    private fun showTimeOrLevelDialog(chk: CheckBox, type: Int, selectStrings: List<String>) {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.pw_list_menu, null, false)
        val pw = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        pw.isTouchable = true
        pw.setBackgroundDrawable(ColorDrawable(ZColor.byRes(R.color.app_translate_6f)))
        pw.isOutsideTouchable = true
        pw.setOnDismissListener {
            chk.isChecked = false
        }
        view.rvListMenu.layoutManager = LinearLayoutManager(mActivity)
        val binder = SingleFilterBinder(chk.text.toString())
        val adapter = MultiTypeAdapter()
        adapter.register(String::class.java, binder)
        adapter.items = selectStrings
        view.rvListMenu.adapter = adapter
        binder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<String> {
            override fun onClick(action: Int, item: String) {
                // The tab shows the chosen text, and indexOf maps it back to its index in the menu
                // list; if two entries had the same text, the first match would be used.
                chk.text = item
                val position = selectStrings.indexOf(item)
                pw.dismiss()
                // The popup is dismissed before the query starts, so its listener has already
                // unchecked the tab.
                setSelectMenuSelect(type, position)
            }
        })
        pw.showAsDropDown(lvTabs)
    }

    /**
     * 设置点击选择结果
     */
    private fun setSelectMenuSelect(type: Int, position: Int) {
        when(type){
            MENU_TYPE_TIME->
                mTimeId = arrayTimeInfos[position].id
            MENU_TYPE_LEVEL ->{
                // Position 0 is the placeholder and clears the level filter.
                if (position == 0 ){
                    mLevel = ""
                } else if (BaseDataHelper.getAllDealerFollowUpLevel() != null &&
                    BaseDataHelper.getAllDealerFollowUpLevel()!!.isNotEmpty()
                ) {
                    // The index is shifted by one to skip the placeholder at the front of
                    // arrayLevels.
                    mLevel = arrayLevelInfos[position - 1].followUpLevel
                }
            }
        }

        // Any new choice starts a fresh query, which replaces the current rows.
        pageIndex = 1
        getOverInfos(true)
    }

    companion object {
        /**
         * These menu types are used by selectByTab and setSelectMenuSelect; the sale type is
         * handled only in selectByTab.
         */
        private const val MENU_TYPE_TIME = 1
        private const val MENU_TYPE_LEVEL = 2
        private const val MENU_TYPE_SALE = 3
    }
}
