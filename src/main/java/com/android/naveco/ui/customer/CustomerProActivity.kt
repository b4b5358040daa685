/*
 * Lets the user pick a customer industry from a three-column grid of ChannelBean entries and, when
 * the chosen name starts with "其他", also asks for a free-text description. initData reads the
 * preselected bean and any earlier description from the intent, fills channelBeans from
 * BaseDataHelper, then builds the grid and shows or hides the description panel. Grid clicks go
 * through setChannelBean, which updates customerPro and isOther, while the text watcher keeps
 * contentOther in step with the edit field. The end button checks the description and returns the
 * bean and text through the same intent with RESULT_OK.
 */
package com.android.naveco.ui.customer

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import com.android.naveco.R
import com.android.naveco.app.BaseDataHelper
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.ChannelBean
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.utils.Z5497Workaround
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZToast
import kotlinx.android.synthetic.main.activity_customer_pro.*
import me.drakeet.multitype.MultiTypeAdapter

class CustomerProActivity: AppActivity() {
    var customerPro:ChannelBean? = null
    var contentOther = ""//其他行业描述
    /**
     * True while the selected item's name starts with "其他". It decides whether lvOther is shown
     * and whether the end button checks the description.
     */
    var isOther = false
    var channelBeans = arrayListOf<ChannelBean>()

    override fun layoutId(): Int {
        return R.layout.activity_customer_pro
    }

    override fun initUI() {
        centerTitleView.text = "客户行业"
        setHeaderBackColor(ZColor.byRes(R.color.white))
        Z5497Workaround.assistActivity(mActivity)
    }
    override fun initData() {
        if (intent.getParcelableExtra<ChannelBean?>("customer_pro") != null) {
            customerPro = intent.getParcelableExtra("customer_pro")
            // The "other" flag is worked out from the incoming item only. Without a preselected
            // bean it stays false until the user taps a grid item.
            if (customerPro?.name != null && customerPro!!.name.startsWith("其他")) {
                isOther = true
            }
        }
         if (BaseDataHelper.getAllCustomerProfession() != null) {
             BaseDataHelper.getAllCustomerProfession()?.let {
                 channelBeans.addAll(it)
             }
         }


        // A description passed in is kept only when the preselected item is an "other" entry.
        // Otherwise the edit field starts empty.
        if (!isOther) {
            contentOther = ""
        } else {
            contentOther = intent.getStringExtra("content") ?: ""
        }

        endTvView.visibility = View.VISIBLE
        initRvCustomerPro()
        setOtherView()
    }

    override fun initListener() {
        super.initListener()
        findViewById<EditText>(R.id.evOther).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                contentOther = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        endTvView.setOnClickListener {
            // Example: "  " trims to empty and stops at this check, while "a" passes it and stops
            // at the next one because its length 1 is below 2.
            if(isOther && contentOther.trim() == ""){
                ZToast.create().showNormal("请填写其他行业")
                return@setOnClickListener
            }
            if (isOther && contentOther.length < 2) {
                ZToast.create().showNormal("其他行业描述至少2个字")
                return@setOnClickListener
            }
            // The activity's own launch intent is reused as the result, so any extras it arrived
            // with go back to the caller as well.
            intent.putExtra("customer_pro", customerPro)
            intent.putExtra("content", contentOther)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun setOtherView(){
        if(isOther){
            lvOther.visibility = View.VISIBLE
        }else{
            lvOther.visibility = View.GONE
        }
        if(TextUtils.isEmpty(contentOther)){
            evOther.setText("")
        }else{
            evOther.setText(contentOther)
        }

    }

    private fun initRvCustomerPro() {
        // With no cached professions the grid gets no layout manager or adapter, so nothing can be
        // picked and customerPro stays as passed in.
        if (channelBeans.size == 0) {
            return
        }
        rvCustomerPro.layoutManager = GridLayoutManager(
            mActivity,
            3
        )
        // The binder is given the starting selection here, and each click hands it the new one
        // through setCustomerPro.
        val mProBinder = CustomerProBinder(customerPro)
        val adapter = MultiTypeAdapter()
        adapter.setItems(BaseDataHelper.getAllCustomerProfession()!!)
        adapter.register(ChannelBean::class.java, mProBinder)
        mProBinder.setOnItemClickListener(object :
            AppItemBinder.OnItemClickListener<ChannelBean> {
            override fun onClick(action: Int, item: ChannelBean) {
                customerPro=item
                mProBinder.setCustomerPro(customerPro)
                setChannelBean(item)
            }
        })
        rvCustomerPro.adapter = adapter
    }

    private fun setChannelBean(bean: ChannelBean) {
        customerPro=bean
        // Switching items recomputes isOther but leaves contentOther alone, so text typed under
        // one "other" entry reappears if an "other" entry is chosen again.
        isOther = customerPro!!.name.startsWith("其他")
        setOtherView()
    }
}
