/*
 * Takes a phone number, either typed or filled in from a voice window, and checks it with the
 * server before a customer is built. The Next button is enabled only at exactly 11 characters.
 * onNext validates typed input, clears earlier results and calls requestCheckPhone. A null answer
 * means the number is free: the build-customer screen opens and this screen finishes. An answer
 * owned by the current user shows that customer's card, and any other answer shows the "already
 * exists" layout. mBean carries the voice-recognised customer from the voice listener to the check
 * callback.
 */
package com.android.naveco.ui.customer

import android.Manifest
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.BuildCustomerNormal
import com.android.naveco.bean.CustomerCheckPhotoInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.sign.UserHelper
import com.android.naveco.ui.widet.voice.BuildVoiceWindow
import com.android.naveco.utils.CustomerUtils
import com.android.zjctools.permission.ZPermission
import com.android.zjctools.permission.ZPermissionBean
import com.android.zjctools.toorbar.StatusBarUtil
import com.android.zjctools.utils.ZToast
import kotlinx.android.synthetic.main.activity_prepare_build_customer.*

class CustomerPrepareBuildActivity : AppActivity() {

    override fun layoutId(): Int = R.layout.activity_prepare_build_customer

    private var voiceWindow: BuildVoiceWindow? = null
    private var mBean = BuildCustomerNormal()

    override fun initUI() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorSecondLight))
        StatusBarUtil.setRootViewFitsSystemWindows(this, true)
        initEditPhone()
        ibtnVoice.setOnClickListener { onOpenVoicePermission(it) }
        btnNext.isEnabled = false
        // isNext true makes onNext validate the typed text.
        btnNext.setOnClickListener { v -> onNext(etPhone.text.toString(), true) }
        textview.visibility = View.GONE
    }

    override fun initData() {}


    private fun initEditPhone() {
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Editing the number also hides the "already exists" notice left over from the
                // previous check.
                btnNext.isEnabled = s.isNotEmpty() && s.length == 11
                layoutHasExistCustomer.visibility = View.GONE
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

    }

    // The voice path passes isNext false, which skips the empty and length checks. The checks read
    // etPhone itself, not the phone argument. An empty field shows the field's hint as a toast.
    private fun onNext(phone: String, isNext: Boolean) {
        textview.visibility = View.GONE
        if (isNext) {
            if (etPhone.text == null || etPhone.text.isEmpty()) {
                ZToast.create().showNormal(etPhone.hint.toString())
                return
            }
            if (etPhone.text.toString().length < 11) {
                ZToast.create().showNormal("请输入有效的手机号")
                return
            }
        }
        ll_customerInfo.removeAllViews()
        layoutHasExistCustomer.visibility = View.GONE

        //检查手机号是否存在
        requestCheckPhone(phone)
    }

    /**
     * 打开录音
     */
    private fun onOpenVoicePermission(v: View) {
        val bean = ZPermissionBean(Manifest.permission.RECORD_AUDIO, "录音", "请允许我们使录音权限")
        // If permission is granted, the keyboard is hidden and the voice window is shown anchored
        // to v. A refusal does nothing.
        ZPermission.getInstance(mActivity)
                .setPermission(bean)
                .requestPermission(object : ZPermission.PCallback {
                    override fun onComplete() {
                        //如果有输入法打开，先关闭
                        val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        im.hideSoftInputFromWindow(etPhone.windowToken, 0)

                        // The window is built on the first grant and reused after that.
                        if (voiceWindow == null) {
                            initVoicePopupWindow()
                        }
                        voiceWindow?.show(v)
                    }

                    override fun onReject() {}
                })
    }

    private fun initVoicePopupWindow() {
        voiceWindow = BuildVoiceWindow(this)
        // When the window closes, the status bar's dark theme is set back to false.
        voiceWindow?.setOnDismissListener { StatusBarUtil.setStatusBarDarkTheme(this@CustomerPrepareBuildActivity, false) }
        voiceWindow?.setListener(object : BuildVoiceWindow.BuildVoiceListener {
            override fun onCheckPhone(phone: String?) {

            }

            override fun onBuild(bean: BuildCustomerNormal) {
                // Stored so that requestCheckPhone can match the checked number against the voice
                // result.
                mBean = bean
                onNext(bean.phone, false)
            }

        })
    }

    private fun requestCheckPhone(phone: String) {
        layoutHasExistCustomer.visibility = View.GONE
        HttpUtils.getInstance().postOneParam(mActivity, "api/customer/check/customer/phone", "Phone",
                phone, object : MyStringCallBack<CustomerCheckPhotoInfo>(mActivity) {
            override fun onSuccess(result: CustomerCheckPhotoInfo?) {
                if (result == null) {
                    // A checked number that is mBean's came from voice, so mBean supplies phone, name
                    // and gender. A typed number is used alone.
                    if (phone == mBean.phone) {
                        Router.goBuildCustomer(mActivity, mBean.phone, mBean.customerName, mBean.gender, false)
                    } else {
                        Router.goBuildCustomer(mActivity, phone, "", CustomerUtils.FEMALE, false)
                    }
                    finish()
                } else {
                    // A null UserId, or one that belongs to another user, falls through to the
                    // "already exists" layout.
                    if (result.UserId != null && result.UserId == UserHelper.getUserId()) {
                        ll_customerInfo.removeAllViews()
                        ll_customerInfo.addView(CustomerUtils.getCustomerView(mActivity, ll_customerInfo, result.Customer, true))
                    } else {
                        layoutHasExistCustomer.visibility = View.VISIBLE
                    }
                }
            }
        })
    }
}
