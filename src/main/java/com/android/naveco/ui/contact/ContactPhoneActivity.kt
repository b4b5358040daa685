/*
 * Lets the user edit a phone number passed in the "phone" extra and hands it back to the caller.
 * initData pre-fills the field, leaving it empty when the extra is absent. Tapping the header's
 * end text runs onSave, which validates the input and then returns the same launching intent
 * carrying the edited value with RESULT_OK.
 */
package com.android.naveco.ui.contact

import android.text.Editable
import android.view.View

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZStr
import com.android.zjctools.utils.ZToast
import kotlinx.android.synthetic.main.activity_connect_phone.*

class ContactPhoneActivity : AppActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_connect_phone
    }

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = ZStr.byRes(R.string.contact_type)
        endTvView.visibility = View.VISIBLE

        endTvView.setOnClickListener {
            onSave()
        }
    }

    override fun initData() {
        val phone = intent.getStringExtra("phone")

        etPhone.setText(Editable.Factory.getInstance().newEditable(phone?:""))
    }

    private fun onSave() {
        if (etPhone.text.isNullOrEmpty()) {
            ZToast.create().showNormal(etPhone.hint.toString())
            return
        }

        // Only the length is checked: "12345678901" (11 chars) passes and "1234567890" (10) is
        // rejected. The characters themselves are not checked for digits.
        if (etPhone.text.toString().length < 11) {
            ZToast.create().showNormal("请输入有效的手机号码")
            return
        }

        setResult(RESULT_OK, intent.putExtra("phone", etPhone.text.toString()))
        finish()
    }
}
