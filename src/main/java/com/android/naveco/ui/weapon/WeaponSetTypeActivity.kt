/*
 * Loads every weapon type from the server and splits it by IsSubscribe into two three-column
 * grids: subscribed types and the rest. Tapping a card moves it to the other grid unless it is a
 * default type. Only the subscribed grid has a drag helper attached. The header's end button posts
 * the subscribed ids, comma-joined in list order, then broadcasts a refresh and closes the screen.
 */
package com.android.naveco.ui.weapon

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.WeaponTypeInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZStr
import com.android.zjctools.utils.ZToast
import com.jeremyliao.liveeventbus.LiveEventBus

import kotlinx.android.synthetic.main.activity_weapon_set_channel.*

import me.drakeet.multitype.MultiTypeAdapter

class WeaponSetTypeActivity : AppActivity() {

    /**
     * Each list is the adapter's items object itself, so every change must be followed by
     * notifyDataSetChanged on its grid. The order of listSelected is the order sent by
     * updateTypes.
     */
    private val listSelected = arrayListOf<WeaponTypeInfo>()
    private val listNoSelected = arrayListOf<WeaponTypeInfo>()

    override fun layoutId() = R.layout.activity_weapon_set_channel

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = ZStr.byRes(R.string.channel_setting)
        endTvView.visibility = View.VISIBLE
        endTvView.setOnClickListener {
            updateTypes()
        }
        // Both adapters are bound to the still-empty lists here, so a later server response only
        // has to refill the lists and notify.
        initRvSelected()
        initRvNoSelected()
    }

    override fun initData() {
        HttpUtils.getInstance().getNoneParam(mActivity, "api/Information/alltype/get",
                object : MyStringCallBack<ArrayList<WeaponTypeInfo>>(mActivity, true) {
                    override fun onSuccess(result: ArrayList<WeaponTypeInfo>?) {
                        // A null result becomes an empty list, which setViews ignores.
                        if (result != null)
                            setViews(result)
                        else
                            setViews(arrayListOf())
                    }
                })
    }

    private fun setViews(infos: ArrayList<WeaponTypeInfo>?) {
        // An empty or null response leaves both lists as they were instead of clearing them.
        if (infos == null || infos.isEmpty()) {
            return
        }
        listSelected.clear()
        listSelected.addAll(infos.filter { it.IsSubscribe })
        rvSelected.adapter?.notifyDataSetChanged()

        listNoSelected.clear()
        listNoSelected.addAll(infos.filter { !it.IsSubscribe })
        rvNoSelected.adapter?.notifyDataSetChanged()
    }

    /**
     * 初始化未选中列表
     */
    private fun initRvNoSelected() {
        rvNoSelected.layoutManager = GridLayoutManager(this, 3)
        MultiTypeAdapter().apply {
            val binder = WeaponSetTypeBinder()
            register(WeaponTypeInfo::class.java, binder)
            items = listNoSelected
            rvNoSelected.adapter = this
            // Tapping an unsubscribed card appends it to the end of the selected grid. remove
            // drops the first element equal to item.
            binder.setOnItemClickListener { _, item ->
                if (item.isIsDefault) {
                    ZToast.create().showNormal("默认项不可调整")
                } else {
                    listSelected.add(item)
                    rvSelected.adapter?.notifyDataSetChanged()
                    listNoSelected.remove(item)
                    rvNoSelected.adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 初始化已选中列表
     */
    private fun initRvSelected() {
        rvSelected.layoutManager = GridLayoutManager(this, 3)
        MultiTypeAdapter().apply {
            val binder = WeaponSetTypeBinder()
            register(WeaponTypeInfo::class.java, binder)
            items = listSelected
            rvSelected.adapter = this
            // Tapping a subscribed card sends it back to the end of the unsubscribed grid. Default
            // items show a toast and stay put.
            binder.setOnItemClickListener { _, item ->
                if (item.isIsDefault) {
                    ZToast.create().showNormal("默认项不可移除")
                } else {
                    listNoSelected.add(item)
                    rvNoSelected.adapter?.notifyDataSetChanged()
                    listSelected.remove(item)
                    rvSelected.adapter?.notifyDataSetChanged()
                }
            }
            //添加拖拽效果
            val callback = WeaponTouchHelperCallBck(binder)
            // The callback gets the selected grid's binder and is attached only to rvSelected, so
            // unsubscribed cards cannot be dragged.
            val touchHelper = ItemTouchHelper(callback)
            touchHelper.attachToRecyclerView(rvSelected)
        }
    }

    private fun updateTypes() {
        // Ids 3, 7 and 9 build "3,7,9,", and the trailing comma is then trimmed to "3,7,9". With
        // nothing selected, an empty string is sent.
        var ids = ""
        listSelected.forEach {
            ids += "${it.id},"
        }
        if (ids.endsWith(",")) {
            ids = ids.substring(0,ids.length-1)
        }
        HttpUtils.getInstance().postOneParam(mActivity, "api/Information/subscribe/set",
                "TypeId", ids, object : MyStringCallBack<Any>(mActivity) {
            override fun onSuccess(result: Any?) {
                // Subscribers to "refresh_weapon_types" are told to reload before the screen
                // finishes. The activity closes only in onSuccess.
                LiveEventBus.get("refresh_weapon_types", Boolean::class.java).post(true)
                finish()
            }
        })
    }
}
