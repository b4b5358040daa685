/*
 * Runs one search screen that uses a checkbox to switch between searching weapon records and
 * searching customers, and shows saved search history until a search returns. A search starts from
 * the button, the keyboard's search key, a tap on a history item or pull-to-refresh. goSearch
 * records the text in history and then posts it through HttpUtils to one of two endpoints. Results
 * go to setRecycleWeapon, which replaces the whole list, or to setRecycleCustomer, which replaces
 * or appends depending on pageIndex. The shared fields pageIndex, isLoading and requests link
 * these steps, and two LiveEventBus channels rerun the active mode's search once that mode has had
 * a success.
 */
package com.android.naveco.ui.common

import android.graphics.Color
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.CustomerInfo
import com.android.naveco.bean.WeaponMessageInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.ui.main_sale.CustomerBinder
import com.android.naveco.ui.main_sale.WeaponRecycleAdapter
import com.android.naveco.ui.widet.ClearEditText
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.toorbar.StatusBarUtil
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZDimen
import com.android.zjctools.widget.ZItemDecoration
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import me.drakeet.multitype.MultiTypeAdapter

/**
 * When chkSearchType is checked the screen is in weapon mode; when it is unchecked it is in
 * customer mode. Every handler reads the checkbox at the moment it runs, so switching modes takes
 * effect on the next search without clearing the list on screen.
 */
class SearchActivity: AppActivity() {

    /**
     * Holds the history words shown in the list, and is also the list goSearch checks to avoid
     * saving duplicates.
     */
    private val listHistory = ArrayList<String>()
    private val listWeapon = ArrayList<WeaponMessageInfo>()
    /**
     * Collects customer pages across load-more calls, and is cleared only when a page-1 result
     * arrives.
     */
    private val listCustomer = ArrayList<CustomerInfo>()

    /**
     * Set to the input text only after a successful search in that mode, so an empty value means
     * the mode has never returned results and the bus observers skip their refresh.
     */
    var weaponKey=""
    var customerKey=""

    /**
     * True from a dispatched search until the newest callback's onFinish, and used only to drop
     * load-more calls.
     */
    var isLoading = false
    // Counts the searches sent; only the answer to the latest one is shown.
    private var requests = 0
    /**
     * Page to request next for customers. New searches reset it to 1 and each non-empty customer
     * page advances it. For example, the first search loads page 1 and sets it to 2, so the next
     * load-more sends PageIndex 2.
     */
    var pageIndex = 1

