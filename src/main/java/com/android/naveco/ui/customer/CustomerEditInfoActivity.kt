/*
 * Lets the user edit one customer's profile and send the changes to the server. initData reads the
 * customer id from the launching intent and fetches the record, and setViews stores it in detail
 * and fills the rows. Most rows open a child screen through Router with their own request code,
 * and onActivityResult writes the returned value back into the row and, for most fields, into
 * detail. The gender dialog and area picker update in place. Submitting needs detail to be loaded
 * and isCanSave to pass; requestUpdate then sends fields from detail and the rows' text, and on
 * success posts refresh events through LiveEventBus.
 */
package com.android.naveco.ui.customer

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.ChannelBean
import com.android.naveco.bean.City
import com.android.naveco.bean.ContactAgeInfo
import com.android.naveco.bean.CustomerDetailInfo
import com.android.naveco.bean.CustomerType
import com.android.naveco.bean.LinkmanAgePeriodBean
import com.android.naveco.bean.Province
import com.android.naveco.bean.ProvinceCity
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.widet.dialog.SelectAreaWindow
import com.android.naveco.utils.CommonRequestUtils
import com.android.naveco.utils.CustomerUtils
import com.android.naveco.utils.DialogUtils
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZToast
import com.android.zjctools.widget.ZSettingView
import com.jeremyliao.liveeventbus.LiveEventBus

class CustomerEditInfoActivity : AppActivity() {

    /**
     * Request codes let onActivityResult tell which child screen returned, so each must be
     * distinct. The two area constants are not request codes: they are tags passed to selectArea
     * to pick which row a chosen city fills.
     */
    companion object {

        private const val REQUEST_CUSTOMER_NAME = 5
        private const val REQUEST_CONTACT_NAME = 6
        private const val REQUEST_CUSTOMER_PRO = 9

        private const val REQUEST_CUSTOMER_TYPE = 18
        private const val REQUEST_AGE = 16
        private const val REQUEST_CONTACT_PHONE = 38
        private const val selectCompanyArea = 102
        private const val selectChannelArea = 103
    }

    /** This screen's customer, set by the getCustomer response. */
    private var detail: CustomerDetailInfo? = null
    /**
     * Sent as the CustomerId parameter of the fetch; the update request instead sends detail's
     * customerId.
     */
    var customerId: String = ""

    override fun layoutId(): Int {
        return R.layout.activity_edit_information
    }

    override fun initUI() {
        centerTitleView.text = "修改客户资料"
        setHeaderBackColor(ZColor.byRes(R.color.white))
    }

