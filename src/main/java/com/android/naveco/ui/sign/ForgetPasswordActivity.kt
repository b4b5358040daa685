/*
 * Lets a user reset a forgotten password by phone number. The code button posts the entered phone
 * number to the send-code endpoint; on success it disables itself and starts TimeHandler, which
 * counts down once per second and then re-enables it. The next button checks that the code and new
 * password are filled in, then posts the password, code and phone number to the reset endpoint.
 * The screen closes only once the server accepts the reset.
 */
package com.android.naveco.ui.sign

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.zjctools.utils.ZToast

class ForgetPasswordActivity : AppActivity() {
    override fun layoutId(): Int = R.layout.activity_forget_password

    override fun initUI() {

        findViewById<Button>(R.id.btnGetCode).setOnClickListener {
            requestCode()
        }
        findViewById<Button>(R.id.btnNext).setOnClickListener {
            requestReset()
        }
        centerTitleView.text = "忘记密码"
        setHeaderBackColor(resources.getColor(R.color.white))
    }

    override fun initData() {

    }

    private fun requestReset() {
        if (findViewById<EditText>(R.id.etCode).text.isNullOrEmpty()) {
            ZToast.create().showNormal("请输入验证码")
            return
        }
        if (findViewById<EditText>(R.id.etPassword).text.isNullOrEmpty()) {
            ZToast.create().showNormal("请输入新密码")
            return
        }
        val params = HashMap<String, String?>()
        params["Password"] = findViewById<EditText>(R.id.etPassword).text.toString()
        params["VerifyCode"] = findViewById<EditText>(R.id.etCode).text.toString()
        params["PhoneNumber"] = findViewById<EditText>(R.id.etPhone).text.toString()

        // finish() is called only from onSuccess, so the screen stays open with its fields unless
        // the server accepts the reset.
        HttpUtils.getInstance().postMap(mActivity, "api/Account/Password/Reset", params,
            object : MyStringCallBack<Any>(mActivity) {
                override fun onSuccess(bean: Any?) {
                    ZToast.create().showNormal("重置密码成功，请重新登录")
                    finish()
                }
            })
    }

    private fun requestCode() {
        if (findViewById<EditText>(R.id.etPhone).text.isNullOrEmpty()) {
            ZToast.create().showNormal("请输入电话号码")
            return
        }
        HttpUtils.getInstance().postOneParam(mActivity, "api/Account/ResetPassword/SendCode",
            "PhoneNumber", findViewById<EditText>(R.id.etPhone).text.toString(),
            object : MyStringCallBack<Any>(mActivity) {
                override fun onSuccess(bean: Any?) {
                    ZToast.create().showNormal("验证码已发送")
                    // Making the button unclickable blocks another send-code request until
                    // TimeHandler makes it clickable again at the end of the countdown.
                    findViewById<Button>(R.id.btnGetCode).isClickable = false
                    val t = TimeHandler()
                    val msg = Message.obtain()
                    msg.what = 1
                    // arg1 holds the seconds left. The first message is handled at once and
                    // decrements 60 to 59, so the button shows 59S straight away. It becomes
                    // clickable again about 59 seconds later, when the message carrying 1 drops to
                    // 0.
                    msg.arg1 = 60
                    t.sendMessage(msg)
                }
            })
    }


    // Counts the code button down once per second, then re-enables it
    @SuppressLint("HandlerLeak")
    inner class TimeHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                msg.arg1--
                findViewById<Button>(R.id.btnGetCode).text = "${msg.arg1}S"
                if (msg.arg1 <= 0) {
                    findViewById<Button>(R.id.btnGetCode).isClickable = true
                    findViewById<Button>(R.id.btnGetCode).text = "获取验证码"
                    // Clears every queued message with what 1, so no tick remains pending once the
                    // button is restored.
                    removeMessages(1)
                } else {
                    // A fresh Message is obtained instead of resending msg, because the Looper
                    // recycles msg once handleMessage returns.
                    val msg2 = Message.obtain()
                    msg2.what = 1
                    msg2.arg1 = msg.arg1
                    sendMessageDelayed(msg2, 1000)
                }

            }
            // The observer removes queued ticks when the activity is destroyed, so no delayed
            // message reaches its views afterwards.
            lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    removeMessages(1)
                }
            })
        }

    }
}
