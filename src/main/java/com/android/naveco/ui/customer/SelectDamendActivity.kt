/*
 * Lets the user pick business demands from a four-column grid and sends the picks back as JSON.
 * Items chosen earlier arrive as JSON in the "demand_infos_json" extra, and initData copies them
 * into listDemand and listNames before the grid is built. Tapping a grid item toggles it by
 * demandName in both lists, then passes listNames to the binder. The header's end text calls
 * onSave, which writes listDemand back under the same key and closes the screen.
 */
package com.android.naveco.ui.customer

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.naveco.R
import com.android.naveco.app.BaseDataHelper
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.CustomerDemandInfo
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.utils.ZColor
import com.google.gson.Gson
import me.drakeet.multitype.MultiTypeAdapter

class SelectDamendActivity : AppActivity() {

    private var listDemand = ArrayList<CustomerDemandInfo>()
    /**
     * Holds the demandName of each entry in listDemand, in the same order, and is the list handed
     * to CustomerServiceBinder, so both lists must be changed together.
     */
    var listNames = ArrayList<String>()

    override fun layoutId(): Int {
        return R.layout.activity_select_damend
    }

    override fun initUI() {
        //白色头部
        setHeaderBackColor(ZColor.byRes(R.color.white))
        //标题
        centerTitleView.text = "业务"
        //结束文本
        endTvView.visibility = View.VISIBLE
        endTvView.setOnClickListener { onSave() }
    }

    override fun initData() {
        //已选业务名称
        if (!TextUtils.isEmpty(intent.getStringExtra("demand_infos_json"))) {
            // Skipped when the extra is missing or empty, so both lists then start empty.
            val listSelected = CustomerDemandInfo.arrayCustomerDemandBeanFromData(intent.getStringExtra("demand_infos_json"))
            for (b in listSelected) {
                listDemand.add(b)
                listNames.add(b.demandName)
            }

        }

        setRvServiceAdd()

    }

    /**
     * 回传所选业务
     */
    private fun onSave() {
        // Reuses the launching intent, so the same key is overwritten with the current selection;
        // an empty selection is written as "[]".
        setResult(RESULT_OK, intent.putExtra("demand_infos_json", Gson().toJson(listDemand)))
        finish()
    }


    /**
     * 加载业务列表
     */
    private fun setRvServiceAdd() {
        // When getAllCustomerDemand returns null, no layout manager or adapter is set, but onSave
        // still returns any preselected items.
        BaseDataHelper.getAllCustomerDemand()?.let { allDemand ->
            findViewById<RecyclerView>(R.id.rvServiceAdd).layoutManager = GridLayoutManager(this, 4)
            val serviceBinder = CustomerServiceBinder(listNames)
            val adapter = MultiTypeAdapter().apply {
                items = allDemand
                register(CustomerDemandInfo::class.java, serviceBinder)
            }
            serviceBinder.setOnItemClickListener(object: AppItemBinder.OnItemClickListener<CustomerDemandInfo>{
                override fun onClick(action: Int, item: CustomerDemandInfo) {
                    // Matches by demandName rather than by object equality, so a preselected item
                    // parsed from JSON and the grid item with the same name are treated as one;
                    // the first tap on such an item deselects it.
                    val demandInfo = listDemand.firstOrNull { item.demandName == it.demandName }
                    if (demandInfo == null) {
                        listDemand.add(item)
                        listNames.add(item.demandName)
                    } else {
                        listDemand.remove(demandInfo)
                        listNames.remove(item.demandName)
                    }
                    // Reassigns the binder's reference to the shared listNames after every toggle.
                    serviceBinder.hadNames = listNames
                }
            })

            findViewById<RecyclerView>(R.id.rvServiceAdd).adapter = adapter
        }

    }
}
