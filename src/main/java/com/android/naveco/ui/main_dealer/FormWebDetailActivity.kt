/*
 * Hosts a WebView that loads a chart page from the server and shows the page's title as the header
 * title. The activity registers itself with the page's JavaScript as "android", so the page can
 * read the token, user id and position id, and can fetch as JSON the query bean passed in the
 * "form_web_detail_bean" extra. When the page reports a tapped detail, its JSON is merged with
 * that query and handed to Router.goFormWebDetail. The interface is added in initWebView, which
 * takes effect for pages loaded after it, so it must run before loadUrl.
 */
package com.android.naveco.ui.main_dealer

import com.android.naveco.BuildConfig
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.FormWebDetailBean
import com.android.naveco.router.Router
import com.android.naveco.ui.sign.UserHelper
import com.android.naveco.ui.webview.MyWebViewClient
import com.android.naveco.utils.WebViewUtils
import com.android.zjctools.utils.ZColor
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_form_web_detail.*

class FormWebDetailActivity : AppActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_form_web_detail
    }

    override fun initUI() {
        centerTitleView.text = "webviewTitle"
        setHeaderBackColor(ZColor.byRes(R.color.white))
        initWebView()
    }

    override fun initData() {
        // The query is not in the URL; the page pulls it through getCompareDetail.
        webView.loadUrl(BuildConfig.SERVER_URL + "SudokuAndPoster/chartFromShow.html")
    }

    private fun initWebView() {
        WebViewUtils.setting(webView)
        webView.webViewClient = MyWebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            // Replaces the header text with each title the page reports; a null title leaves it.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                title?.let {
                    centerTitleView.text = it
                }
            }
        }
        // expose this activity's @JavascriptInterface methods to the page as "android"
        webView.addJavascriptInterface(this, "android")
    }

    // Methods marked this way are called from a WebView thread, not the main thread.
    @android.webkit.JavascriptInterface
    fun getUserToken(): String? {
        return UserHelper.getToken()
    }

    @android.webkit.JavascriptInterface
    fun getUserId_2(): String? {
        return UserHelper.getUserId()
    }

    @android.webkit.JavascriptInterface
    fun getPositionId(): String? {
        return UserHelper.loadUser().positionId
    }

    /**
     * 区分是渠道还是经理
     */
    @android.webkit.JavascriptInterface
    fun getType(): String {
        return ""
    }

    /**
     * web传回点击的详情信息
     */
    @android.webkit.JavascriptInterface
    fun handleToContrastDetail(content: String?) {
        Log.e("webdetail", "str:" + content)
        // to json bean
        var gson = Gson()
        // The page's JSON supplies the detail fields; the five query fields below are then
        // overwritten from the intent. The cast requires the extra to be present.
        var bean = gson.fromJson(content, FormWebDetailBean::class.java)
        // 获取intent传入信息（把查询的信息保存起来）
        var paramBean = intent.getSerializableExtra("form_web_detail_bean") as FormWebDetailBean
        // 合并查询信息
        bean.startTime = paramBean.startTime
        bean.endTime = paramBean.endTime
        bean.regionId = paramBean.regionId
        bean.subRegionId = paramBean.subRegionId
        bean.dealerId = paramBean.dealerId
        // go
        Router.goFormWebDetail(mActivity, bean)
    }


    @android.webkit.JavascriptInterface
    fun getCompareDetail(): String {
        // Returns the query bean from the intent as JSON for the page to read.
        var bean = intent.getSerializableExtra("form_web_detail_bean") as FormWebDetailBean
        var gson = Gson()
        return gson.toJson(bean)
    }
}
