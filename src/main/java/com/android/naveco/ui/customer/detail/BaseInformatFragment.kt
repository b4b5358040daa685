/*
 * Shows one customer's full profile as a column of setting rows and, when editing is allowed, lets
 * each row be changed and saved to the server at once. On startup the customer id from the
 * arguments is used to fetch the details; the response fills the rows and is kept in `detail`,
 * along with a few ids (profession, type, derived demands) held in separate fields. Every edit,
 * whether it returns through `onActivityResult` or through a local picker window or dialog,
 * updates the row label, mirrors the choice into `detail` or an id field, then calls
 * `requestUpdate`. `requestUpdate` validates the rows, builds one parameter map from the labels,
 * `detail` and the id fields, and posts it. On success it broadcasts the new name and data over
 * LiveEventBus. Because the saved values are read from both the row labels and `detail`, the two
 * must be kept in step by every edit path.
 */
package com.android.naveco.ui.customer.detail

import android.app.Activity.RESULT_OK
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.View.VISIBLE
import com.android.naveco.R
import com.android.naveco.base.AppLazyFragment
import com.android.naveco.bean.CarModelInfo
import com.android.naveco.bean.CarSeriesInfo
import com.android.naveco.bean.ChannelBean
import com.android.naveco.bean.ChannelForm
import com.android.naveco.bean.City
import com.android.naveco.bean.CommonBaseInfo
import com.android.naveco.bean.CommonChannel
import com.android.naveco.bean.CompetitiveCarSeriesBean
import com.android.naveco.bean.ContactAgeInfo
import com.android.naveco.bean.CustomerDemandInfo
import com.android.naveco.bean.CustomerDetailInfo
import com.android.naveco.bean.CustomerType
import com.android.naveco.bean.DerivedDemandBean
import com.android.naveco.bean.FirstIntentionCarTypeBean
import com.android.naveco.bean.LinkmanAgePeriodBean
import com.android.naveco.bean.Province
import com.android.naveco.bean.ProvinceCity
import com.android.naveco.bean.SecondIntentionCarTypeBean
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.common.getChannelTypes
import com.android.naveco.ui.customer.SelectCustomerBaseDataActivity
import com.android.naveco.ui.sign.UserHelper
import com.android.naveco.ui.widet.dialog.SelectAreaWindow
import com.android.naveco.ui.widet.dialog.YearMothWindow
import com.android.naveco.utils.CommonRequestUtils
import com.android.naveco.utils.CustomerUtils
import com.android.naveco.utils.DialogUtils
import com.android.naveco.utils.TimeUtils
import com.android.zjctools.utils.ZToast
import com.android.zjctools.widget.ZSettingView
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_base_information.*

class BaseInformatFragment : AppLazyFragment() {

    // Each REQUEST_* code is distinct, so `onActivityResult` can tell which row's screen returned.
    // The four lower-case constants (100–103) do not overlap them and only pick which row a
    // year-month or province-city window writes to.
    companion object {
        private const val REQUEST_CUSTOMER_NAME = 5
        private const val REQUEST_CONTACT_NAME = 6
        private const val REQUEST_FIRST_CAR = 8
        private const val REQUEST_CUSTOMER_PRO = 9
        private const val REQUEST_CAR_COMPETITIVE = 4
        private const val REQUEST_DAMEND = 17
        private const val REQUEST_AGE = 16
        private const val REQUEST_SECOND_CAR_COUNT = 35
        private const val REQUEST_EDUCATION = 21
        private const val REQUEST_INCOME = 22
        private const val REQUEST_POSITION = 23
        private const val REQUEST_RECOMMEND_NAME = 20

        private const val REQUEST_CUSTOMER_TYPE = 18
        private const val REQUEST_CAR_COUNT = 24
        private const val REQUEST_THIRD_CAR = 25
        private const val REQUEST_TWO_CAR = 19
        private const val REQUEST_DEAL_TIME = 32
        private const val REQUEST_CHANNEL_TYPE = 33
        private const val REQUEST_CHANNEL_NAME = 37
        private const val REQUEST_CONTACT_PHONE = 38
        private const val REQUEST_FIRST_CAR_COUNT = 34
        private const val REQUEST_THIRD_CAR_COUNT = 36

        private const val selectContractMonth = 100
        private const val selectOrderMonth = 101
        private const val selectCompanyArea = 102
        private const val selectChannelArea = 103

        /**
         * Stores the id under "customer_id", which is the key `initData` reads back; a fragment
         * created without this factory falls back to an empty id.
         */
        @JvmStatic
        fun newInstance(id: String) =
            BaseInformatFragment().apply {
                arguments = Bundle().apply {
                    putString("customer_id", id)
                }
            }
    }

    // Id of the customer being shown; sent as the single "CustomerId" parameter of the details
    // request.
    private var customerId = ""
    // Profession id sent as "ProfessionId" on save; seeded from the fetched details and replaced
    // when a new profession is picked.
    private var proId = 0
    // Customer type id sent as "CustomerTypeId" on save; seeded from the details and replaced by
    // the type picker.
    private var typeId = 0

    // The education, income and position choices are kept here rather than only in `detail`. A
    // null model is sent as an empty string for its id parameter.
    private var educationModel: CommonBaseInfo? = null
    private var incomeModel: CommonBaseInfo? = null
    private var positionModel: CommonBaseInfo? = null

    // Last fetched customer, edited in place by the pickers; it stays null until the details
    // request succeeds.
    private var detail: CustomerDetailInfo? = null


    override fun layoutId(): Int = R.layout.fragment_base_information


    override fun initView() {

    }

    // Starts the shared province list loading if it is empty, so the area picker has data later,
    // then requests this customer's details.
    override fun initData() {
        customerId = arguments?.getString("customer_id") ?: ""
        if (CommonRequestUtils.provinces.size == 0) {
            CommonRequestUtils.loadProvinces(requireActivity())
        }
        getCustomer()
    }

