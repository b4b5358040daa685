/*
 * Edits a contact name and returns it to the caller under "contact_name" with RESULT_OK. The
 * "type" and the existing name are read from the intent. For type 2, that name is shown with a
 * copy button that fills the input field with it. A character counter follows each edit, and the
 * header's end text view saves the result.
 */
package com.android.naveco.ui.customer

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZStr
import com.android.zjctools.utils.ZToast

import kotlinx.android.synthetic.main.activity_input_contact_name.*

class InputContactNameActivity(): AppActivity() {
    // Defaults to 2 when the intent has no "type" extra.
    private var customerType: Int = 2
    private var customerName: String = ""
    override fun layoutId(): Int {
        return R.layout.activity_input_contact_name
    }

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        getCenterTitleView().text = ZStr.byRes(R.string.contact_name)
        customerType=intent.getIntExtra("type",2)
        // The caller must pass a "contact_name" extra; the !! throws if it is absent.
        customerName=intent.getStringExtra("contact_name")!!
        if(customerName.isNotEmpty()){
            tvCustomerName.text=customerName
        }
        // the customer name and copy button are only offered for type 2
        if(customerType!=2){
            tvCustomerName.visibility=View.GONE
            btnCopy.visibility=View.GONE
        }
        getEndTvView().visibility = View.VISIBLE
    }

    override fun initData() {
        getEndTvView().setOnClickListener { onSave() }
        btnCopy.setOnClickListener { onCopy() }
        etContactName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // Shows the current length against 50, for example "12 / 50"; this code only
                // displays the limit and does not enforce it.
                tvCharCount.text="${s.length} / 50"
            }

        })
    }

    private fun onCopy(){
        // Only names of 1 to 20 characters are copied, so a 21-character name leaves the field
        // unchanged.
        if(customerName.isNotEmpty() && customerName.length<=20 ){
            etContactName.text=Editable.Factory.getInstance().newEditable(customerName)
        }
    }
    private fun onSave(){
        // An empty field shows a toast and keeps the screen open.
        if(etContactName.text.isNullOrEmpty()){
            ZToast.create().showNormal("请输入联系人姓名")
        }else{
            // The edited text replaces the incoming name in the same intent that is sent back.
            setResult(
                Activity.RESULT_OK, intent.putExtra(
                    "contact_name",
                    etContactName.text.toString()
                )
            )
            finish()
        }
    }

}
