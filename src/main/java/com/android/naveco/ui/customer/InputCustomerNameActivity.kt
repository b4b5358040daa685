/*
 * Lets the user type one value, such as a name or a car count, and returns it to the caller.
 * initUI reads the launching intent's extras to set the title, hint, input kind and character
 * limit, fills the field with the passed content and starts a live counter. The header's end
 * button runs onSave, which checks the text against rules tied to the same extras and, on success,
 * returns it under "content" with RESULT_OK.
 */
package com.android.naveco.ui.customer

import android.app.Activity
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.utils.TextEditUtils
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZStr
import com.android.zjctools.utils.ZToast
import kotlinx.android.synthetic.main.activity_input_customer_name.*

class InputCustomerNameActivity : AppActivity() {
        // Mode key from the "input_type" extra; it is empty when the extra is absent, which skips
        // every mode branch and every mode-specific save check.
        private var inputType = ""
        // Limit used by both the input filter and the counter; it starts at 50 and only the
        // person-name mode (5) and the car-count mode (8) lower it, each before calling the
        // filter.
        private var CHAR_MAX = 50

        override fun layoutId(): Int {
            return R.layout.activity_input_customer_name
        }

        override fun initUI() {
            endTvView.visibility = View.VISIBLE
            endTvView.setOnClickListener { onSave() }

            setHeaderBackColor(ZColor.byRes(R.color.white))
            inputType = intent.getStringExtra("input_type") ?: ""
            val content = intent.getStringExtra("content")

            centerTitleView.text = ZStr.byRes(R.string.customer_name)
            // A non-empty "title" extra wins over every input_type mode; it keeps the 50-character
            // limit and builds the hint from the title.
            if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
                centerTitleView.text = intent.getStringExtra("title")
                etCustomerName.hint = "请输入" + intent.getStringExtra("title")
                TextEditUtils.maxInputFilter(etCustomerName, CHAR_MAX)
            } else if (!TextUtils.isEmpty(inputType) && inputType == "input_person_name") {
                CHAR_MAX = 5
                centerTitleView.text = ZStr.byRes(R.string.customer_name)

                TextEditUtils.maxInputFilter(etCustomerName, CHAR_MAX)
                etCustomerName.hint = "不超过5位"
            } else if (!TextUtils.isEmpty(inputType) && inputType == "input_company_name") {
                centerTitleView.text = "单位全称"
                etCustomerName.hint = "不低于5位"
                TextEditUtils.maxInputFilter(etCustomerName, CHAR_MAX)
            } else if (!TextUtils.isEmpty(inputType) && inputType == "input_terminal_name") {
                centerTitleView.text = "终端客户名称"
                etCustomerName.hint = "请输入终端客户名称"
                TextEditUtils.maxInputFilter(etCustomerName, CHAR_MAX)
            } else if (!TextUtils.isEmpty(inputType) && inputType == "input_modified_name") {
                centerTitleView.text = "改装企业名称"
                etCustomerName.hint = "请输入改装企业名称"
                TextEditUtils.maxInputFilter(etCustomerName, CHAR_MAX)
            } else if (!TextUtils.isEmpty(inputType) && inputType == "input_middleman_name") {
                centerTitleView.text = "中间商名称"
                etCustomerName.hint = "请输入中间商名称"
                TextEditUtils.maxInputFilter(etCustomerName, CHAR_MAX)
            } else if (!TextUtils.isEmpty(inputType) && inputType == "input_buy_car_count") {
                // A digits-only keyboard with an 8-character cap keeps any parsed value at or
                // below 99999999, well inside Int range for the toInt in onSave.
                centerTitleView.text = "购车数量"
                CHAR_MAX = 8
                etCustomerName.inputType = InputType.TYPE_CLASS_NUMBER
                etCustomerName.hint = "请输入购车数量(不超过8位)"
                TextEditUtils.maxInputFilter(etCustomerName, CHAR_MAX)
            } else {
                TextEditUtils.maxInputFilter(etCustomerName, CHAR_MAX)
            }

            // The "content" extra must be present, since its length is read with !! for the first
            // counter value; for example, "abc" in person-name mode shows "3 / 5".
            etCustomerName.setText(content)
            tvCharCount.text = content!!.length.toString() + " / " + CHAR_MAX
            initEditInput()
        }

        override fun initData() {

        }

        // The watcher reads CHAR_MAX on each change, so the counter shows whatever limit initUI
        // settled on.
        private fun initEditInput() {
            etCustomerName.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    //更新字数显示
                    tvCharCount.text = s.length.toString() + " / " + CHAR_MAX
                }

                override fun afterTextChanged(s: Editable?) {

                }

            })
        }

        // Runs the checks in order and stops at the first failure with a toast; only when all of
        // them pass does it write the text into the launching intent and finish.
        private fun onSave() {

            if (etCustomerName.text.isNullOrEmpty() && !TextUtils.isEmpty(
                    intent.getStringExtra(
                        "title"
                    )
                )
            ) {
                ZToast.create().showNormal("请输入" + intent.getStringExtra("title"))
                return
            }

            // Passes for every mode except company name; in that mode the trimmed text needs at
            // least 5 characters, so "ABCD" (4) fails and shows the length toast.
            if (TextUtils.isEmpty(inputType) || inputType != "input_company_name" ||
                etCustomerName.text.toString().trim()
                    .isNotEmpty() && etCustomerName.text.toString().trim().length >= 5
            ) {

            } else {
                ZToast.create().showNormal("单位全称不得少于5位")
                return
            }

            if ((inputType == "input_buy_car_count")) {
                if (etCustomerName.text.isNullOrEmpty()) {
                    ZToast.create().showNormal("请输入购车数量")
                    return
                } else if (etCustomerName.text.toString().trim().toInt() == 0) {
                    ZToast.create().showNormal("请输入购车数量")
                    return
                }
            }


            // Catches empty text in the modes not checked above; whitespace-only text is not
            // trimmed here and passes.
            if (etCustomerName.text.isNullOrEmpty()) {
                ZToast.create().showNormal("请输入内容")
                return
            }

            setResult(Activity.RESULT_OK, intent.putExtra("content", etCustomerName.text.toString()))
            finish()
        }
    }