    // Holds the id of the first competitive car series, taken from the details or from the
    // competitive-series picker.
    private var carSeriesId = 0
    // Ids of the selected derived demands, posted as "DerivedDemand". It is replaced only when a
    // non-empty selection comes back, so an empty pick keeps the old ids.
    private var damendArray = intArrayOf()

    /**
     * 获取客户信息
     */
    private fun getCustomer() {
        // Posts "CustomerId" to the details endpoint. On success it seeds the id fields before
        // `setViews`, because a save triggered later reads those fields rather than the labels. A
        // null response leaves the screen unchanged.
        HttpUtils.getInstance().postOneParam(
            mContext,
            "api/customer/details/get/info", "CustomerId",
            customerId,
            object :
                MyStringCallBack<CustomerDetailInfo>(mContext, true) {
                override fun onSuccess(t: CustomerDetailInfo?) {
                    t?.let {
                        it.competitiveCarSeries?.takeIf { it.isNotEmpty() }?.let { series ->
                            carSeriesId = series[0].id
                        }
                        proId = it.customerProfession.id
                        typeId = it.customerType.id
                        damendArray = it.derivedDemand.map { it.id }.toIntArray()
                        setViews(it)
                    }
                }
            })

    }

    // Fills every row from the fetched details and caches them in `detail`. Throughout, a customer
    // type id of 2 is treated as a person (label "个人") and any other id as a company (label "单位").
    // Company-only rows are hidden for a person.
    private fun setViews(info: CustomerDetailInfo?) {
        detail = info
        // Click listeners and arrows are attached only when customerStatus is 1 or 3; for any
        // other status the rows stay display-only.
        if (listOf(1, 3).contains(detail?.customerStatus)) {
            initClick()
        }
        //客户姓名
        svCustomerName.setDesc(detail?.customerName)
        svCustomerName.setTitle(if (detail?.customerType?.id == 2) "客户姓名" else "单位全称")
        //单位地址
        svCompanyCity.visibility = if (detail?.customerType?.id == 2) View.GONE else View.VISIBLE
        // City label is "province-city", or empty when the city name is missing or empty, so a
        // lone province is never shown.
        svCompanyCity.setDesc(if (detail?.CompanyCity?.cityName ?: "" == "") "" else "${detail?.CompanyCity?.provinceName
            ?: ""}-${detail?.CompanyCity?.cityName ?: ""}")
        //客户推荐人
        svRecommend.setDesc(detail?.introducer ?: "")
        //联系电话
        svPhone.setDesc(detail?.phone)
        //客户来源
        svCustomerSource.setDesc(detail?.customerSource?.sourceName ?: "")
        //客户行业
        svCustomerPro.setDesc(detail?.customerProfession?.name ?: "")
        //客户类型
        svCustomerType.setDesc(if (detail?.customerType?.id == 2) "个人" else "单位")
        //下次提醒时间
        if (detail?.nextRemindTime != 0L)
            // A zero timestamp means no reminder is set, and the row keeps its default text.
            svRemindTime.setDesc(
                TimeUtils.timeStampToStringWithOutHMS(
                    detail?.nextRemindTime ?: 0
                )
            )
        if (detail?.customerType?.id == 2) {
            companyLv.visibility = View.GONE
        } else {
            companyLv.visibility = View.VISIBLE
        }
        //预计合同签订日期
        svContractTime.setDesc(
            if (detail?.EstimateContractDate?.length
                    ?: 0 >= 7
            ) detail?.EstimateContractDate?.substring(0, 7) else ""
        )
        //预计订单日期
        svOrderTime.setDesc(
            if (detail?.EstimateOrderDate?.length ?: 0 >= 7
            ) detail?.EstimateOrderDate?.substring(0, 7) else ""
        )
        //预计交车日期
        svDealTime.setDesc(detail?.EstimateDealDate ?: "")
        //客户渠道类型
        svChannelType.setDesc(detail?.ChannelForm?.channelFormName ?: "")
        //客户渠道名称

        svChannelName.setDesc(detail?.TerminalName ?: "")

        //客户渠道城市
        svChannelCity.setDesc(
            if (detail?.TerminalCity?.cityName ?: "" == "") "" else "${detail?.TerminalCity?.provinceName
                ?: ""}/${detail?.TerminalCity?.cityName ?: ""}"
        )

        // Must run after `detail` is set, since it reads the channel and company city codes from
        // it.
        setIsAcrossArea()

        svAllCarCounts.setDesc(detail?.BuyCarNum.toString())
        svFirstCar.setDesc(detail?.firstIntentionCarType?.carTypeName ?: "")
        svFirstCarCounts.setDesc(detail?.FirstIntentionCarBuyNum ?: "")
        svTwoCar.setDesc(detail?.secondIntentionCarType?.carTypeName ?: "")
        svSecondCarCounts.setDesc(detail?.SecIntentionCarBuyNum ?: "")
        svThirdCar.setDesc(detail?.ThirdIntentionCarType?.carTypeName ?: "")
        svThirdCarCounts.setDesc(detail?.ThirdIntentionCarBuyNum ?: "")

        // A person has only two intended car slots, so the third car row and its count row are
        // hidden.
        if (detail?.customerType?.id == 2) {
            svThirdCar.visibility = View.GONE
            svThirdCarCounts.visibility = View.GONE
        }

        // Copied into the separate models because `requestUpdate` takes the education, income and
        // position ids from these fields, not from `detail`.
        educationModel = detail?.CustomerEducation
        incomeModel = detail?.CustomerIncome
        positionModel = detail?.CustomerPosition

        svEducation.setDesc(detail?.CustomerEducation?.name ?: "")
        svIncome.setDesc(detail?.CustomerIncome?.name ?: "")
        svPosition.setDesc(detail?.CustomerPosition?.name ?: "")

