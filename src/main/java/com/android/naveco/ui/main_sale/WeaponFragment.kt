/*
 * Shows a tabbed pager of the user's subscribed weapon categories fetched from the server, each
 * tab showing a title and a red-point marker. initView wires the two buttons and calls initData,
 * which loads with a full rebuild and listens for a bus event that forces another rebuild; onStart
 * and freshData load without forcing one. The request callback keeps only subscribed entries, then
 * either rebuilds adapter and tabs or, when the id order is unchanged, only toggles red points.
 * weaponTypes and mapMark are shared state, and mapMark is cleared before every rebuild.
 */
package com.android.naveco.ui.main_sale

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import com.android.naveco.R
import com.android.naveco.base.AppLazyFragment
import com.android.naveco.bean.WeaponTypeInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_weapon_library_home.*

@Suppress("LocalVariableName", "UNUSED_ANONYMOUS_PARAMETER", "NestedLambdaShadowedImplicitParameter")
class WeaponFragment : AppLazyFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): WeaponFragment = WeaponFragment()
    }

    override fun layoutId(): Int = R.layout.fragment_weapon_library_home

    // Caches each tab's custom view by category id so setTabView can toggle its red point without
    // inflating again.
    private val mapMark = HashMap<Int, View?>()
    // Subscribed categories in tab order; the adapter receives this same list object.
    private var weaponTypes = ArrayList<WeaponTypeInfo>()

    override fun initView() {
        btnSetupChannel.setOnClickListener {
            // 设置频道
            Router.goSetWeaponTypes(mContext)
        }
        btnCollect.setOnClickListener {
            activity?.let {
                // 我的收藏
                Router.goWeaponCollects(mContext)
            }
        }
        initData()
    }

    override fun initData() {
        getWeaponTypes(true)
        // Bound to this fragment's lifecycle; only a true value triggers a full rebuild.
        LiveEventBus.get("refresh_weapon_types", Boolean::class.java).observe(this, Observer {
            if (it == true) getWeaponTypes(true)
        })
    }

    override fun onStart() {
        super.onStart()
        // Non-forced load: tabs are rebuilt only if the subscribed id list changed.
        getWeaponTypes(false)
    }

    fun freshData() {
        // The synthetic viewPager is null when no view exists, so this does nothing then.
        viewPager?.let {
            getWeaponTypes(false)
        }
    }

    private fun setViewPagers() {
        viewPager.adapter = WeaponAdapter(
            childFragmentManager, weaponTypes
        )
        xTabLayout.setupWithViewPager(viewPager)
        getTabViews()
    }

    private fun getTabViews() {
        // Tabs are indexed into weaponTypes by position, which holds because the adapter was built
        // from the same list.
        if (xTabLayout.tabCount > 0) {
            for (index in 0..xTabLayout.tabCount - 1) {
                // Reuses the cached view for this id, otherwise inflates one and stores it first.
                xTabLayout.getTabAt(index)?.customView = mapMark[weaponTypes[index].id] ?: run {
                    mapMark.put(weaponTypes[index].id, getTabView(index, weaponTypes[index].isMark))
                    mapMark[weaponTypes[index].id]
                }
            }
        }
    }

    fun getTabView(position: Int, isMark: Boolean): View {
        // Inflated with no parent; the title is read from weaponTypes at this position.
        val tabView = LayoutInflater.from(activity).inflate(R.layout.item_weapon_header_title, null)
        val tvRedPoint = tabView.findViewById<TextView>(R.id.tvRedPoint)
        val tvTitle = tabView.findViewById<TextView>(com.android.uat.R.id.tvTitle)
        if (isMark) tvRedPoint.visibility = View.VISIBLE
        else tvRedPoint.visibility = View.GONE
        tvTitle.text = weaponTypes[position].arsenalName
        return tabView
    }

    private fun setTabView(id: Int, isMark: Boolean) {
        // Ids with no cached view are ignored.
        if (mapMark.size > 0 && mapMark[id] != null) {
            val tvRedPoint = mapMark[id]?.findViewById<TextView>(R.id.tvRedPoint)
            tvRedPoint?.let {
                if (isMark) it.visibility = View.VISIBLE
                else it.visibility = View.GONE
            }
        }
    }

    private fun getWeaponTypes(isNeedReSet: Boolean) {
        HttpUtils.getInstance().getNoneParam(
            mContext,
            "api/Information/alltype/get", object : MyStringCallBack<ArrayList<WeaponTypeInfo>>(mContext, false) {
                override fun onSuccess(result: ArrayList<WeaponTypeInfo>?) {
                    // A null result leaves the current tabs unchanged.
                    if (result == null) return
                    // Skips all updates once the fragment is detached from its activity.
                    activity?.let {
                        if (isNeedReSet) {
                            weaponTypes.clear()
                            weaponTypes.addAll(result.filter { it.IsSubscribe })
                            mapMark.clear()
                            setViewPagers()
                        } else {
                            val restResult = arrayListOf<WeaponTypeInfo>()
                            restResult.addAll(result.filter { it.IsSubscribe })
                            // Ids are compared position by position: old [3,5] and new [3,5] only
                            // refresh marks, while new [5,3] differs at index 0 and forces a
                            // rebuild.
                            if (weaponTypes.size == restResult.size) { //长度一致
                                var isSame = true
                                (0..weaponTypes.size - 1).forEach {
                                    if (weaponTypes[it].id != restResult[it].id)
                                        isSame = false
                                }
                                if (isSame) { //数据一致
                                    weaponTypes.clear()
                                    weaponTypes.addAll(restResult)
                                    (0..weaponTypes.size - 1).forEach {
                                        // Only red points change here; cached tab titles are left
                                        // as they were.
                                        setTabView(weaponTypes[it].id, weaponTypes[it].isMark)
                                    }
                                } else {
                                    weaponTypes.clear()
                                    weaponTypes.addAll(restResult)
                                    mapMark.clear()
                                    setViewPagers()
                                }
                            } else {
                                // A different count always means a full rebuild.
                                weaponTypes.clear()
                                weaponTypes.addAll(restResult)
                                mapMark.clear()
                                setViewPagers()
                            }
                        }
                    }
                }
            }
        )
    }
}
