/*
 * Loads the page given in the "web_url" extra and exposes this activity to the page's JavaScript
 * as "android". The page can read the user's token, id and position, close the activity, and pass
 * a Base64 poster image to share to WeChat or save to the gallery. Poster handling is posted to
 * the WebView, since bridge calls arrive off the UI thread.
 */
package com.android.naveco.ui.common

import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.ui.sign.UserHelper
import com.android.naveco.utils.Base64Utils
import com.android.naveco.utils.PictureUtil
import com.android.naveco.utils.ShareSDKUtils
import com.android.zjctools.utils.ZFile
import com.android.zjctools.utils.ZToast

import kotlinx.android.synthetic.main.activity_common_web.*

class CommonWebActivity : AppActivity() {

    override fun layoutId(): Int = R.layout.activity_common_web

    override fun initUI() {
        val title = intent.getStringExtra("title")
        // The title bar is hidden when the "title" extra is missing or empty.
        if (title.isNullOrEmpty()) {
            layoutTitle.visibility = View.GONE
        } else {
            layoutTitle.visibility = View.VISIBLE
            tvTitle.text = title
        }
        initWebView()
        // The share bar shows only when the caller passes "is_show_share_bar" as true.
        layoutShare.visibility = if (intent.getBooleanExtra("is_show_share_bar", false)) View.VISIBLE else View.GONE
    }

    override fun initData() {
        webView.loadUrl(intent.getStringExtra("web_url"))
    }

    private fun initWebView() {
        webView.addJavascriptInterface(this, "android")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // While the page has history, the back key navigates within it and is not passed on, so
        // the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 获取用户Token
     */
    @JavascriptInterface
    fun getUserToken(): String? {
        return UserHelper.getToken()
    }

    /**
     * 获取用户Id
     */
    @JavascriptInterface
    fun getUserId_2(): String? {
        return UserHelper.getUserId()
    }

    /**
     * 获取用户职位名称
     */
    @JavascriptInterface
    fun getPositionId(): String? {
        return UserHelper.loadUser().positionId
    }

    /**
     * 获取管理区域
     */
    @JavascriptInterface
    fun getManageAreaName(): String {
        return ""
    }

    @JavascriptInterface
    fun goBack() {
        finish()
    }

    @JavascriptInterface
    fun posterShareWX(base64Image: String) {

        // Decoding and sharing run inside post, so they happen on the UI thread. The current page
        // URL is sent along with the image.
        webView.post(Runnable {
            val bmp = Base64Utils.base64ToBitmap(base64Image)

            Log.i("bitmap", "${bmp.width} ${bmp.height}")

            ShareSDKUtils.wxFriendPic("营销海报", webView.url, bmp,-1)
        })

    }

    @JavascriptInterface
    fun posterShareWXCircle(base64Image: String) {

        webView.post(Runnable {
            val bmp = Base64Utils.base64ToBitmap(base64Image)
            ShareSDKUtils.wxMomentPic("营销海报", webView.url, bmp,-1)
        })

    }

    @JavascriptInterface
    fun posterSharePhoto(base64Image: String) {

        webView.post(Runnable {
            val bmp = Base64Utils.base64ToBitmap(base64Image)

            // Without external storage, the image is not saved and no toast is shown.
            if (ZFile.hasSdcard()) {

                PictureUtil.saveBmp2Gallery(bmp, System.currentTimeMillis().toString(), applicationContext, true)
                ZToast.create().showNormal("文件保存完毕，请在相册中查看")
            }
        })

    }

}
