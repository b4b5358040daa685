/*
 * Shows Q&A entries grouped by type, with a horizontal row of types above a vertical list of
 * entries. initUI attaches each RecyclerView to a MultiTypeAdapter backed by one of the two list
 * fields, then fetches the types. The first type is marked selected and its entries are requested.
 * Tapping another type moves the selection and loads that type's entries. Both lists are changed
 * in place and their adapters notified, so these fields must keep the same instances the adapters
 * hold.
 */
package com.android.naveco.ui.mine

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.QAInfo
import com.android.naveco.bean.QATypeInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.zjctools.utils.ZColor
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 问答列表
 */
class QAListActivity : AppActivity() {
    /**
     * Backs the type adapter through the same reference, which is why it is cleared and refilled
     * instead of reassigned.
     */
    private val listType: ArrayList<QATypeInfo> = ArrayList()
    private val listQAList: ArrayList<QAInfo> = ArrayList()
    override fun layoutId(): Int {
        return R.layout.activity_qalist
    }

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        val centerTitleView: TextView = getCenterTitleView()
        centerTitleView.text = "Q&A"

        initRvType()
        initRvList()
        requestQATypes()
    }

    override fun initData() {

    }

    /**
     * Runs before any request, so updateRvList always finds an adapter to notify.
     */
    private fun initRvList() {
        findViewById<RecyclerView>(R.id.rvQAList).layoutManager = LinearLayoutManager(this)
        val binder: QABinder = QABinder(mActivity)
        val adapter: MultiTypeAdapter = MultiTypeAdapter()
        adapter.register(QAInfo::class.java, binder)
        adapter.items = listQAList
        findViewById<RecyclerView>(R.id.rvQAList).adapter = adapter
    }

    private fun initRvType() {
        findViewById<RecyclerView>(R.id.rvQAType).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val binder: QATypeBinder = QATypeBinder()
        val adapter: MultiTypeAdapter = MultiTypeAdapter()
        adapter.register(QATypeInfo::class.java, binder)
        adapter.items = listType
        findViewById<RecyclerView>(R.id.rvQAType).adapter = adapter
        // Clears every flag before marking the tapped item, so exactly one type is selected, then
        // redraws the whole row.
        binder.setOnItemClickListener { _, item ->
            for (type in listType) {
                type.isSelected = false
            }
            item.isSelected = true
            adapter.notifyDataSetChanged()
            requestQAList(item.id)
        }
    }

    private fun requestQATypes() {
        val url: String = "api/AppManage/QATypeList"
        HttpUtils.getInstance().getNoneParam(mActivity, url, object : MyStringCallBack<ArrayList<QATypeInfo>?>(mActivity, false) {
            override fun onSuccess(result: ArrayList<QATypeInfo>?) {
                if (result != null) {
                    updateRvType(result)
                }
            }
        })

    }

    private fun updateRvType(result: ArrayList<QATypeInfo>?) {
        // Clearing first stops repeated loads from duplicating types. An empty result leaves the
        // row empty and requests no entries. result[0] is the same object just added to listType,
        // so its flag shows in the adapter.
        listType.clear()
        if (result != null && result.isNotEmpty()) {
            listType.addAll(result)
            result[0].isSelected = true
            requestQAList(result[0].id)
        }
        findViewById<RecyclerView>(R.id.rvQAType).adapter?.notifyDataSetChanged()
    }

    private fun requestQAList(typeId: Int) {
        val url: String = "api/AppManage/QAList"
        // Asks for a single page of up to 999 entries; for type 3 the body is PageIndex 1,
        // PageSize 999, TypeId 3.
        val map: HashMap<String, Any> = HashMap<String, Any>()
        map.put("PageIndex", 1)
        map.put("PageSize", 999)
        map.put("TypeId", typeId)
        HttpUtils.getInstance().postMap(mActivity, url, map, object : MyStringCallBack<ArrayList<QAInfo>?>(mActivity) {
            override fun onSuccess(result: ArrayList<QAInfo>?) {
                if (result != null) {
                    updateRvList(result)
                }
            }
        })

    }

    private fun updateRvList(entity: ArrayList<QAInfo>) {
        // Replaces the contents of the list the adapter already holds, then redraws it.
        listQAList.clear()
        listQAList.addAll(entity)
        findViewById<RecyclerView>(R.id.rvQAList).adapter?.notifyDataSetChanged()
    }
}