    override fun initData() {
        // The launching intent must carry "customer_id"; without it the !! throws before anything
        // loads.
        customerId = intent.getStringExtra("customer_id")!!
        getCustomer()
        // Starts loading the shared province list early, so the area picker usually has data by
        // the time the user taps the city row.
        if (CommonRequestUtils.provinces.size == 0) {
            CommonRequestUtils.loadProvinces(mActivity)
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<ZSettingView>(R.id.svCustomerName).setOnClickListener {
            // Passes the name row's current text as the starting value. Customer type id 2 gets
            // the "input_person_name" mode and every other type, or an unloaded detail, gets
            // "input_company_name".
            Router.goCustomerName(
                mActivity,
                findViewById<ZSettingView>(R.id.svCustomerName).desc,
                if (detail?.customerType?.id == 2) {
                    "input_person_name"
                } else {
                    "input_company_name"
                },
                REQUEST_CUSTOMER_NAME
            )
        }
        findViewById<ZSettingView>(R.id.svCompanyCity).setOnClickListener {
            selectArea(selectCompanyArea)
        }
        findViewById<ZSettingView>(R.id.svCustomerPro).setOnClickListener {
            Router.goSelectCustomerPro(
                mActivity,
                detail?.customerProfession,
                findViewById<ZSettingView>(R.id.svOtherIndustry).desc,
                REQUEST_CUSTOMER_PRO
            )
        }
        findViewById<ZSettingView>(R.id.svCustomerType).setOnClickListener {
            Router.goSelectCustomerType(mActivity, detail?.CustomerType, REQUEST_CUSTOMER_TYPE)
        }
        findViewById<ZSettingView>(R.id.svContactName).setOnClickListener {
            // The last argument is 2 for customer type id 2 and 1 for anything else, including
            // when detail has not loaded yet.
            Router.goContactName(
                mActivity,
                findViewById<ZSettingView>(R.id.svCustomerName).desc,
                if (detail?.customerType?.id == 2) {
                    2
                } else {
                    1
                },
                REQUEST_CONTACT_NAME
            )
        }
        findViewById<ZSettingView>(R.id.svContactPhone).setOnClickListener {
            Router.goPhone(
                mActivity,
                findViewById<ZSettingView>(R.id.svContactPhone).desc,
                REQUEST_CONTACT_PHONE
            )
        }
        findViewById<ZSettingView>(R.id.svContactGender).setOnClickListener {
            showGenderDialog()
        }
        findViewById<ZSettingView>(R.id.svContactAge).setOnClickListener {
            // Only the age period's id is copied into a fresh ContactAgeInfo, so the age screen
            // can preselect it. With no age period set, null is passed and nothing is preselected.
            if (detail?.linkmanAgePeriod != null) {
                val info = ContactAgeInfo()
                info.id = detail?.linkmanAgePeriod?.id!!
                Router.goSelectAge(mActivity, info, REQUEST_AGE)
            } else {
                Router.goSelectAge(mActivity, null, REQUEST_AGE)
            }
        }
        findViewById<Button>(R.id.submit).setOnClickListener {
            // Both checks must come first: isCanSave dereferences detail with !!, and a failed
            // check shows its own toast before returning.
            if (detail == null) return@setOnClickListener
            if (!isCanSave()) return@setOnClickListener
            // Only the positive button sends the update; the neutral button has no listener and
            // just closes the dialog.
            AlertDialog
                .Builder(this)
                .setMessage("是否确定提交数据")
                .setTitle("")
                .setPositiveButton("确定") { _, _ ->
                    requestUpdate()
                }
                .setNeutralButton("取消", null)
                .create().show()
        }
    }


    private fun selectArea(type: Int) {
        // With no provinces loaded yet, this starts a load and returns without opening the picker,
        // so the user has to tap again once loading is done.
        if (CommonRequestUtils.provinces.size == 0) {
            CommonRequestUtils.loadProvinces(mActivity)
            return
        }
        SelectAreaWindow(mActivity, object : SelectAreaWindow.ProvinceSelectListener {
            override fun select(province: Province, city: City) {
                // Only the company tag is handled; any other tag closes the picker with nothing
                // changed.
                when (type) {
                    selectCompanyArea -> {
                        findViewById<ZSettingView>(R.id.svCompanyCity).desc =
                            "${province.areaName}-${city.areaName}"
                        // Stores both codes and names: isCanSave and requestUpdate read cityCode,
                        // and the row shows "province-city".
                        detail?.CompanyCity = ProvinceCity().apply {
                            provinceCode = province.areaCode
                            provinceName = province.areaName
                            cityCode = city.areaCode
                            cityName = city.areaName
                        }
                    }

                }
            }
        }).apply {
            setProvinces(CommonRequestUtils.provinces)
        }.show()
    }

    /**
     * Sends customerId as the CustomerId parameter. A null result skips setViews, so detail stays
     * null and submitting does nothing.
     */
    private fun getCustomer() {
        HttpUtils.getInstance()
            .postOneParam(
                mActivity,
                "api/customer/details/get/info",
                "CustomerId",
                customerId,
                object : MyStringCallBack<CustomerDetailInfo>(mActivity) {
                    override fun onSuccess(result: CustomerDetailInfo?) {
                        result?.apply {
                            setViews(this)
                        }
                    }
                }
            )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Each branch needs RESULT_OK and non-null data, so a cancelled child screen leaves
            // the row and detail as they were.
            requestCode == REQUEST_CUSTOMER_NAME && resultCode == RESULT_OK && data != null -> {
                val content = data.getStringExtra("content")
                findViewById<ZSettingView>(R.id.svCustomerName).desc = content
                detail?.customerName = content
            }
            requestCode == REQUEST_CUSTOMER_PRO && resultCode == RESULT_OK && data != null -> {
                // The cast assumes the child screen always sets "customer_pro"; if it is missing,
                // the null cast throws.
                val pro = data.getParcelableExtra<ChannelBean>("customer_pro") as ChannelBean
                val otherContent = data.getStringExtra("content")
                detail?.setCustomerProfession(pro)
                findViewById<ZSettingView>(R.id.svCustomerPro).desc = pro.name
                // This matches the industry name with contains, while setViews uses startsWith for
                // the same text. The extra description row shows only for such a profession, and
                // is hidden for any other.
                if (pro.name.contains("其他")) {
                    findViewById<ZSettingView>(R.id.svOtherIndustry).visibility = View.VISIBLE
                    findViewById<ZSettingView>(R.id.svOtherIndustry).desc = otherContent ?: ""
                } else {
                    findViewById<ZSettingView>(R.id.svOtherIndustry).visibility = View.GONE
                }
            }
            requestCode == REQUEST_CUSTOMER_TYPE && resultCode == RESULT_OK && data != null -> {
                val type = data.getParcelableExtra<CustomerType>("customer_type") as CustomerType
                detail?.setCustomerType(type)
                findViewById<ZSettingView>(R.id.svCustomerType).desc = type.name
                // The name row's title and the city row's visibility follow the new type, reading
                // detail after setCustomerType has updated it.
                findViewById<ZSettingView>(R.id.svCustomerName).setTitle(
                    if (detail?.customerType?.id == 2) {
                        "客户姓名"
                    } else {
                        "单位全称"
                    }
                )
                // Clears the name because isCanSave has different length rules per type; an old
                // name could fail the new type's check.
                findViewById<ZSettingView>(R.id.svCustomerName).desc = ""
                findViewById<ZSettingView>(R.id.svCompanyCity).visibility =
                    if (detail?.customerType?.id == 2) View.GONE else View.VISIBLE
            }
            requestCode == REQUEST_CONTACT_NAME && resultCode == RESULT_OK && data != null -> {
                val name = data.getStringExtra("contact_name")
                findViewById<ZSettingView>(R.id.svContactName).desc = name
                detail?.linkmanName = name
            }
            requestCode == REQUEST_AGE && resultCode == RESULT_OK && data != null -> {
                val ageInfo = data.getParcelableExtra<ContactAgeInfo>("contact_age") as ContactAgeInfo
                // Rebuilds the age period from the returned id and description, so both the
                // request's LinkmanAgePeriod id and the row text follow the new choice.
                detail?.linkmanAgePeriod = LinkmanAgePeriodBean().apply {
                    id = ageInfo.id
                    name = ageInfo.agePeriodDesc
                }
                findViewById<ZSettingView>(R.id.svContactAge).desc = ageInfo.agePeriodDesc
            }
            // This branch uses a safe call instead of requiring data, and it only sets the row.
            // requestUpdate later reads the phone from this row, not from detail.
            requestCode == REQUEST_CONTACT_PHONE && resultCode == RESULT_OK -> {
                val phone = data?.getStringExtra("phone")
                findViewById<ZSettingView>(R.id.svContactPhone).desc = phone
            }

        }
    }


