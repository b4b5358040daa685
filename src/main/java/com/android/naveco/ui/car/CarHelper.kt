/*
 * Downloads the car type list from the series sync endpoint and caches it as JSON in ZSPUtil under
 * one key, then reads that cache back as a list for other callers.
 */
package com.android.naveco.ui.car

import androidx.appcompat.app.AppCompatActivity

import com.android.naveco.bean.CarTypeInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.zjctools.utils.ZSPUtil
import com.google.gson.Gson

class CarHelper {
    companion object {
        private const val CAR_HELPER_ENTITY = "CarInfoHelper"

        /**
         * 获取车型数据列表
         * SyncSeries
         */
        fun requestCarData(activity: AppCompatActivity) {
            HttpUtils.getInstance()
                    .postNoneParam(activity, "api/Series/SyncSeries", object : MyStringCallBack<java.util.ArrayList<CarTypeInfo>>(activity, false) {
                        override fun onSuccess(result: java.util.ArrayList<CarTypeInfo>?) {
                            // A null result leaves the previous cache untouched.
                            result?.let {
                                ZSPUtil.put(CAR_HELPER_ENTITY, Gson().toJson(result))
                            }
                        }

                    })
        }

        /**
         * 从本地缓存读取车型数据列表
         */
        fun getCarTypeList(): java.util.ArrayList<CarTypeInfo>? {
            var json = ZSPUtil.get(CAR_HELPER_ENTITY, "") as String
            // An empty stored string means nothing has been cached yet, and it yields null instead
            // of being parsed.
            return if (json.isEmpty()) null
            else CarTypeInfo.arrayCarInfoFromData(json)
        }
    }
}
