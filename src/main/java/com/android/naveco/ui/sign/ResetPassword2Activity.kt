/*
 * Sets a new password for a user who knows the current one. The header's end button runs onSave,
 * which checks that both fields are filled and equal, are 8 to 16 characters long, and contain a
 * letter and a digit. Only then does requestChange post the stored phone number, the new password
 * and the old password passed in the intent. On success the screen either sends the user back to
 * login or keeps the session, depending on the need_login extra, and then closes.
 */
package com.android.naveco.ui.sign

import android.os.Bundle
import android.view.View
import com.android.naveco.R
import com.android.naveco.app.MyApp
import com.android.naveco.base.AppActivity
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.widet.PasswordEditText
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZStr
import com.android.zjctools.utils.ZToast
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.regex.Pattern

class ResetPassword2Activity : AppActivity() {
    override fun layoutId(): Int = R.layout.activity_reset_password2

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = ZStr.byRes(R.string.reset_pwd)
        endTvView.visibility = View.VISIBLE
        endTvView.setOnClickListener {
            onSave()
        }

    }

    override fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {

    }

    private fun onSave() {
        if (findViewById<PasswordEditText>(R.id.etPassword).text.isNullOrEmpty()) {
            ZToast.create().showNormal("请输入新密码")
            return
        }
        if (findViewById<PasswordEditText>(R.id.etPassword2).text.isNullOrEmpty()) {
            ZToast.create().showNormal("请再次输入密码")
            return
        }
        if (findViewById<PasswordEditText>(R.id.etPassword).text.toString() !=
            findViewById<PasswordEditText>(R.id.etPassword2).text.toString()
        ) {
            ZToast.create().showNormal("两次输入不相同")
            return
        }

        val pwd = findViewById<PasswordEditText>(R.id.etPassword).text.toString()
        // The length here is limited to 8–16 even though the pattern below allows up to 20, so the
        // tighter bound wins. For example, a 17-character password with letters and digits is
        // rejected by this check.
        if (pwd.length < 8 || pwd.length > 16) {
            ZToast.create().showNormal("请输入包含字母和数字的8-16位密码")
            return
        }

        // The two lookaheads require at least one digit and one ASCII letter anywhere in the
        // string. For example, "abcd1234" matches, while "abcdefgh" and "12345678" do not.
        val p: Pattern = Pattern.compile("^(?=.*[0-9])(?=.*[a-zA-Z])(.{8,20})$");
        val m = p.matcher(pwd);

        if (!m.matches()) {
            ZToast.create().showNormal("请输入包含字母和数字的8-16位密码")
            return
        }

        requestChange()

    }

    private fun requestChange() {
        val params = HashMap<String, String>()
        // The phone number comes from local storage rather than from a field, so the change
        // targets the account whose phone UserHelper last saved.
        params["PhoneNumber"] = UserHelper.loadPhone()
        params["Password"] = findViewById<PasswordEditText>(R.id.etPassword).text.toString()
        // The caller must put the old password in the pwd_old extra; without it the !! throws
        // before any request is sent.
        val old = intent.getStringExtra("pwd_old")!!
        params["OriPassword"] = old

        HttpUtils.getInstance().postMap(mActivity, "api/Account/Password/Change", params,
            object : MyStringCallBack<Any>(mActivity, true) {
                override fun onSuccess(bean: Any?) {
                    ZToast.create().showNormal("密码重置成功")
                    // With "need_login", the first-login screen is told to close, the header is
                    // cleared with empty values and the login screen opens. Otherwise the user
                    // stays logged in and the new password is stored locally so later local
                    // checks match it.
                    if (intent.getBooleanExtra("need_login", false)) {
                        LiveEventBus
                            .get("first_login_close", Boolean::class.java)
                            .post(true);

                        MyApp.setHttpHead("", "")
                        Router.goLogin(mActivity)
                    } else {
                        UserHelper.savePassword(
                            findViewById<PasswordEditText>(R.id.etPassword).text.toString()
                        )
                    }
                    // finish runs after either branch, so this screen never stays in the back
                    // stack after a successful change.
                    finish()
                }
            })
    }

}
