/*
 * Fetches competitor brands and their series from the server and caches the raw response body in
 * ZSPUtil. It then serves that cache to callers, parsing it anew on every read.
 */
package com.android.naveco.ui.car

import com.android.naveco.BuildConfig
import com.android.naveco.bean.CompetitiveBean
import com.android.naveco.bean.CompetitiveBean.EntityBean
import com.android.zjctools.utils.ZSPUtil
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class CompetitiveHelper {
    companion object {
        private const val COMPETITIVE_KEY = "CompetitiveHelper"

        /**
         * 获取竞品车系数据并缓存
         */
        fun requestCompetitive() {
            OkGo.post<String>(BuildConfig.SERVER_URL + "api/Brand/SyncCompetitiveSeries").execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    val result = CompetitiveBean.objectFromData(response.body())
                    // The body is parsed first and stored only if it carries an entity list; only
                    // onSuccess is handled, so the cache is not written on any other path.
                    if (result.entity != null) {
                        saveToFile(response.body())
                    }
                }
            })
        }

        private fun saveToFile(body: String) {
            ZSPUtil.put(COMPETITIVE_KEY, body)
        }

        fun getSeriesList(): List<EntityBean>? {
            var json = ZSPUtil.get(COMPETITIVE_KEY, "") as String
            return CompetitiveBean.objectFromData(json).entity
        }

        fun getBrandById(id: Int): EntityBean? {
            var seriesList = getSeriesList()
            seriesList?.let {
                it.forEach {
                    // Because forEach is inline, this return leaves getBrandById itself, so the
                    // first brand with a matching brandId wins; null means there was no match or
                    // no list.
                    if (it.brandId == id) return it
                }
            }
            return null
        }
    }
}
