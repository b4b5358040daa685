/*
 * Wraps three account requests: a throttled sign-in post, a sign-in status check that decides
 * whether the sign-in prompt and icon are shown, and a user-info fetch that caches the result
 * before handing it on.
 */
package com.android.naveco.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.android.naveco.bean.UserMsgInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.ui.sign.UserHelper

object SignInUtils {

    /**
     * Holds a millisecond timestamp. It starts at 0, so the first call always passes the check.
     */
    var lastSignTime:Long = 0

    fun signIn(context: Context, isShowDialog: Boolean, method: () -> Unit) {
        // Ignore repeated sign-in requests within one second
        if (System.currentTimeMillis() - lastSignTime < 1000){
            return
        }else{
            // The timestamp is set before the request is sent, so a request that fails still
            // blocks retries for one second.
            lastSignTime = System.currentTimeMillis()
        }
        HttpUtils.getInstance().postNoneParam(
            context,
            "api/SigninLog/add",
            object : MyStringCallBack<Any>(context, isShowDialog) {
                override fun onSuccess(result: Any?) {
                    // method runs only when the request succeeds.
                    method()
                }

            })
    }

    fun isHadSignIn(activity: Activity?, ivSign: ImageView?, signCheckResult: SignCheckResult?) {
        HttpUtils.getInstance().postNoneParam(
            activity,
            "api/SigninLog/check",
            object : MyStringCallBack<Any>(activity, false) {
                override fun onSuccess(result: Any?) {
                    // A null result calls neither signCheckResult nor changes the icon.
                    if (result == null) {
                        return
                    }
                    // Compares the result's string form. "2" asks for the prompt, and any other
                    // value hides the icon.
                    if (result.toString() == "2") {
                        signCheckResult?.isNeedShow(true)
                    } else {
                        signCheckResult?.isNeedShow(false)
                        ivSign?.visibility = View.GONE
                    }
                }

            })
    }


    fun loadUserMsg(context: Context, method: (UserMsgInfo) -> Unit) {
        HttpUtils.getInstance().getNoneParam(
            context,
            "api/Account/UserInfo/Get",
            object : MyStringCallBack<UserMsgInfo>(context) {
                override fun onSuccess(result: UserMsgInfo?) {
                    result?.let {
                        // The info is stored before method runs, so method can read it back
                        // through UserHelper.
                        UserHelper.saveUserMsg(it)
                        method(it)
                    }

                }

            })
    }

    interface SignCheckResult {
        fun isNeedShow(isShowSign: Boolean)
    }
}