        svCustomerLevel.setDesc(CustomerUtils.getLevel(detail?.customerLevel))
        // The free-text "other source" row appears only when the source name contains "其他"
        // (other), and it is filled only when a description exists.
        if (detail != null && detail?.CustomerSource != null && detail?.CustomerSource?.sourceName?.contains("其他")!!) {
            //客户来源
            svOtherSource.visibility = VISIBLE
            if (!TextUtils.isEmpty(detail?.sourceOtherDescribe)) {
                svOtherSource.setDesc(detail?.sourceOtherDescribe)
            }
        } else {
            svOtherSource.visibility = View.GONE
        }
        // Same rule for the industry: a name containing "其他" shows the extra description row.
        if (detail != null && detail?.customerProfession != null && detail?.customerProfession?.name?.contains("其他")!!) {
            //客户行业
            svOtherIndustry.visibility = VISIBLE
            if (!TextUtils.isEmpty(detail?.professionOtherDescribe)) {
                svOtherIndustry.setDesc(detail?.professionOtherDescribe)
            }
        } else {
            svOtherIndustry.visibility = View.GONE
        }
        // No listener is attached to these two rows in `initClick`, so their arrows are hidden.
        svOtherIndustry.rightArrow.visibility = View.GONE
        svOtherSource.rightArrow.visibility = View.GONE



        svContactName.setDesc(detail?.linkmanName ?: "")
        // Any gender value other than CustomerUtils.MALE, including null, shows as "女".
        svContactGender.setDesc(if (detail?.linkmanGender == CustomerUtils.MALE) "男" else "女")
        svContactAge.setDesc(detail?.linkmanAgePeriod?.name)
        // Only the first competitive series is shown. The picker also stores a single entry.
        svCarSeries.setDesc(
            if (detail?.competitiveCarSeries.isNullOrEmpty()) "" else detail!!.competitiveCarSeries[0].name

        )
        // Demand names are joined with "、". For example, two demands "A" and "B" show as "A、B".
        svDamend.setDesc(
            if (detail?.derivedDemand.isNullOrEmpty()) "" else detail!!.derivedDemand.joinToString(
                separator = "、"
            ) {
                it.name
            }

        )

