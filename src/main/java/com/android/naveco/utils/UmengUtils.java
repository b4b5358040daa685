/*
 * Wraps MobclickAgent calls so the app can start the analytics SDK, report page resume and pause,
 * and record named events. Every call is skipped in debug builds. The nested class holds the event
 * IDs that are passed to onEvent.
 */
package com.android.naveco.utils;

import android.content.Context;

import com.android.naveco.BuildConfig;
import com.umeng.analytics.MobclickAgent;

public class UmengUtils {

    /**
     * 初始化友盟统计
     */
    public static void initUmengSDK(Context context) {
        // Debug builds return before the SDK is configured, so no data is sent during development;
        // every other method checks the same flag.
        if(BuildConfig.DEBUG)return;
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(context, "", "default");
        MobclickAgent.startWithConfigure(config);
    }

    /**
     * Forwards the resume to the SDK's page tracking and pairs with onPause for the same Context.
     */
    public static void onResume(Context context) {
        if(BuildConfig.DEBUG)return;
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        if(BuildConfig.DEBUG)return;
        MobclickAgent.onPause(context);
    }

    /**
     * 友盟统计事件
     */
    public static void onEvent(Context context, String eventID) {
        if(BuildConfig.DEBUG)return;
        // Any exception thrown by the SDK is swallowed here, so a failed report never reaches the
        // caller.
        try {
            MobclickAgent.onEvent(context, eventID);
        }catch (Exception e){}
    }


    /**
     * Holds the event ID constants, grouped by screen. Each value equals its field name and is the
     * string onEvent sends.
     */
    public static final class UMengDataStat {
        // 首页
        public static final String Home_TodayMatch = "Home_TodayMatch";
        public static final String Home_TodayFollow = "Home_TodayFollow";
        public static final String Home_SystemMsg = "Home_SystemMsg";
        public static final String Home_BuildNewCus = "Home_BuildNewCus";
        public static final String Home_Search = "Home_Search";

        // 客户页
        public static final String Customer_SendMsg = "Customer_SendMsg";
        public static final String Customer_PhoneCall = "Customer_PhoneCall";

        public static final String Customer_FilterCondition = "Customer_FilterCondition";
        public static final String Customer_FilterFollowTime = "Customer_FilterFollowTime";
        public static final String Customer_FilterState = "Customer_FilterState";
        public static final String Customer_Sorting = "Customer_Sorting";
        public static final String Customer_ViewCustomer = "Customer_ViewCustomer";
        public static final String Customer_BulkOperation = "Customer_BulkOperation";

        //武器库
        public static final String WeaponLibrary_Collect = "WeaponLibrary_Collect";
        public static final String WeaponLibrary_Share = "WeaponLibrary_Share";
        public static final String WeaponLibrary_ViewDetail = "WeaponLibrary_ViewDetail";
        public static final String WeaponLibrary_ChangeTitle = "WeaponLibrary_ChangeTitle";
    }
}