    /**
     * Called once per successful fetch. It must set detail first, because every later line and
     * every submit path reads it.
     */
    private fun setViews(info: CustomerDetailInfo) {
        detail = info
        findViewById<ZSettingView>(R.id.svCustomerName).setTitle(
            if (detail?.customerType?.id == 2) {
                "客户姓名"
            } else {
                "单位全称"
            }
        )
        findViewById<ZSettingView>(R.id.svCustomerName).desc = detail?.customerName
        findViewById<ZSettingView>(R.id.svCompanyCity).visibility =
            if (detail?.customerType?.id == 2) View.GONE else View.VISIBLE
        // Elvis binds tighter than ==, so a null or empty cityName leaves the row blank. Otherwise
        // it shows "province-city", with a missing province name becoming an empty string.
        findViewById<ZSettingView>(R.id.svCompanyCity).desc =
            if (detail?.CompanyCity?.cityName ?: "" == "") {
                ""
            } else {
                "${detail?.CompanyCity?.provinceName ?: ""}-${detail?.CompanyCity?.cityName
                    ?: ""}"
            }
        findViewById<ZSettingView>(R.id.svPhone).desc = detail?.phone
        findViewById<ZSettingView>(R.id.svCustomerSource).desc = detail?.customerSource?.sourceName ?: ""
        findViewById<ZSettingView>(R.id.svCustomerPro).desc = detail?.customerProfession?.name ?: ""
        findViewById<ZSettingView>(R.id.svCustomerType).desc = if (detail?.customerType?.id == 2) {
            "个人" } else {
            "单位"
        }
        findViewById<ZSettingView>(R.id.svContactName).desc = detail?.linkmanName ?: ""
        // Any linkmanGender value other than CustomerUtils.MALE, null included, shows the second
        // gender label.
        findViewById<ZSettingView>(R.id.svContactGender).desc = if (detail?.linkmanGender == CustomerUtils.MALE) "男" else "女"
        findViewById<ZSettingView>(R.id.svContactAge).desc = detail?.linkmanAgePeriod?.name
        findViewById<ZSettingView>(R.id.svContactPhone).desc = detail?.LinkmanPhone ?: ""
        // The extra industry row shows only when the profession name starts with the same marker
        // text checked in onActivityResult. An empty stored description keeps the row's existing
        // text.
        if (detail?.customerProfession != null && detail
                ?.customerProfession?.name?.startsWith("其他")!!
        ) {
            findViewById<ZSettingView>(R.id.svOtherIndustry).visibility = View.VISIBLE
            if (!TextUtils.isEmpty(detail?.professionOtherDescribe)) {
                findViewById<ZSettingView>(R.id.svOtherIndustry).desc = detail?.professionOtherDescribe
            }
        } else {
            findViewById<ZSettingView>(R.id.svOtherIndustry).visibility = View.GONE
        }
    }


    private fun showGenderDialog() {
        // The row's current text is passed as the preselected option. The dialog reports its
        // result through this Handler, where a positive-button message carries the chosen label in
        // obj.
        DialogUtils.showSingleSelectDialog(
            this@CustomerEditInfoActivity, "选择性别",
            arrayOf("男", "女"), findViewById<ZSettingView>(R.id.svContactGender).desc,
            object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    if (msg.what == DialogInterface.BUTTON_POSITIVE) {
                        findViewById<ZSettingView>(R.id.svContactGender).desc = msg.obj.toString()
                        if (detail == null || !isCanSave()) return
                        // Choosing a gender submits right away, without the confirmation dialog
                        // the submit button shows. It still submits only once the customer has
                        // loaded and validation passes.
                        requestUpdate()
                    }
                }
            }
        )
    }


    /**
     * Requires detail to be non-null, because both branches use detail!!. The submit button and
     * the gender dialog check this first.
     */
    private fun isCanSave(): Boolean {
        // For type id 2 the name must be 1 to 5 characters; for any other type it must be at least
        // 5. For example, a 6-character name fails under id 2, while a 4-character name fails
        // under any other type.
        if (detail!!
                .customerType?.id == 2
        ) {
            if (findViewById<ZSettingView>(R.id.svCustomerName).desc.length > 5) {
                ZToast.create().showNormal("请输入正确的客户姓名")
                return false
            }
            if (findViewById<ZSettingView>(R.id.svCustomerName).desc.isNullOrEmpty()
            ) {
                ZToast.create().showNormal("请输入正确的客户姓名")
                return false
            }
        }
        if ((detail!!
                .customerType?.id != 2)
        ) {
            if (findViewById<ZSettingView>(R.id.svCustomerName).desc.length < 5) {
                ZToast.create().showNormal("请输入正确的单位全称")
                return false
            }
            if (findViewById<ZSettingView>(R.id.svCustomerName).desc.isNullOrEmpty()
            ) {
                ZToast.create().showNormal("请输入正确的单位全称")
                return false
            }
        }
        // The city row is visible only for types other than id 2, so only those types need a city.
        // An empty or missing cityCode fails.
        if (findViewById<ZSettingView>(R.id.svCompanyCity).visibility == View.VISIBLE) {
            if ((detail?.CompanyCity?.cityCode ?: "") == "") {
                ZToast.create().showNormal("请选择单位所在省市")
                return false
            }
        }
        // Only an exactly empty phone row fails; no format is checked here.
        if (findViewById<ZSettingView>(R.id.svContactPhone).desc == "") {
            ZToast.create().showNormal("请输入联系人电话")
            return false
        }
        return true
    }

    private fun requestUpdate() {
        // Gender comes from the row's label, not from detail. The first dialog option maps to MALE
        // and "1", and anything else maps to FEMALE and "2".
        detail?.gender = if (findViewById<ZSettingView>(R.id.svContactGender).desc == "男") {
            CustomerUtils.MALE
        } else {
            CustomerUtils.FEMALE
        }
        // Mixes sources: name, phone and gender come from the rows' text, while ids come from
        // detail. A missing linkmanName is sent as an empty string.
        val mapParam = hashMapOf(
            "CustomerId" to detail?.customerId,
            "ProfessionId" to detail?.customerProfession?.id,
            "LinkmanName" to if (detail?.linkmanName.isNullOrEmpty()) {
                ""
            } else {
                detail?.linkmanName
            },
            "LinkmanGender" to if (findViewById<ZSettingView>(R.id.svContactGender).desc == "男") {
                "1"
            } else {
                "2"
            },
            "LinkmanPhone" to findViewById<ZSettingView>(R.id.svContactPhone).desc,
            "LinkmanAgePeriod" to detail?.linkmanAgePeriod?.id,
            "CustomerName" to findViewById<ZSettingView>(R.id.svCustomerName).desc.toString(),
            "CustomerTypeId" to detail?.customerType?.id
        )
        // The optional keys are added only while their rows are visible, so a hidden row's
        // leftover text or city is never sent. A description made only of spaces is left out.
        if (findViewById<ZSettingView>(R.id.svOtherIndustry).visibility == View.VISIBLE
            && findViewById<ZSettingView>(R.id.svOtherIndustry).desc
                .trim().isNotEmpty()
        ) {
            mapParam["ProfessionOtherDescribe"] = findViewById<ZSettingView>(R.id.svOtherIndustry).desc
        }
        if (findViewById<ZSettingView>(R.id.svCompanyCity).visibility == View.VISIBLE) {
            mapParam["CompanyCityCode"] = detail?.CompanyCity?.cityCode
        }
        HttpUtils.getInstance()
            .postMap(
                mActivity,
                "api/customer/update/preDeal",
                mapParam,
                object : MyStringCallBack<Any>(mActivity) {
                    // On success, other screens get the updated detail and a true flag through
                    // LiveEventBus; this activity stays open.
                    override fun onSuccess(result: Any?) {
                        ZToast.create().showNormal("提交成功")
                        LiveEventBus.get("refresh_all_customer_data_by_update", CustomerDetailInfo::class.java)
                            .post(detail)
                        LiveEventBus.get("refresh_by_update", Boolean::class.java).post(true)
                    }

                    // Only code 31204 is handled here: it shows an alert whose button calls
                    // dismissDialog. Any other code adds nothing in this override.
                    override fun onOtherCode(code: Int) {
                        if (code == 31204) {
                            AlertDialog.Builder(this@CustomerEditInfoActivity).setMessage("客户在DMS已经进入报价状态，无法修改")
                                .setTitle("")
                                .setPositiveButton("我知道了") { _, _ ->
                                    this@CustomerEditInfoActivity.dismissDialog()
                                }
                                .create().show()
                        }
                    }
                }
            )

    }
}
