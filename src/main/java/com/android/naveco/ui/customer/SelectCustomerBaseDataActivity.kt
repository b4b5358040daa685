/*
 * Shows one of three lookup lists from BaseDataHelper (education, income or position) in a
 * three-column grid and returns the item the user taps. The "type" extra picks the list and the
 * title. The "common_base_data" extra supplies the current choice, which is handed to the binder.
 * A tap ends the screen with RESULT_OK and the item under that same key.
 */
package com.android.naveco.ui.customer

import android.app.Activity
import android.os.Parcelable
import androidx.recyclerview.widget.GridLayoutManager
import com.android.naveco.R
import com.android.naveco.app.BaseDataHelper
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.CommonBaseInfo
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.utils.ZColor
import kotlinx.android.synthetic.main.activity_select_customer_base_data.*
import me.drakeet.multitype.MultiTypeAdapter

class SelectCustomerBaseDataActivity : AppActivity() {
    companion object {
        /**
         * These are the values of the "type" extra that initData compares against; any other
         * value, including the default 0, leaves the title unset and shows no list.
         */
        var TYPE_EDUCATION = 1

        var TYPE_INCOME = 2

        var TYPE_POSITION = 3
    }

    var selectInfo: CommonBaseInfo? = null
    var mType: Int = 0
    override fun layoutId(): Int {
        return R.layout.activity_select_customer_base_data
    }

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
    }

    override fun initData() {
        if (intent.getParcelableExtra<Parcelable>("common_base_data") != null) {
            selectInfo = intent.getParcelableExtra("common_base_data")
        }

        mType = intent.getIntExtra("type", 0)
        if (mType == TYPE_EDUCATION) {
            centerTitleView.text = "选择最高学历"
            setBaseList(BaseDataHelper.getEducations())
        } else if (mType == TYPE_INCOME) {
            centerTitleView.text = "客户年收入"
            setBaseList(BaseDataHelper.getIncomes())
        } else if (mType == TYPE_POSITION) {
            centerTitleView.text = "客户职业和职位"
            setBaseList(BaseDataHelper.getPositions())
        }

    }

    /**
     * A null list leaves the grid empty; otherwise the binder is created with the incoming
     * selectInfo, so it receives the caller's current choice.
     */
    private fun setBaseList(tagList: List<CommonBaseInfo>?) {
        if (tagList != null) {
            val customerTagBinder = CustomerTagBinder(selectInfo)
            rvCustomerTag.layoutManager = GridLayoutManager(this, 3)
            val adapter = MultiTypeAdapter()
            adapter.items = tagList
            adapter.register(CommonBaseInfo::class.java, customerTagBinder)

            rvCustomerTag.adapter = adapter
            customerTagBinder.setOnItemClickListener(object :
                AppItemBinder.OnItemClickListener<CommonBaseInfo> {
                override fun onClick(action: Int, item: CommonBaseInfo) {

                    // Keeps selectInfo and the binder in step with the tap before the item is sent
                    // back to the caller.
                    selectInfo = item

                    customerTagBinder.setSelect(item)

                    setResult(Activity.RESULT_OK, intent.putExtra("common_base_data", item))
                    finish()
                }
            })
        }
    }


}
