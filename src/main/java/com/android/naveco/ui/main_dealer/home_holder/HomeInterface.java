/*
 * Callbacks that the home list's view holders invoke on their host for taps, filter pickers, and
 * loading the two chart WebViews at URLs the holder builds.
 */
package com.android.naveco.ui.main_dealer.home_holder;

import android.webkit.WebView;

public interface HomeInterface {

    void switchWebTab(int tabIndex);

    void selectWebYearMonth();

    void selectTime(String startTime, String endTime);

    void selectArea();

    void goSign();

    void goOverTimeSort();

    // 表单点击, 参数 warnType
    void goFormDetail(int warnType);

    // 经销商头部数据点击, 参数 1 待分配, 2 待审批, 3 超时
    void dealerHeaderFunc(int type);

    void loadWebView1(WebView webView, String url);
    void loadWebView2(WebView webView, String url);

}
