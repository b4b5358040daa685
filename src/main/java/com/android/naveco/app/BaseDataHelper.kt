/*
 * Fetches all base reference data from the server, caches it as JSON in shared preferences, and
 * answers every lookup from that cached copy. requestDataBase sends an OkGo GET tagged with the
 * activity; on success the body is parsed into BaseDataResult and its entity is saved under the
 * key "BaseDataEntity". Each getter re-reads and re-parses that stored JSON through loadEntity, so
 * results reflect the last successful request, or an empty BaseDataEntityBean before one.
 * Destroying the activity cancels its tagged request.
 */
package com.android.naveco.app

import com.android.naveco.BuildConfig
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.android.naveco.app.BaseDataResult.BaseDataEntityBean
import com.android.naveco.bean.ChannelBean
import com.android.naveco.bean.CommonBaseInfo
import com.android.naveco.bean.ContactAgeInfo
import com.android.naveco.bean.CustomerDemandInfo
import com.android.naveco.bean.CustomerSourceTypeInfo
import com.android.naveco.bean.CustomerType
import com.android.naveco.bean.FollowUpLevelInfo
import com.android.naveco.bean.ListDealerDefeatCaseBean
import com.android.naveco.bean.ListDealerDefeatReasonBean
import com.android.zjctools.utils.ZSPUtil
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class BaseDataHelper {

    companion object {

        private const val FILE = "BaseDataHelper"

        @JvmStatic
        fun requestDataBase(act: FragmentActivity) {
            val url: String = BuildConfig.SERVER_URL + "api/DataBase/AllDataBase/Get"

            OkGo.get<String?>(url)
                .tag(act)
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        // A response without an entity saves nothing, so the previously cached
                        // data stays in use.
                        val result: BaseDataResult = BaseDataResult.objectFromData(response.body())
                        result.entity?.let { saveToDataBase(it) }
                    }
                })

            // Cancel the pending request once the activity is destroyed
            act.lifecycle.addObserver(object : LifecycleObserver {
                // Each call to requestDataBase registers one more observer on the activity's
                // lifecycle.
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    OkGo.getInstance().cancelTag(act)
                }
            })
        }

        @JvmStatic
        private fun saveToDataBase(entity: BaseDataEntityBean) {
            // Replaces the whole cached snapshot at once rather than merging lists.
            ZSPUtil.put("BaseDataEntity", Gson().toJson(entity))
        }

        private fun loadEntity(): BaseDataEntityBean {
            // A missing key returns the default "", which leads to a fresh empty bean instead of a
            // parse attempt.
            val json = ZSPUtil.get("BaseDataEntity", "") as String
            return if(!json.isNullOrEmpty()) BaseDataEntityBean.objectFromData(json) else BaseDataEntityBean()
        }

        @JvmStatic
        fun getAllCustomerChannel() = loadEntity().getListBaseCustomerChannel()

        @JvmStatic
        fun getAllAgePeriod() = loadEntity().listBaseAgePeriod

        fun getAllCustomerDemand() = loadEntity().getListBaseCustomerDemand()

        //职业
        @JvmStatic
        fun getAllCustomerProfession() = loadEntity().getListBaseCustomerProfession()

        fun getAllDealerDefeatCase() = loadEntity().listDealerDefeatCase

        fun getAllDealerDefeatReason() = loadEntity().listDealerDefeatReason

        fun getAllDealerFollowUpLevel() = loadEntity().listDealerFollowUpLevel

        fun getAllCustomerType() = loadEntity().listCustomerType

        /**
         * Scans linearly and returns the first exact match on followUpLevel, so with duplicates
         * the earliest wins; returns null if the list is null or nothing matches.
         */
        fun getLevelByName(level: String): FollowUpLevelInfo? {
            return getAllDealerFollowUpLevel()?.firstOrNull { it.followUpLevel == level }
        }

        /**
         * Matches on demandName exactly, with the same null rules as getLevelByName.
         */
        fun getDamendByName(name: String): CustomerDemandInfo? {
            return getAllCustomerDemand()?.firstOrNull { it.demandName == name }
        }

        // 学历
        @JvmStatic
        fun getEducations() = loadEntity().getListBaseCustomerEducation()

        // 职位
        @JvmStatic
        fun getPositions() = loadEntity().getListBaseCustomerPosition()

        // 收入
        @JvmStatic
        fun getIncomes() = loadEntity().getListBaseCustomerIncome()
    }

}