    override fun layoutId(): Int {
        return R.layout.activity_search
    }

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        initView()
    }

    override fun initData() {
        // The caller picks the starting mode through the "is_show_weapon" extra, which defaults to
        // customer mode. The hint must be set after the checkbox so it matches that mode.
        findViewById<CheckBox>(R.id.chkSearchType).isChecked = intent.getBooleanExtra("is_show_weapon", false)
        setInputHint()
        LiveEventBus.get("update_weapon_list", Boolean::class.java).observe(
            this,
            object : androidx.lifecycle.Observer<Boolean> {
                override fun onChanged(t: Boolean?) {
                    // Observers are bound to this activity's lifecycle, and the finishing check
                    // keeps a late event from touching a closing screen.
                    if (t == true && mActivity != null && !mActivity.isFinishing) {
                        if (findViewById<CheckBox>(R.id.chkSearchType).isChecked) {
                            if (weaponKey.isNotEmpty()) {
                                pageIndex = 1
                                // Refreshes use the current input text, not weaponKey, and pass
                                // false for the dialog flag. Unlike goSearch, they do not
                                // increment requests or set isLoading.
                                searchWeapon(false)
                            }
                        }
                    }
                }
            })

        LiveEventBus.get("refresh_by_update", Boolean::class.java).observe(
            this,
            object : androidx.lifecycle.Observer<Boolean> {
                override fun onChanged(t: Boolean?) {
                    if (t == true && mActivity != null && !mActivity.isFinishing) {
                        if (!findViewById<CheckBox>(R.id.chkSearchType).isChecked) {
                            if (customerKey.isNotEmpty()) {
                                pageIndex = 1
                                searchCustomer(false)
                            }
                        }
                    }
                }
            })


        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // The refresh indicator is closed on a fixed 500 ms delay, not when the request
            // completes.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
            pageIndex = 1
            goSearch()
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener {
            // Keeps the current pageIndex, so this requests the page after the last non-empty
            // customer page. goSearch drops the call if a search is still loading.
            goSearch()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore(500)
        }

    }

    private fun initView() {

        // Both gestures stay off until the first search, because goSearch turns refresh on and
        // picks whether load-more is allowed for the mode.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        StatusBarUtil.setStatusBarDarkTheme(this, true)
        setRecycleHistory()
        initEditSearch()
        findViewById<TextView>(R.id.tvClearHistory).setOnClickListener {
            onClearHistory()
        }
        findViewById<CheckBox>(R.id.chkSearchType).setOnClickListener {
            // Results already on screen stay as they are; only the empty-state text and the hint
            // change.
            findViewById<TextView>(R.id.tvNoData).setVisibility(View.GONE)
            setInputHint()
        }

        findViewById<Button>(R.id.btnSearch).setOnClickListener{
            pageIndex = 1
            goSearch()
        }
    }

    private fun initEditSearch() {
        findViewById<ClearEditText>(R.id.etSearch).imeOptions = EditorInfo.IME_ACTION_SEARCH
        findViewById<ClearEditText>(R.id.etSearch).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard's search key comes with a null event; an Enter key event also
                    // searches.
                    if (event == null || event.keyCode == KeyEvent.KEYCODE_ENTER) {
                        pageIndex = 1
                        goSearch()
                        return true
                    }
                }
                return false
            }
        })

    }

    private fun setInputHint(){
        if(findViewById<CheckBox>(R.id.chkSearchType).isChecked){
            findViewById<ClearEditText>(R.id.etSearch).hint = "请输入要搜索的内容"
        }else{
            findViewById<ClearEditText>(R.id.etSearch).hint = "请输入客户姓名或手机号"
        }
    }

    private fun setRecycleHistory() {
        // Appends to listHistory, so callers must clear it first. onClearHistory does this, and
        // initView calls this once on an empty list.
        SearchHelper.getHistorySearch()?.let { listHistory.addAll(it) }
        findViewById<RecyclerView>(R.id.recycleView).setLayoutManager(LinearLayoutManager(this))
        // The same RecyclerView is reused for history, weapons and customers, so old dividers are
        // removed first. Otherwise each rebuild would stack another one.
        findViewById<RecyclerView>(R.id.recycleView).run { while (itemDecorationCount > 0) removeItemDecorationAt(0) }
        findViewById<RecyclerView>(R.id.recycleView).addItemDecoration(
            ZItemDecoration.createVertical(
                this,
                Color.parseColor("#E6E6E6"),
                ZDimen.dp2px(1)
            )
        )
        val binder = HotSearchBinder()
        val adapter = MultiTypeAdapter()
        adapter.register(String::class.java,binder)
        adapter.setItems(listHistory)
        findViewById<RecyclerView>(R.id.recycleView).setAdapter(adapter)
        binder.setOnItemClickListener(object :AppItemBinder.OnItemClickListener<String>{
            override fun onClick(action: Int, item: String) {
                // Putting the word into the field first matters because goSearch and both search
                // methods read the query from the field, not from the tapped item.
                findViewById<ClearEditText>(R.id.etSearch).setText(Editable.Factory.getInstance().newEditable(item))
                pageIndex = 1
                goSearch()
            }

        })
        if (listHistory.size == 0) {
            findViewById<TextView>(R.id.tvNoData).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tvNoData).setText("未找到相关历史记录")
        } else {
            findViewById<TextView>(R.id.tvNoData).setVisibility(View.GONE)
        }
    }

    private fun onClearHistory() {
        // Clears the stored history, then the in-memory list, then rebuilds the view so the
        // empty-history text appears.
        SearchHelper.clearHistory()
        listHistory.clear()
        setRecycleHistory()
    }

    /**
     * Always replaces the list and attaches a new adapter, because weapon results are never paged
     * here.
     */
    fun setRecycleWeapon(infos: ArrayList<WeaponMessageInfo>) {
        findViewById<LinearLayout>(R.id.lvHistory).setVisibility(View.GONE)
        listWeapon.clear()
        listWeapon.addAll(infos)
        if (listWeapon.size == 0) {
            findViewById<TextView>(R.id.tvNoData).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tvNoData).setText("未找到所需要的记录")
        } else {
            findViewById<TextView>(R.id.tvNoData).setVisibility(View.GONE)
        }
        findViewById<RecyclerView>(R.id.recycleView).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.recycleView).run { while (itemDecorationCount > 0) removeItemDecorationAt(0) }
        findViewById<RecyclerView>(R.id.recycleView).addItemDecoration(
            ZItemDecoration.createVertical(
                this,
                Color.parseColor("#F7F7F7"),
                ZDimen.dp2px(1)
            )
        )
        val adapter = WeaponRecycleAdapter(listWeapon, mActivity, 1)
        findViewById<RecyclerView>(R.id.recycleView).setAdapter(adapter)
    }

    private fun goSearch() {
        // Refresh is enabled even when the field turns out to be empty and the search is skipped.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        if(findViewById<ClearEditText>(R.id.etSearch).text.isNullOrEmpty()){
            return
        }
        // The word is saved before the loading check, so a dropped load-more can still add the
        // current text to history if it is new.
        if(!listHistory.contains(findViewById<ClearEditText>(R.id.etSearch).text.toString())){
            listHistory.add(findViewById<ClearEditText>(R.id.etSearch).text.toString())
            SearchHelper.saveHotSearchWord(findViewById<ClearEditText>(R.id.etSearch).text.toString())
        }
        // A load-more made while a search is in flight is dropped; a new search (page 1) always
        // goes, and the answer to a search that a later one overtook is ignored. isLoading is
        // cleared in the latest search's onFinish.
        if(isLoading && pageIndex != 1){
            return
        }
        isLoading = true
        // Each callback copies this counter when it is created, right after the increment, and
        // uses the copy to tell whether it is still the newest.
        requests++
        if(findViewById<CheckBox>(R.id.chkSearchType).isChecked){
            // Load-more is offered only in customer mode, since only customer results are paged.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(false)
            searchWeapon(true)
        }else{
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(true)
            searchCustomer(true)
        }
    }

     fun setRecycleCustomer(infos: ArrayList<CustomerInfo>) {
        findViewById<LinearLayout>(R.id.lvHistory).setVisibility(View.GONE)
        // A page-1 result starts a fresh list. A later page appends to listCustomer and only
        // notifies the adapter already attached.
        if(pageIndex == 1){
            listCustomer.clear()
        }
        listCustomer.addAll(infos)
        // The check uses the accumulated list, so an empty later page leaves earlier results
        // visible without showing the empty-state text.
        if (listCustomer.size == 0) {
            findViewById<TextView>(R.id.tvNoData).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tvNoData).setText("未找到所需要的记录")
        } else {
            findViewById<TextView>(R.id.tvNoData).setVisibility(View.GONE)
        }
        if(pageIndex == 1){
            findViewById<RecyclerView>(R.id.recycleView).setLayoutManager(LinearLayoutManager(this))
            findViewById<RecyclerView>(R.id.recycleView).run { while (itemDecorationCount > 0) removeItemDecorationAt(0) }
            findViewById<RecyclerView>(R.id.recycleView).addItemDecoration(
                ZItemDecoration.createVertical(
                    this,
                    resources.getColor(R.color.transparent),
                    ZDimen.dp2px(1)
                )
            )
            val customerBinder = CustomerBinder(mActivity, findViewById<RecyclerView>(R.id.recycleView))
            val adapter = MultiTypeAdapter()
            adapter.setItems(listCustomer)
            adapter.register(CustomerInfo::class.java, customerBinder)
            findViewById<RecyclerView>(R.id.recycleView).setAdapter(adapter)
        }else{
            findViewById<RecyclerView>(R.id.recycleView).getAdapter()?.notifyDataSetChanged()
        }
    }

    private fun searchWeapon(isShowDialog:Boolean){
        HttpUtils.getInstance().postTwoParam(
            mActivity,
            "/api/Information/SelectContentByName",
            "PageIndex",
            "1",
            "ContentName",
            findViewById<ClearEditText>(R.id.etSearch).text.toString(),
            object :
                MyStringCallBack<ArrayList<WeaponMessageInfo>>(mActivity, isShowDialog) {
                // Captured at construction, which happens after the increment in goSearch, so it
                // equals the requests value for this search.
                val request = requests
                override fun onFinish() {
                    super.onFinish()
                    // Only the newest search clears isLoading, so an overtaken request finishing
                    // first cannot reopen load-more while the newer one runs.
                    if (request == requests) isLoading = false
                }
                override fun onSuccess(message: ArrayList<WeaponMessageInfo>?) {
                    if (request != requests) return
                    weaponKey = findViewById<ClearEditText>(R.id.etSearch).text.toString()
                    if (message != null) {
                        setRecycleWeapon(message)
                    }else{
                        // A null body is treated like an empty result, so the empty-state text is
                        // shown.
                        setRecycleWeapon(ArrayList())
                    }

                }
            }
        )
    }

    private fun searchCustomer(isShowDialog:Boolean){
        // The query comes from the field at send time and pageIndex is sent as text. On page 1 it
        // is always "1" because every new search resets it first.
        HttpUtils.getInstance().postTwoParam(mActivity,"api/customer/vague/search", "CustomerKey", findViewById<ClearEditText>(R.id.etSearch).text.toString(), "PageIndex",
            pageIndex.toString(),object :
                MyStringCallBack<ArrayList<CustomerInfo>>(mActivity,isShowDialog) {
                val request = requests
                override fun onFinish() {
                    super.onFinish()
                    if (request == requests) isLoading = false
                }
                override fun onSuccess(message: ArrayList<CustomerInfo>?) {
                    if (request != requests) return
                    customerKey = findViewById<ClearEditText>(R.id.etSearch).text.toString()
                    // An empty or null page does not advance pageIndex, so the next load-more asks
                    // for the same page again. On page 1 the list is cleared and the empty-state
                    // text appears.
                    if(message!=null && message.size>0){
                        setRecycleCustomer(message)
                        // the next load-more request fetches the following page
                        pageIndex++
                    }else{
                        setRecycleCustomer(ArrayList())
                    }
                }
            }
        )
    }


}
