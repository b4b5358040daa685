/*
 * Asks for the current password and, if it equals the one UserHelper stored locally, opens the
 * second reset step with need_login false and the entered password as the old one. It also links
 * to the forgot-password screen.
 */
package com.android.naveco.ui.sign

import android.view.View
import android.widget.TextView
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.router.Router
import com.android.naveco.ui.widet.PasswordEditText
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZStr
import com.android.zjctools.utils.ZToast

class ResetPasswordActivity : AppActivity() {
    override fun layoutId(): Int = R.layout.activity_reset_password

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = ZStr.byRes(R.string.reset_pwd)
        endTvView.visibility = View.VISIBLE
        endTvView.text = "下一步"
    }

    override fun initData() {
        endTvView.setOnClickListener {
            onNext()
        }
        findViewById<TextView>(R.id.tvForgetPassword).setOnClickListener {
            Router.goForgetPwd(mActivity)
        }
    }

    private fun onNext() {
        if (findViewById<PasswordEditText>(R.id.etPassword).text.isNullOrEmpty()) {
            ZToast.create().showNormal("请输入现有密码")
            return
        }
        // This comparison is local only; the server checks the old password later, when the second
        // step posts it as OriPassword.
        if (findViewById<PasswordEditText>(R.id.etPassword).text.toString() !=
            UserHelper.loadPassword()) {
            ZToast.create().showNormal("密码输入错误！")
            return
        }
        Router.goResetPwd2(mActivity, false, findViewById<PasswordEditText>(R.id.etPassword).text.toString())
        // Closing here means that leaving the second step does not bring the user back to this
        // screen.
        finish()
    }


}
