/*
 * Shows a full-screen popup with two linked wheel pickers, one for province and one for city, and
 * reports the confirmed pair to a ProvinceSelectListener. The constructor inflates the layout and
 * builds the PopupWindow. setProvinces copies the data and fills the wheels. Choosing a province
 * reloads the city wheel with that province's childList. Confirm, cancel and taps on the
 * background all close the window. Confirm then passes the province and city at the wheels'
 * current indexes to the listener.
 */
package com.android.naveco.ui.widet.dialog

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.android.naveco.R
import com.android.naveco.bean.City
import com.android.naveco.bean.Province
import com.weigan.loopview.OnItemSelectedListener
import kotlinx.android.synthetic.main.widget_select_area.view.*

class SelectAreaWindow(
    context: Activity,
    selectListener: ProvinceSelectListener
) {

    var mActivity: Activity = context
    var mSelectListener = selectListener
    lateinit var mView: View
    // initWindow only runs from init, so this stays null after dismiss clears it.
    private var mPWindow: PopupWindow? = null

    init {
        mView = LayoutInflater.from(context).inflate(R.layout.widget_select_area, null)
        initWindow()
    }

    private fun initWindow() {
        if (mPWindow == null) {
            mPWindow = PopupWindow(mActivity)
            mPWindow!!.contentView = mView
            mPWindow!!.width = WindowManager.LayoutParams.MATCH_PARENT
            mPWindow!!.height = WindowManager.LayoutParams.MATCH_PARENT
            mPWindow!!.isFocusable = true
            mPWindow!!.isTouchable = true
            mPWindow!!.isOutsideTouchable = true
            mPWindow!!.setBackgroundDrawable(null)
            mView.findViewById<TextView>(R.id.areaConfirmTv).setOnClickListener {
                dismiss()
                // dismiss runs before this check, so the window closes even when no provinces were
                // loaded.
                if (provinceList.size == 0) {
                    return@setOnClickListener
                }
                // The city index is looked up in the selected province's childList, because the
                // city wheel always shows that province's cities.
                mSelectListener.select(provinceList[mView.provinceView.selectedItem],provinceList[mView.provinceView.selectedItem].childList[mView.cityView.selectedItem])
            }
            mView.findViewById<TextView>(R.id.areaCancelTv).setOnClickListener {
                dismiss()
            }
            // Taps on the root view close the popup, and because the window is MATCH_PARENT that
            // root covers the screen.
            mView.setOnClickListener {
                dismiss()
            }
        }
    }

    // Holds a copy of the caller's list, so later changes to the caller's list don't move the
    // wheels.
    var provinceList = ArrayList<Province>()
    fun setProvinces(list: ArrayList<Province> = ArrayList()) {
        provinceList.clear()
        provinceList.addAll(list)
        // An empty or default argument empties provinceList but leaves the wheels' old items in
        // place.
        if (provinceList.size == 0) {
            return
        }
        setProvinceData()
    }


    private fun setProvinceData() {
        mView.provinceView.setNotLoop()
        mView.cityView.setNotLoop()
        var pNames = provinceList.map { province ->
            province.areaName
        }
        mView.provinceView.setItems(pNames)

        // The city wheel starts with the first province's cities.
        var cNames = provinceList[0].childList.map { city ->
            city.areaName
        }
        mView.cityView.setItems(cNames)

        // Refresh the city list whenever another province is selected
        mView.provinceView.setListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                // index follows provinceList order, because pNames was mapped from it in the same
                // order.
                var cNames = provinceList[index].childList.map { city ->
                    city.areaName
                }
                mView.cityView.setItems(cNames)
            }
        })

    }

    fun show() {
        // Once dismiss has cleared mPWindow, show returns here and displays nothing.
        if (mPWindow == null) {
            return
        }
        if (mPWindow!!.isShowing) {
            return
        }
        // Anchors the popup to the decor view's bottom edge with no offset.
        mPWindow!!.showAtLocation(
            mActivity.window.decorView,
            Gravity.BOTTOM,
            0,
            0
        )
    }


    fun dismiss() {
        if (mPWindow == null) {
            return
        }
        if (mPWindow!!.isShowing) {
            mPWindow!!.dismiss()
            // Dropping the reference means this instance cannot be shown again.
            mPWindow = null
        }
    }

    interface ProvinceSelectListener {
        fun select(province: Province, city: City)
    }
}
