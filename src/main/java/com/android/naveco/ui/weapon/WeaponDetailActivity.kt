/*
 * Shows one item's HTML page in a WebView and lets the user toggle its collected state, share it
 * to WeChat and earn reading points. initData takes the item from the intent extra, loads its page
 * and asks the server whether points can be earned; if they can, a countdown runs and its end
 * triggers a second request that claims them. A successful collect toggle sets dealCollect, and
 * onDestroy then posts true on "update_weapon_list", which WeaponCollectActivity observes to
 * reload its first page.
 */
package com.android.naveco.ui.weapon

import android.graphics.BitmapFactory
import android.os.Parcelable
import android.view.KeyEvent
import android.view.View
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.ReadIntegral
import com.android.naveco.bean.WeaponMessageInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.ui.sign.UserHelper
import com.android.naveco.utils.CountDownTimerUtils
import com.android.naveco.utils.ShareSDKUtils
import com.android.naveco.utils.UmengUtils
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZToast
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_weapon_detail.*

class WeaponDetailActivity : AppActivity() {

    // Assigned in initData; the click handlers attached in initUI read it, so they depend on
    // initData having run first.
    private lateinit var bean: WeaponMessageInfo
    // Set after any successful toggle, even one that is later undone, so onDestroy then notifies
    // the collect list.
    var dealCollect = false
    var downTimer : CountDownTimerUtils? = null

    override fun layoutId(): Int = R.layout.activity_weapon_detail

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = "依卖车"
        endTvView.visibility = View.VISIBLE
        endTvView.text = "收藏"
        endTvView.setOnClickListener {
            requestCollect(bean)
        }

        layoutWeFriend.setOnClickListener {
            onWxFriend()
        }

        layoutWeMoment.setOnClickListener {
            onWxMoment()
        }
    }

    override fun initData() {
        val originUA: String = webView.getSettings().getUserAgentString()
        webView.getSettings().setUserAgentString("${originUA}platform:android:dyk_cms")
        // Casting a missing extra to this non-null type throws, so callers must pass the item
        // under this key.
        bean = intent.getParcelableExtra<Parcelable>("weapon_message_info") as WeaponMessageInfo
        setTitle(bean.contentTitle)
        val url = bean.contentHtmlUrl
        loadUrl(url)
        // The label names the action: removal when the item is already collected, collecting
        // otherwise.
        endTvView.text = if (bean.collectStatus == "已收藏") "取消收藏" else "收藏"
        getIntegralTask()
    }

    private fun startDownTimer(sec:Int,integralCount:Int){
        tvDownTime.text = sec.toString()
        integralTaskLv.visibility = View.VISIBLE
        tvIntegralCount.text = "+$integralCount"
        // Converts seconds to milliseconds with one-second ticks, e.g. 60 gives 60000 ms.
        downTimer = CountDownTimerUtils(sec * 1000L,1000)
        downTimer?.setCurrentListener { millisUntilFinished, isFinish ->
            tvDownTime.text = (millisUntilFinished/1000).toString()
            if(isFinish){
                integralTaskLv.visibility = View.GONE
                getIntegral(integralCount)
            }
        }
        downTimer?.start()
    }

    private fun getIntegralTask() {
        HttpUtils.getInstance().postOneParam(mActivity, "api/Information/CheckArsenalPoints", "ContentId", bean.contentId.toString(), object : MyStringCallBack<ReadIntegral>(mActivity, false) {
            override fun onSuccess(result: ReadIntegral?) {
                // Only a result flagged Getable starts the countdown; ReadTimeLong is used as
                // seconds and PointsNum as the reward.
                if(result != null && result.Getable){
                    startDownTimer(result.ReadTimeLong,result.PointsNum)
                }
            }
        })
    }

    private fun getIntegral(integralCount:Int) {
        HttpUtils.getInstance().postOneParam(mActivity, "api/Information/Arsenal/Read60Second", "ContentId", bean.contentId.toString(), object : MyStringCallBack<Any>(mActivity, false) {
            override fun onSuccess(result: Any?) {
                // The toast reports the count taken from the earlier check, not anything from this
                // answer.
                ZToast.create().showNormal("已获取${integralCount}积分")
            }
        })
    }

    //分享给微信好友
    private fun onWxFriend() {
        UmengUtils.onEvent(this, "WeaponLibrary_Share")
        val logo = BitmapFactory.decodeResource(resources, R.mipmap.naveco_logo_rel)
        val title = bean.contentTitle
        val url = bean.contentHtmlUrl
        ShareSDKUtils.wxFriend(title, url, logo, bean.contentId)
    }

    //分享到微信朋友圈
    private fun onWxMoment() {
        UmengUtils.onEvent(this, "WeaponLibrary_Share")
        val logo = BitmapFactory.decodeResource(resources, R.mipmap.naveco_logo_rel)
        val title = bean.contentTitle
        val url = bean.contentHtmlUrl
        ShareSDKUtils.wxMoment(title, url, logo, bean.contentId)
    }

    private fun loadUrl(urlString: String) {
        var url = urlString
        try {
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                url = "http://$url"
            }
            webView.loadUrl(url)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun requestCollect(bean:WeaponMessageInfo) {
        val map = HashMap<String, Any>()
        map["ArsenalContentId"] = bean.contentId
        // Based on the status before the click: 0 asks the server to remove the collection and 1
        // to add it.
        map["IsCollect"] = if (bean.collectStatus == "已收藏") 0 else 1
        map["UserId"] = UserHelper.getUserId()
        HttpUtils.getInstance().postMap(mActivity, "api/Information/CollectEdit", map, object : MyStringCallBack<Any>(mActivity) {
            override fun onSuccess(result: Any?) {
                dealCollect = true
                // The local status flips only after the server succeeds, so the next click sends
                // the opposite IsCollect.
                if (bean.collectStatus == "已收藏") {
                    bean.collectStatus = "未收藏"
                    endTvView.text = "收藏"
                } else {
                    bean.collectStatus = "已收藏"
                    endTvView.text = "取消收藏"
                }
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through the WebView's history first and leaves the activity only when
            // there is none.
            if (webView != null && webView.canGoBack()) {
                webView.goBack()
                return true
            }
            super.onKeyDown(keyCode, event)
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a running countdown, if one was started, as the screen is torn down.
        downTimer?.cancel()
        if(dealCollect){
            LiveEventBus.get<Boolean>("update_weapon_list", Boolean::class.java).post(true)
        }
        webView?.destroy()
    }

}
