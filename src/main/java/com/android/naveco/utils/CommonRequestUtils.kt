/*
 * Loads the area list from the server once and keeps it in a shared, process-wide list.
 */
package com.android.naveco.utils

import android.content.Context
import com.android.naveco.bean.Province
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack

object CommonRequestUtils {
    var provinces = ArrayList<Province>()
    fun loadProvinces(context: Context) {
        HttpUtils.getInstance().getNoneParam(
            context,
            "/api/DataBase/BaseArea/Get",
            object : MyStringCallBack<List<Province>>(context, false) {
                override fun onSuccess(result: List<Province>?) {
                    // A null result keeps the old entries. Otherwise the list is refilled in
                    // place, so holders of the same list see the new data.
                    result?.let {
                        provinces.clear()
                        provinces.addAll(it)
                    }
                }
            })
    }
}
