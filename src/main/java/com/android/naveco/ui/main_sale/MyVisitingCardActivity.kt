/*
 * Shows the business-card page from the server in a WebView and connects it to native features.
 * The page can open a file chooser, and the picked files go back to the page through the callbacks
 * kept in webFlieUtils. A finished voice recording is sent to the page by calling one of its
 * JavaScript functions. webFlieUtils is created in initUI. It is then used by initData, by the
 * result and destroy handlers, and its media player is released in onDestroy.
 */
package com.android.naveco.ui.main_sale

import com.android.naveco.BuildConfig
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.ui.widet.voice.VoiceWindow
import com.android.naveco.utils.WebViewFlieUtils
import com.android.zjctools.permission.ZPermission
import com.android.zjctools.permission.ZPermissionBean
import kotlinx.android.synthetic.main.activity_my_visiting_card.*
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

class MyVisitingCardActivity : AppActivity(), VoiceWindow.RecordFinishListener {

    override fun layoutId(): Int {
        return R.layout.activity_my_visiting_card
    }


    override fun initUI() {

        webFlieUtils = WebViewFlieUtils(webView, this)
    }


    override fun initData() {
        // The page path is appended straight to SERVER_URL with no separator, so SERVER_URL must
        // end with a slash.
        val url = BuildConfig.SERVER_URL + "SudokuAndPoster/myBusinessCard.html"

        // Remote WebView debugging is switched on only in debug builds.
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG)


        if (webFlieUtils != null) {
            // File settings are applied before loadUrl so that the first page load already has
            // them.
            webFlieUtils!!.setFileSetting(webView)
        }


        webView.loadUrl(url)
        checkStorePermission()
    }

    private fun checkStorePermission()
    {
        // The two strings are the title and the explanation shown with the storage-permission
        // request. Both callbacks are empty, so granting or refusing changes nothing in this
        // screen.
        val permission = ZPermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写手机存储", "请允许我们访问手机存储权限")
        ZPermission.getInstance(mActivity).setPermission(permission).requestPermission(object : ZPermission.PCallback {
            override fun onComplete() {

            }

            override fun onReject() {
            }
        })

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // From Lollipop on, a chooser result goes to uploadMessage through
        // FileChooserParams.parseResult, which gives null when the user cancels. Older versions
        // use the single-Uri mUploadMessage instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (webFlieUtils != null && requestCode == webFlieUtils!!.REQUEST_SELECT_FILE) {
                if (webFlieUtils!!.uploadMessage == null) return
                webFlieUtils!!.uploadMessage!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
                // The callback is cleared after one use, so the next chooser can register a fresh
                // one.
                webFlieUtils!!.uploadMessage = null
            } else if (webFlieUtils != null && requestCode == webFlieUtils!!.ISREFER) {
                webView.evaluateJavascript("javascript:refreshPersonDescribeAppFun()", object : ValueCallback<String> {
                    override fun onReceiveValue(s: String) {

                    }
                })
            }


        } else {
            // On pre-Lollipop devices, any request code other than the chooser's shows the failure
            // toast.
            if (webFlieUtils != null && requestCode == webFlieUtils!!.FILECHOOSER_RESULTCODE) {
                if (null == webFlieUtils!!.mUploadMessage) return

                var result: Uri? =
                    if (data == null || resultCode != RESULT_OK) null else data.data
                webFlieUtils!!.mUploadMessage!!.onReceiveValue(result)
                webFlieUtils!!.mUploadMessage = null
            } else Toast.makeText(baseContext, "Failed to Upload Image", Toast.LENGTH_LONG).show()
        }
    }

    override fun onResult(resultStr: String) {

        webView.evaluateJavascript("javascript:voiceChangeTextAppFun(${toJsArgument(resultStr)})", object : ValueCallback<String> {
            override fun onReceiveValue(s: String) {

            }
        })
    }

    private fun toJsArgument(value: String): String {
        return try {
            val tokener = JSONTokener(value)
            val parsed = tokener.nextValue()
            if ((parsed is JSONObject || parsed is JSONArray) && tokener.nextClean() == '\u0000') {
                parsed.toString()
            } else {
                JSONObject.quote(value)
            }
        } catch (e: Exception) {
            JSONObject.quote(value)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (webView != null) {
            // Loads an empty page so the current content is dropped before the history is cleared.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView.clearHistory()
        }
        if (webFlieUtils!!.mPlayer != null) {
            webFlieUtils!!.mPlayer.stop()
            webFlieUtils!!.mPlayer.release()
            webFlieUtils!!.mPlayer = null
        }

    }

    /**
     * Back first steps through the WebView's history. Only on the first page does it finish the
     * activity with RESULT_OK.
     */
    override fun onBackPressed() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    var webFlieUtils: WebViewFlieUtils? = null
}
