/*
 * Shows a full-screen popup with a customer's name and phone and SMS buttons. Each button opens a
 * confirmation dialog through ZDialogUtils and then dismisses the popup. Confirming a call asks
 * for CALL_PHONE and dials through CommunicationUtils. Confirming an SMS wraps the customer in an
 * SMSReceiveBean and routes to the send-message screen.
 */
package com.android.naveco.ui.widet

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.android.naveco.R
import com.android.naveco.app.MyApp
import com.android.naveco.bean.CustomerInfo
import com.android.naveco.bean.SMSReceiveBean
import com.android.naveco.router.Router
import com.android.naveco.utils.CommunicationUtils
import com.android.zjctools.permission.ZPermission
import com.android.zjctools.permission.ZPermissionBean
import com.android.zjctools.utils.ZDialogUtils

/**
 * Description:电话短信弹窗
 */
@SuppressLint("InflateParams")
class PhoneSmsDialog {
    companion object {
        @JvmStatic
        @SuppressLint("SetTextI18n")
        fun showPhoneSmsDialog(v: View, act: Activity, bean: CustomerInfo) {
            // The layout is inflated with no parent, so its size comes from the MATCH_PARENT
            // values passed to PopupWindow below.
            val view = LayoutInflater.from(MyApp.context).inflate(R.layout.pw_phone_sms, null, false)
            // The last argument makes the popup focusable, so it takes key and touch input while
            // shown.
            val pw = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
            pw.isTouchable = true
            // A transparent ColorDrawable is set as the background, which lets outside touches
            // dismiss the popup.
            pw.setBackgroundDrawable(ColorDrawable(0))
            pw.isOutsideTouchable = true
            pw.showAtLocation(v, Gravity.BOTTOM, 0, 0)
            view.findViewById<TextView>(R.id.tvName).text = bean.CustomerName
            // viewMask fills the area around the buttons, so tapping it closes the popup without
            // any action.
            view.findViewById<FrameLayout>(R.id.viewMask)
                    .setOnClickListener {
                        pw.dismiss()
                    }
            view.findViewById<Button>(R.id.btnPhone)
                    .setOnClickListener {
                        // The dialog is built on act, not on the popup, so dismissing the popup
                        // afterwards does not close it.
                        showPhoneDialog(act, bean)
                        pw.dismiss()
                    }
            view.findViewById<Button>(R.id.btnSms)
                    .setOnClickListener {
                        showSmsDialog(act, bean)
                        pw.dismiss()
                    }
        }

        /**
         * 显示短信对话框
         */
        @JvmStatic
        fun showSmsDialog(act: Activity, bean: CustomerInfo) {
            val msg = "客户：${bean.CustomerName}\n电话：${bean.PhoneNumber}"
            ZDialogUtils.showSelectDialog(act, "发送短信", msg, View.OnClickListener {
                callSms(act, bean)
            })
        }

        /**
         * 显示电话对话框
         */
        @JvmStatic
        fun showPhoneDialog(act: Activity, bean: CustomerInfo) {
            val msg = "联系客户${bean.CustomerName}\n\n${bean.PhoneNumber}"
            ZDialogUtils.showSelectDialog(act, "拨打电话", msg, View.OnClickListener {
                // act must be a FragmentActivity, or this cast throws when the user confirms.
                callPhone(act as FragmentActivity, bean.PhoneNumber)
            })
        }

        /**
         * 拨打电话
         */
        fun callPhone(act: FragmentActivity, phone: String?) {
            // A null or empty number returns before any permission request.
            if (phone == null || phone.isEmpty()) {
                return
            }
            val permissionBean = ZPermissionBean(Manifest.permission.CALL_PHONE, "电话", "请允许我们使用电话权限")
            ZPermission.getInstance(act)
                    .setPermission(permissionBean)
                    .requestPermission(object : ZPermission.PCallback {
                        // The number is dialled only after the permission is granted. A rejection
                        // does nothing.
                        override fun onComplete() {
                            CommunicationUtils.call(act, phone)
                        }

                        override fun onReject() {

                        }
                    })
        }

        /**
         * 发送短信
         */
        private fun callSms(act: Activity?, bean: CustomerInfo?) {
            // With a null bean or a null act, no screen is opened.
            if (bean == null) {
                return
            }
            val info = SMSReceiveBean(bean.CustomerId, bean.CustomerName, bean.LinkmanGender, bean.PhoneNumber)
            if (act != null) {
                Router.goSendNormalMsg(act, info)
            }
        }
    }
}
