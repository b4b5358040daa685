/*
 * Shows the age periods from BaseDataHelper in a four-column grid, marks the period passed in by
 * the caller, and returns the tapped one. initData reads the current choice and then builds the
 * list. A tap updates the binder's selection and ends the screen with RESULT_OK and the chosen
 * item under "contact_age".
 */
package com.android.naveco.ui.customer

import android.app.Activity
import android.os.Parcelable
import androidx.recyclerview.widget.GridLayoutManager
import com.android.naveco.R
import com.android.naveco.app.BaseDataHelper
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.ContactAgeInfo
import com.android.naveco.ui.main_sale.AgeBinder
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZStr
import kotlinx.android.synthetic.main.activity_select_age.*
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 选择年龄段
 */
class SelectAgeActivity : AppActivity() {
        override fun layoutId(): Int {

            return R.layout.activity_select_age
        }

        override fun initUI() {
            setHeaderBackColor(ZColor.byRes(R.color.white))

            centerTitleView.text = ZStr.byRes(R.string.select_age)
        }

        override fun initData() {
            // Without a "contact_age" extra, ageBound stays null and AgeBinder is built with no
            // preselected period.
            if (intent.getParcelableExtra<Parcelable>("contact_age") != null) {
                ageBound = intent.getParcelableExtra("contact_age")
            }
            setRvAge()
        }


        private var ageBound: ContactAgeInfo? = null

        /**
         * When the age list is null or empty, the grid gets no layout manager or adapter, so the
         * screen offers nothing to pick.
         */
        private fun setRvAge() {
            if (BaseDataHelper.getAllAgePeriod() != null) {
                val tagList = BaseDataHelper.getAllAgePeriod()
                if (tagList != null && tagList.isNotEmpty()) {
                    rvAgeBound.layoutManager = GridLayoutManager(mActivity, 4)

                    val mAgeBinder = AgeBinder(mActivity, ageBound)

                    val adapter =
                        MultiTypeAdapter()
                    adapter.items = tagList
                    adapter.register(ContactAgeInfo::class.java, mAgeBinder)
                    mAgeBinder.setOnItemClickListener(object :
                        AppItemBinder.OnItemClickListener<ContactAgeInfo> {
                        override fun onClick(action: Int, item: ContactAgeInfo) {

                            // The binder's selection is updated before finish, and the chosen item
                            // is also put into the launching intent that goes back as the result.
                            ageBound = item
                            mAgeBinder.setAgeBinder(ageBound)

                            setResult(Activity.RESULT_OK, intent.putExtra("contact_age", item))
                            finish()
                        }
                    })
                    rvAgeBound.adapter = adapter
                }
            }
        }
    }