        // Shows "是" when testDriverCount is above zero, otherwise "否".
        svTestDrive.setDesc(if (detail?.testDriverCount!! > 0) "是" else "否")
        svFirstReceive.setDesc(detail?.remark ?: "")
        svContactPhone.setDesc(detail?.LinkmanPhone ?: "")
    }

    /**
     * 是否跨区
     */
    private fun setIsAcrossArea() {

        //首先判断渠道城市
        if (detail?.TerminalCity?.cityCode ?: "" != "") {
            // The user's own city code (from UserHelper) is compared with the channel city first.
            // Equal codes give "否" (not cross-region) and different codes give "是".
            svIsAcrossArea.setDesc(if (UserHelper.loadUserMsg()?.CityCode ?: "" == detail?.TerminalCity?.cityCode ?: "") "否" else "是")
        } else if (detail?.CompanyCity?.cityCode ?: "" != "") {
            svIsAcrossArea.setDesc(if (UserHelper.loadUserMsg()?.CityCode ?: "" == detail?.CompanyCity?.cityCode ?: "") "否" else "是")
        } else {
            // With neither city known, the customer counts as not cross-region.
            svIsAcrossArea.setDesc("否")
        }
    }

    // Called at most once per `setViews`, only for editable statuses. It shows the arrows and
    // attaches listeners. Each listener either opens a screen through Router with a REQUEST_* code
    // handled in `onActivityResult`, or opens a local window whose callback updates the row and
    // saves.
    private fun initClick() {
        svCustomerName.setRightArrowShow(true)
        svCompanyCity.setRightArrowShow(true)
        svCustomerPro.setRightArrowShow(true)
        svCustomerType.setRightArrowShow(true)
        svContactName.setRightArrowShow(true)
        svContactGender.setRightArrowShow(true)
        svContactAge.setRightArrowShow(true)
        svFirstCar.setRightArrowShow(true)
        svTwoCar.setRightArrowShow(true)
        svThirdCar.setRightArrowShow(true)
        svFirstCarCounts.setRightArrowShow(true)
        svSecondCarCounts.setRightArrowShow(true)
        svThirdCarCounts.setRightArrowShow(true)
        svCarSeries.setRightArrowShow(true)
        svDamend.setRightArrowShow(true)
        svRecommend.setRightArrowShow(true)

        svEducation.setRightArrowShow(true)
        svIncome.setRightArrowShow(true)
        svPosition.setRightArrowShow(true)

        svContractTime.setRightArrowShow(true)
        svOrderTime.setRightArrowShow(true)
        svDealTime.setRightArrowShow(true)


        svContactPhone.setRightArrowShow(true)
        svChannelCity.setRightArrowShow(true)
        svChannelType.setRightArrowShow(true)
        svChannelName.setRightArrowShow(true)

        //客户姓名
        svCustomerName.setOnClickListener {
            // The input key depends on type: a person edits a personal name, a company its full
            // company name. The current label is passed as the starting text.
            Router.goCustomerName(
                this,
                svCustomerName.getDesc(),
                if (detail?.customerType?.id == 2) "input_person_name" else "input_company_name",
                REQUEST_CUSTOMER_NAME
            )
        }
        svRecommend.setOnClickListener {
            Router.goRecommendName(this, svRecommend.getDesc(), REQUEST_RECOMMEND_NAME)
        }

        //客户行业
        svCustomerPro.setOnClickListener {
            // The current profession and the other-industry text are passed so the picker can
            // preselect them and prefill the description.
            Router.goSelectCustomerPro(
                this,
                detail?.customerProfession,
                svOtherIndustry.getDesc(),
                REQUEST_CUSTOMER_PRO
            )
        }
        //客户类型
        svCustomerType.setOnClickListener {
            Router.goSelectCustomerType(
                this,
                detail?.CustomerType,
                REQUEST_CUSTOMER_TYPE
            )
        }
        //客户学历
        svEducation.setOnClickListener {
            Router.goSelectCommonBaseData(
                this,
                educationModel,
                SelectCustomerBaseDataActivity.TYPE_EDUCATION,
                REQUEST_EDUCATION
            )
        }
        //客户收入
        svIncome.setOnClickListener {
            Router.goSelectCommonBaseData(
                this,
                incomeModel,
                SelectCustomerBaseDataActivity.TYPE_INCOME,
                REQUEST_INCOME
            )
        }
        //客户职务
        svPosition.setOnClickListener {
            Router.goSelectCommonBaseData(
                this,
                positionModel,
                SelectCustomerBaseDataActivity.TYPE_POSITION,
                REQUEST_POSITION
            )
        }
        //联系电话
        svContactPhone.setOnClickListener {
            Router.goPhone(this, svContactPhone.getDesc(), REQUEST_CONTACT_PHONE)
        }

        //联系人姓名
        svContactName.setOnClickListener {
            // Passes 2 for a person and 1 for a company, using the same type rule as elsewhere.
            Router.goContactName(
                this,
                svCustomerName.getDesc(),
                if (detail?.customerType?.id == 2) 2 else 1,
                REQUEST_CONTACT_NAME
            )
        }
        //联系人性别
        svContactGender.setOnClickListener {
            showGenderDialog()
        }
        //年龄
        svContactAge.setOnClickListener {
            // The age screen takes a ContactAgeInfo, so only the stored period id is copied across
            // as the preselection. Null means nothing is preselected.
            if (detail?.linkmanAgePeriod != null) {
                val model = ContactAgeInfo()
                model.id = detail?.linkmanAgePeriod?.id!!
                Router.goSelectAge(this, model, REQUEST_AGE)
            } else {
                Router.goSelectAge(this, null, REQUEST_AGE)
            }

        }

        //第一意向车型
        svFirstCar.setOnClickListener {
            // All three intended-car rows open the same picker. The request code alone decides
            // which slot `onActivityResult` fills.
            Router.goSelectIntentCar(this, REQUEST_FIRST_CAR)
        }
        //第二意向车型
        svTwoCar.setOnClickListener {
            Router.goSelectIntentCar(this, REQUEST_TWO_CAR)
        }
        //第三意向车型
        svThirdCar.setOnClickListener {
            Router.goSelectIntentCar(this, REQUEST_THIRD_CAR)
        }
        svFirstCarCounts.setOnClickListener {
            Router.goBuyCarCount(this, svFirstCarCounts.getDesc(), REQUEST_FIRST_CAR_COUNT)
        }
        svSecondCarCounts.setOnClickListener {
            // A second-car quantity needs a second car type to be chosen first. Otherwise a toast
            // is shown and nothing opens.
            if (detail?.secondIntentionCarType == null) {
                ZToast.create().showNormal("请先选择第二意向车型")
                return@setOnClickListener
            }
            Router.goBuyCarCount(this, svSecondCarCounts.getDesc(), REQUEST_SECOND_CAR_COUNT)
        }
        svThirdCarCounts.setOnClickListener {
            Router.goBuyCarCount(this, svThirdCarCounts.getDesc(), REQUEST_THIRD_CAR_COUNT)
        }
        //竞品车系
        svCarSeries.setOnClickListener {
            Router.goSelectCompetitive(this, REQUEST_CAR_COMPETITIVE)
        }

        //衍生需求
        svDamend.setOnClickListener {
            // The stored demands are turned into CustomerDemandInfo items and passed as Gson JSON
            // for preselection. Null is passed when there are none.
            val infos: ArrayList<CustomerDemandInfo> =
                ArrayList<CustomerDemandInfo>()
            if (detail?.derivedDemand != null && detail?.derivedDemand?.size!! > 0) {
                detail?.derivedDemand?.let {
                    it.forEach { k ->
                        val item = CustomerDemandInfo()
                        item.demandName = k.name
                        item.id = k.id
                        infos.add(item)
                    }
                }
                Router.goSelectDamends(this, Gson().toJson(infos), REQUEST_DAMEND)
            } else {
                Router.goSelectDamends(this, null, REQUEST_DAMEND)
            }
        }

        //单位所在省市

        svCompanyCity.setOnClickListener {
            // Both city rows share `selectArea`. The constant tells the callback which row and
            // which `detail` field to write.
            selectArea(selectCompanyArea)
        }

        //客户渠道地址
        svChannelCity.setOnClickListener {
            selectArea(selectChannelArea)
        }

        //预计合同签订时间
        svContractTime.setOnClickListener {
            selectYearMonth(selectContractMonth)
        }
        svOrderTime.setOnClickListener {
            //客户下单时间
            selectYearMonth(selectOrderMonth)
        }

        // The chosen deal date comes back under REQUEST_DEAL_TIME with result code 512, not
        // RESULT_OK.
        svDealTime.setOnClickListener {
            //预计交车时间
            Router.goSingleIntentCalender(
                this,
                -1,
                System.currentTimeMillis(),
                REQUEST_DEAL_TIME
            )
        }

        // Preselects the current channel form, if any, by copying its type and name into a
        // CommonChannel. The options come from `getChannelTypes`.
        svChannelType.setOnClickListener {
            //渠道形式
            val model = CommonChannel()
            this.detail?.let {
                it.ChannelForm?.let { c ->
                    model.id = c.channelFormType
                    model.name = c.channelFormName
                }
            }
            Router.goSelectCommonChannel(
                this,
                "选择渠道形式",
                model,
                getChannelTypes(),
                REQUEST_CHANNEL_TYPE
            )
        }

        // A channel name needs a channel form first. The form type then picks the input key: "1"
        // and "2" get their own keys, and any other type the middleman key.
        svChannelName.setOnClickListener {
            //渠道名称
            var channelType = this.detail?.ChannelForm?.channelFormType ?: ""
            if (channelType == "") {
                ZToast.create().showNormal("请先选择渠道形式")
                return@setOnClickListener
            }
            channelType = this.detail?.ChannelForm?.channelFormType ?: ""
            Router.goCustomerName(
                this,
                svChannelName.getDesc(),
                when (channelType) {
                    "1" -> "input_terminal_name"
                    "2" -> "input_modified_name"
                    else -> "input_middleman_name"
                },
                REQUEST_CHANNEL_NAME
            )
        }
    }

    /**
     * 选择年月
     *
     * @param type
     */
    private fun selectYearMonth(type: Int) {
        // The callback pads a one-character month with a leading zero. For example, month "3"
        // gives "<year>/03", and `requestUpdate` later appends "/01". A `type` other than the two
        // month constants changes no row, but the save is still attempted.
        val yearMothWindow: YearMothWindow =
            YearMothWindow(requireActivity(), object : YearMothWindow.DateSelectListener {
                override fun setYearAndMonth(year: String?, month: String?) {
                    when (type) {
                        selectContractMonth -> {
                            svContractTime.setDesc(
                                if (month?.length ?: 0 < 2) "${year}/0${month}" else "${year}/${month}"
                            )
                        }
                        selectOrderMonth -> {
                            svOrderTime.setDesc(
                                if (month?.length ?: 0 < 2) "${year}/0${month}" else "${year}/${month}"
                            )
                        }
                    }
                    requestUpdate()
                }
            })
        yearMothWindow.hideSwitch()
        yearMothWindow.show()
    }


    /**
     * 选择省市
     *
     * @param type
     */
    private fun selectArea(type: Int) {
        // If the shared province list is still empty, this only starts loading it and returns
        // without a window. The user has to tap again once it has loaded.
        if (CommonRequestUtils.provinces.size == 0) {
            CommonRequestUtils.loadProvinces(requireActivity())
            return
        }
        val selectWindow =
            SelectAreaWindow(requireActivity(), object : SelectAreaWindow.ProvinceSelectListener {
                // Writes a "province-city" label and stores a new ProvinceCity in the matching
                // `detail` field. The cross-region flag is recomputed before saving because it
                // depends on these city codes.
                override fun select(province: Province, city: City) {

                    when (type) {
                        selectCompanyArea -> {
                            svCompanyCity.setDesc("${province.areaName}-${city.areaName}")
                            detail?.let {
                                val model = ProvinceCity()
                                model.provinceCode = province.areaCode
                                model.provinceName = province.areaName
                                model.cityCode = city.areaCode
                                model.cityName = city.areaName
                                it.CompanyCity = model
                            }
                        }
                        selectChannelArea -> {
                            svChannelCity.setDesc("${province.areaName}-${city.areaName}")
                            detail?.let {
                                val model = ProvinceCity()
                                model.provinceCode = province.areaCode
                                model.provinceName = province.areaName
                                model.cityCode = city.areaCode
                                model.cityName = city.areaName
                                it.TerminalCity = model
                            }
                        }
                    }
                    setIsAcrossArea()
                    requestUpdate()
                }
            })
        selectWindow.setProvinces(CommonRequestUtils.provinces)
        selectWindow.show()

    }


    /**
     * 选择性别
     */
    private fun showGenderDialog() {
        // The current label is passed so the dialog can preselect it. The chosen text comes back
        // through the Handler message.
        DialogUtils.showSingleSelectDialog(context,
            "选择性别",
            arrayOf("男", "女"),
            svContactGender.getDesc().toString(),
            object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    // Only a confirmed pick (BUTTON_POSITIVE) is acted on, and its obj text becomes
                    // the gender label.
                    if (msg.what == DialogInterface.BUTTON_POSITIVE) {
                        svContactGender.setDesc(msg.obj.toString())
                        requestUpdate()
                    }
                }
            })
    }

    // Branches by request code, and most of them need RESULT_OK and non-null data. Each branch
    // updates the row label, mirrors the value into `detail` or an id field where the save reads
    // it, then calls `requestUpdate`.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CUSTOMER_NAME && resultCode == RESULT_OK && data != null) {
            val result = data.getStringExtra("content")
            svCustomerName.setDesc(result)
            detail?.customerName = result
            requestUpdate()
        } else if (requestCode == REQUEST_RECOMMEND_NAME && resultCode == RESULT_OK && data != null) {
            val result = data.getStringExtra("content")
            svRecommend.setDesc(result)
            detail?.introducer = result
            requestUpdate()
        } else if (requestCode == REQUEST_CUSTOMER_PRO && resultCode == RESULT_OK && data != null) {
            // The profession id goes to `proId` because that field, not `detail`, is what the save
            // sends as "ProfessionId".
            val pro = data.getParcelableExtra<ChannelBean>("customer_pro")!!
            val otherContent = data.getStringExtra("content")
            detail?.customerProfession = pro
            svCustomerPro.setDesc(pro.name)
            proId = pro.id
            if (pro.name.contains("其他")) {
                svOtherIndustry.visibility = VISIBLE
                svOtherIndustry.setDesc(otherContent ?: "")
            } else {
                svOtherIndustry.visibility = View.GONE
            }
            requestUpdate()
        } else if (requestCode == REQUEST_CUSTOMER_TYPE && resultCode == RESULT_OK && data != null) {
            // Switching type shows or hides the company section and the third-car rows. When it
            // becomes a person, the third count is cleared and the total is recomputed from the
            // remaining counts.
            val type = data.getParcelableExtra<CustomerType>("customer_type")!!
            detail?.customerType = type
            svCustomerType.setDesc(type.name)
            typeId = type.id
            companyLv.visibility = if (detail?.customerType?.id == 2) View.GONE else View.VISIBLE
            svCompanyCity.visibility = if (detail?.customerType?.id == 2) View.GONE else View.VISIBLE
            if (detail?.customerType?.id == 2) {
                svThirdCar.visibility = View.GONE
                svThirdCarCounts.visibility = View.GONE
                svThirdCarCounts.setDesc("")
                svAllCarCounts.setDesc(
                    CustomerUtils.getIntentCarTotal(
                        svFirstCarCounts.getDesc(),
                        svSecondCarCounts.getDesc(),
                        svThirdCarCounts.getDesc()
                    ).toString()
                )
            } else {
                svThirdCar.visibility = View.VISIBLE
                svThirdCarCounts.visibility = View.VISIBLE
            }
            svCustomerName.setTitle(if (detail?.customerType?.id == 2) "客户姓名" else "单位全称")
            // The name is cleared because its meaning changes with the type. The following
            // `requestUpdate` therefore stops at a name check ("请输入单位全称" for a company, "请输入客户姓名"
            // for a person), and nothing is saved until a name is entered.
            svCustomerName.setDesc("")
            requestUpdate()
        } else if ((requestCode == REQUEST_EDUCATION || requestCode == REQUEST_POSITION || requestCode == REQUEST_INCOME) && resultCode == RESULT_OK && data != null) {

            // May be null. A null model is later sent as an empty id.
            val item = data.getParcelableExtra<CommonBaseInfo>("common_base_data")

            when (requestCode) {
                REQUEST_EDUCATION -> {
                    educationModel = item
                    svEducation.setDesc(educationModel?.name)
                }
                REQUEST_POSITION -> {
                    positionModel = item
                    svPosition.setDesc(positionModel?.name)
                }
                REQUEST_INCOME -> {
                    incomeModel = item
                    svIncome.setDesc(incomeModel?.name)
                }
            }
            requestUpdate()
        } else if (requestCode == REQUEST_CONTACT_NAME && resultCode == RESULT_OK && data != null) {
            val result = data.getStringExtra("contact_name")
            svContactName.setDesc(result)
            detail?.linkmanName = result
            requestUpdate()
        } else if (requestCode == REQUEST_CONTACT_PHONE && resultCode == RESULT_OK) {
            val result = data?.getStringExtra("phone")
            svContactPhone.setDesc(result)
            requestUpdate()
        } else if (requestCode == REQUEST_AGE && resultCode == RESULT_OK && data != null) {
            // Converted into a LinkmanAgePeriodBean so `detail` keeps the same shape as the
            // fetched data; its id is sent as "LinkmanAgePeriod".
            val result = data.getParcelableExtra<ContactAgeInfo>("contact_age")!!
            detail?.let {
                val model = LinkmanAgePeriodBean()
                model.id = result.id
                model.name = result.agePeriodDesc
                it.linkmanAgePeriod = model
            }
            svContactAge.setDesc(result.agePeriodDesc)
            requestUpdate()
        } else if (requestCode == REQUEST_FIRST_CAR && resultCode == RESULT_OK && data != null) {
            //第一意向车型
            val model = data.getParcelableExtra<CarModelInfo>("carModel")!!
            svFirstCar.setDesc(model.typeName)
            detail?.let {
                val bean = FirstIntentionCarTypeBean()
                bean.carTypeId = model.typeId
                bean.carTypeName = model.typeName
                bean.carSeriesName = model.sName
                it.firstIntentionCarType = bean
            }
            requestUpdate()
        } else if (requestCode == REQUEST_TWO_CAR && resultCode == RESULT_OK && data != null) {
            //第二意向车型
            val model = data.getParcelableExtra<CarModelInfo>("carModel")!!
            svTwoCar.setDesc(model.typeName)
            detail?.let {
                val bean = SecondIntentionCarTypeBean()
                bean.carTypeId = model.typeId
                bean.carTypeName = model.typeName
                bean.carSeriesName = model.sName
                it.secondIntentionCarType = bean
            }
            requestUpdate()
        } else if (requestCode == REQUEST_THIRD_CAR && resultCode == RESULT_OK && data != null) {//第三意向车型
            val model = data.getParcelableExtra<CarModelInfo>("carModel")!!
            svThirdCar.setDesc(model.typeName)
            detail?.let {
                val bean = SecondIntentionCarTypeBean()
                bean.carTypeId = model.typeId
                bean.carTypeName = model.typeName
                bean.carSeriesName = model.sName
                it.ThirdIntentionCarType = bean
            }
            requestUpdate()
        } else if (requestCode == REQUEST_CAR_COMPETITIVE && resultCode == RESULT_OK && data != null) { //竞品车系
            // Replaces the whole competitive list with one entry holding the picked series.
            data.getParcelableExtra<CarSeriesInfo>("car_Competitive")?.also {
                carSeriesId = it.seriesId
                svCarSeries.setDesc(it.seriesName)
                val item = ArrayList<CompetitiveCarSeriesBean>()
                val model = CompetitiveCarSeriesBean()
                model.id = it.seriesId
                model.name = it.seriesName
                item.add(model)
                detail?.competitiveCarSeries = item
            }
            requestUpdate()
        } else if (requestCode == REQUEST_DAMEND && resultCode == RESULT_OK && data != null) {
            //衍生需求
            val json = data.getStringExtra("demand_infos_json")
            // The selection comes back as JSON and is converted to DerivedDemandBean items. An
            // empty result leaves `detail`, `damendArray` and the label unchanged.
            val infos =
                CustomerDemandInfo.arrayCustomerDemandBeanFromData(json)
            val items = ArrayList<DerivedDemandBean>()
            infos.forEach {
                val model = DerivedDemandBean()
                model.id = it.id
                model.name = it.demandName
                items.add(model)
            }
            if (items.size > 0) {
                detail?.derivedDemand = items
            }
            infos.takeIf { it.isNotEmpty() }?.let {
                damendArray = it.map { d -> d.id }.toIntArray()
                requestUpdate()
                svDamend.setDesc(infos.joinToString("、") {
                    it.demandName
                })
            }
            requestUpdate()
        } else if (requestCode == REQUEST_DEAL_TIME && resultCode == 512) {
            //预计交车时间
            val time = if (data != null) data.getLongExtra("PARAMS1", -1) else 0
            svDealTime.setDesc(TimeUtils.timeStampToStringWithOutHMS(time))
            requestUpdate()
        } else if (requestCode == REQUEST_CHANNEL_TYPE && resultCode == RESULT_OK && data != null) {
            // Rebuilds the channel form from the picked id and name. The save then uses its type
            // for the channel-specific checks.
            val model = data.getParcelableExtra<CommonChannel>("model")!!
            detail?.let {
                val form = ChannelForm()
                form.channelFormType = model.id
                form.channelFormName = model.name
                it.ChannelForm = form
            }
            svChannelType.setDesc(detail?.ChannelForm?.channelFormName ?: "")

            requestUpdate()
        } else if (requestCode == REQUEST_CHANNEL_NAME && resultCode == RESULT_OK) {
            val content = data?.getStringExtra("content")
            svChannelName.setDesc(content)
            requestUpdate()
        } else if (requestCode == REQUEST_FIRST_CAR_COUNT && resultCode == RESULT_OK) {
            //第一数量
            val content = data?.getStringExtra("content")
            svFirstCarCounts.setDesc(content)
            svAllCarCounts.setDesc(
                CustomerUtils.getIntentCarTotal(
                    svFirstCarCounts.getDesc(),
                    svSecondCarCounts.getDesc(),
                    svThirdCarCounts.getDesc()
                ).toString()
            )
            requestUpdate()
        } else if (requestCode == REQUEST_SECOND_CAR_COUNT && resultCode == RESULT_OK) {
            //第二数量
            val content = data?.getStringExtra("content")
            svSecondCarCounts.setDesc(content)
            svAllCarCounts.setDesc(
                CustomerUtils.getIntentCarTotal(
                    svFirstCarCounts.getDesc(),
                    svSecondCarCounts.getDesc(),
                    svThirdCarCounts.getDesc()
                ).toString()
            )
            requestUpdate()
        } else if (requestCode == REQUEST_THIRD_CAR_COUNT && resultCode == RESULT_OK) {
            //第三数量
            val content = data?.getStringExtra("content")
            svThirdCarCounts.setDesc(content)
            svAllCarCounts.setDesc(
                CustomerUtils.getIntentCarTotal(
                    svFirstCarCounts.getDesc(),
                    svSecondCarCounts.getDesc(),
                    svThirdCarCounts.getDesc()
                ).toString()
            )
            requestUpdate()
        }
    }


    /**
     * 请求更新
     */
    private fun requestUpdate() {
        // Checks run in a fixed order, and the first failure shows a toast and returns without
        // posting. A null `detail` is validated like a company. Channel form "1" requires a
        // terminal name and city, "3" a middleman name and city, and other types need neither.
        if (detail == null || detail?.customerType?.id != 2) {
            if (svCustomerName.getDesc().isNullOrEmpty()) {
                showToast("请输入单位全称")
                return
            }
        }
        if (detail == null || detail?.customerType?.id != 2) {
            if (detail?.CompanyCity?.cityCode ?: "" == "") {
                ZToast.create().showNormal("请选择单位所在省市")
                return
            }
        }

        // This and the checks below apply to every type: name, contact name, contact phone, first
        // car and first car quantity.
        if (svCustomerName.getDesc().isNullOrEmpty()) {
            showToast("请输入客户姓名")
            return
        }


        if (detail == null || detail?.customerType?.id != 2) {
            if (svContractTime.getDesc().isNullOrEmpty()) {
                ZToast.create().showNormal("请选择预计合同签订月份")
                return
            }
        }

        if (detail == null || detail?.customerType?.id != 2) {
            if (svOrderTime.getDesc().isNullOrEmpty()) {
                ZToast.create().showNormal("请选择预计订单下达月份")
                return
            }
        }
        if (detail == null || detail?.customerType?.id != 2) {
            if (svDealTime.getDesc().isNullOrEmpty()) {
                ZToast.create().showNormal("请选择预计交车时间")
                return
            }
        }

        if (detail == null || detail?.customerType?.id != 2) {
            if (detail?.ChannelForm?.channelFormType ?: "" == "") {
                ZToast.create().showNormal("请选择渠道形式")
                return
            }
        }


        if (detail == null || detail?.customerType?.id != 2) {
            if (detail?.ChannelForm?.channelFormType
                    ?: "" == "1" && svChannelName.getDesc().isNullOrEmpty()
            ) {
                ZToast.create().showNormal("请输入终端客户名称")
                return
            }
        }

        if (detail == null || detail?.customerType?.id != 2) {
            if (detail?.ChannelForm?.channelFormType
                    ?: "" == "3" && svChannelName.getDesc().isNullOrEmpty()
            ) {
                ZToast.create().showNormal("请输入中间商名称")
                return
            }
        }

        if (detail == null || detail?.customerType?.id != 2) {
            if ((detail?.ChannelForm?.channelFormType ?: "" == "1" || detail?.ChannelForm?.channelFormType
                    ?: "" == "3")
                && svChannelCity.getDesc().isNullOrEmpty()
            ) {
                ZToast.create().showNormal("请选择渠道省市")
                return
            }
        }



        if (svContactName.getDesc().isNullOrEmpty()) {
            ZToast.create().showNormal("请输入联系人姓名")
            return
        }



        if (svContactPhone.getDesc().isNullOrEmpty()) {
            ZToast.create().showNormal("请输入联系人电话")
            return
        }

        if (svFirstCar.getDesc().isNullOrEmpty()) {
            ZToast.create().showNormal("请选择第一意向车型")
            return
        }

        if (svFirstCarCounts.getDesc().isNullOrEmpty()) {
            ZToast.create().showNormal("请输入第一意向车型购车数量")
            return
        }
        val item = ArrayList<CompetitiveCarSeriesBean>()
        detail?.competitiveCarSeries?.let {
            it.forEach { k -> item.add(k) }
        }
        // The gender sent is derived from the label text: "男" gives MALE, anything else FEMALE.
        detail?.let {
            it.gender = if (svContactGender.getDesc() == "男") CustomerUtils.MALE else CustomerUtils.FEMALE
        }

        // The core parameters sent on every save. The name, phone, counts and total are read from
        // the row labels, while the ids come from `detail` or the id fields.
        val params =
            hashMapOf(
                "CustomerId" to detail?.customerId,
                "Remark" to detail?.remark,
                "ProfessionId" to proId,
                "LinkmanName" to if (detail?.linkmanName.isNullOrEmpty()) "" else detail?.linkmanName,
                "LinkmanGender" to detail?.gender,
                "LinkmanPhone" to svContactPhone.getDesc(),
                "LinkmanAgePeriod" to detail?.linkmanAgePeriod?.id,
                "FirstIntentionCarTypeId" to detail?.firstIntentionCarType?.carTypeId,
                "FirstIntentionCarBuyNum" to svFirstCarCounts.getDesc(),
                "CompetitiveCarSeries" to item.map { it.id },
                "DerivedDemand" to damendArray,
                "BuyCarNum" to svAllCarCounts.getDesc(),
                "CustomerName" to svCustomerName.getDesc(),
                "CustomerTypeId" to typeId
            )

        // A null choice is sent as an empty string so the key is always present in the map.
        educationModel?.let {
            params["EducationId"] = it.id
        } ?: run {
            params["EducationId"] = ""
        }
        incomeModel?.let {
            params["IncomeId"] = it.id
        } ?: run {
            params["IncomeId"] = ""
        }
        positionModel?.let {
            params["PositionId"] = it.id
        } ?: run {
            params["PositionId"] = ""
        }

        // The company section is visible only for non-personal types, so these fields are sent
        // only for companies. The month labels get "/01" appended; for example, "<year>/03"
        // becomes "<year>/03/01".
        if (companyLv.visibility == View.VISIBLE) {
            params["EstimateContractDate"] = svContractTime.getDesc() + "/01"
            params["EstimateOrderDate"] = svOrderTime.getDesc() + "/01"
            params["EstimateDealDate"] = svDealTime.getDesc()

            params["ChannelFormType"] = detail?.ChannelForm?.channelFormType
            params["TerminalName"] = svChannelName.getDesc()
            params["TerminalCityCode"] =
                if (detail?.TerminalCity?.cityCode != "") detail?.TerminalCity?.cityCode else ""
            params["CompanyCityCode"] =
                if (detail?.CompanyCity?.cityCode != "") detail?.CompanyCity?.cityCode else ""

        }


        // The second car is sent only when both its type label and its quantity are filled. A
        // missing or zero type id is sent as an empty string.
        if (!(TextUtils.isEmpty(svTwoCar.getDesc())) && !(TextUtils.isEmpty(svSecondCarCounts.getDesc()))) {
            params["SecIntentionCarBuyNum"] = svSecondCarCounts.getDesc()
            params["SecondIntentionCarTypeId"] =
                if ((detail?.secondIntentionCarType?.carTypeId ?: 0) != 0) detail?.secondIntentionCarType?.carTypeId else ""

        }

        // The third car is sent only while its row is visible, that is for companies, and only
        // when type and quantity are both filled. A zero id becomes "".
        if (svThirdCar.visibility == View.VISIBLE) {
            if (!(TextUtils.isEmpty(svThirdCar.getDesc())) && !(TextUtils.isEmpty(svThirdCarCounts.getDesc()))) {
                params["ThirdIntentionCarBuyNum"] = svThirdCarCounts.getDesc()
                params["ThirdIntentionCarTypeId"] =
                    if (detail?.ThirdIntentionCarType?.carTypeId == 0
                    ) "" else detail?.ThirdIntentionCarType?.carTypeId

            }
        }

        // Free-text descriptions are sent only when their row is shown and the text is not blank.
        if (svOtherIndustry.visibility == View.VISIBLE) {
            if (svOtherIndustry.getDesc().trim() != "")
                params["ProfessionOtherDescribe"] = svOtherIndustry.getDesc()
        }
        if (svOtherSource.visibility == View.VISIBLE) {
            if (svOtherSource.getDesc().trim() != "")
                params["SourceOtherDescribe"] = svOtherSource.getDesc()
        }

        if (!(TextUtils.isEmpty(svRecommend.getDesc()))) {
            params["Introducer"] = svRecommend.getDesc()
        }
        // On success the host activity's title is updated when it is a CustomerDetailActivity.
        // Three LiveEventBus events then carry the new name, the edited `detail`, and a plain
        // refresh flag.
        HttpUtils.getInstance().postMap(mContext, "api/customer/update", params,
            object : MyStringCallBack<Any>(mContext) {
                override fun onSuccess(t: Any?) {
                    if (mContext != null && mContext is CustomerDetailActivity && svCustomerName != null) {

                        (mContext as CustomerDetailActivity).setTitle(svCustomerName.getDesc())
                    }
                    // The time axis shows the name too.
                    LiveEventBus.get("customer_name", String::class.java).post(svCustomerName.getDesc())
                    LiveEventBus.get("refresh_all_customer_data_by_update", CustomerDetailInfo::class.java)
                        .post(detail)

                    LiveEventBus.get("refresh_by_update", Boolean::class.java)
                        .post(true)


                }
            })


    }
}
