/*
 * Collects a new customer's record on one form and posts it to api/customer/potential. initUI
 * fills the phone, name, gender and source from intent extras and builds the selection grids.
 * initData connects each row to a picker screen opened through Router with its own request code,
 * and onActivityResult writes each returned value back into that row's desc text or into an
 * activity field. Which rows are visible decides both what checkRequiredField demands and which
 * keys requestBuildCustomer adds. Saving runs the checks, then the POST, then either
 * requestBindSource or the finishing steps directly.
 */
package com.android.naveco.ui.customer

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.naveco.R
import com.android.naveco.app.BaseDataHelper
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.CarModelInfo
import com.android.naveco.bean.CarSeriesInfo
import com.android.naveco.bean.ChannelBean
import com.android.naveco.bean.City
import com.android.naveco.bean.CommonBaseInfo
import com.android.naveco.bean.ContactAgeInfo
import com.android.naveco.bean.CustomerDemandInfo
import com.android.naveco.bean.CustomerType
import com.android.naveco.bean.FollowUpLevelInfo
import com.android.naveco.bean.PotentialInfo
import com.android.naveco.bean.Province
import com.android.naveco.bean.SMSReceiveBean
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.car.CompetitiveHelper
import com.android.naveco.ui.contact.ClueHelper
import com.android.naveco.ui.main_sale.AgeBinder
import com.android.naveco.ui.sign.UserHelper
import com.android.naveco.ui.widet.dialog.SelectAreaWindow
import com.android.naveco.ui.widet.dialog.YearMothWindow
import com.android.naveco.utils.CommonRequestUtils
import com.android.naveco.utils.CustomerUtils
import com.android.naveco.utils.DateTimeUtils
import com.android.naveco.utils.TimeUtils
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZStr
import com.android.zjctools.utils.ZToast
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_build_customer.*
import me.drakeet.multitype.MultiTypeAdapter
/**
 * 客户建档
 */
class CustomerBuildActivity : AppActivity() {

    /**
     * Stays null until a type is tapped, and saving is refused while it is null. An Id of 2
     * selects the person-name input mode and the 1 to 5 character name rule; any other Id selects
     * the company mode, the minimum of 5 characters and the required company city.
     */
    var customerType: CustomerType? = null
    /**
     * Preset by initRvLevel to the first level with IsCreateShow. Its RecommendDay caps how far
     * ahead the follow date may be, and its FollowUpLevel is sent as CustomerLevel.
     */
    var level: FollowUpLevelInfo? = null
    /**
     * The three intent models are filled only from picker results. Each matching count row refuses
     * to open until its model is set, and only the first model is required by the checks.
     */
    private var firstCarModel: CarModelInfo? = null
    private var twoCarModel: CarModelInfo? = null
    private var thirdCarModel: CarModelInfo? = null
    /**
     * The education, income and position picks come from initRvCustomerTag through tagType 1, 2
     * and 3. Each is sent as its Id, or as "" when nothing was tapped.
     */
    private var educationModel: CommonBaseInfo? = null
    private var incomeModel: CommonBaseInfo? = null
    private var positionModel: CommonBaseInfo? = null
    /**
     * Optional competitor series. When present it is sent as a one-element array of its seriesId;
     * otherwise the CompetitiveCarSeries key holds null.
     */
    private var carCompetitive: CarSeriesInfo? = null
    /**
     * Preselects the first age period when the list exists, so an age is sent even if the user
     * never taps the age grid.
     */
    var ageBound: ContactAgeInfo? = BaseDataHelper.getAllAgePeriod()?.get(0)
    /**
     * Preselects the first profession in the same way, so the customerPro null check only stops a
     * save when no profession list was loaded or a tap passed null.
     */
    var customerPro: ChannelBean? = BaseDataHelper.getAllCustomerProfession()?.get(0)
    /**
     * Rebuilt on every demand tap. Only the Id of each entry is sent, as an int array under
     * DerivedDemand.
     */
    var listDemand = ArrayList<CustomerDemandInfo>()
    /**
     * Comes either from the caller's extras in initUI or from the CUSTOMER_SOURCE result. Its Id
     * is sent as text under CustomerSource.
     */
    private var customerSource: ChannelBean? = null

    override fun layoutId(): Int {
        return R.layout.activity_build_customer
    }

    /**
     * Runs before initData. Gender falls back to male when the extra is missing, and both the
     * other-source and other-industry rows start hidden, so their checks and payload keys stay off
     * until a choice whose name starts with "其他" shows them.
     */
    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        getCenterTitleView().setText(ZStr.byRes(R.string.customer_new_build))
        svOtherSource.visibility = View.GONE
        svOtherIndustry.visibility = View.GONE
        svPhone.setDesc(intent.getStringExtra("customer_msg_phone"))
        if (intent.getStringExtra("customer_msg_Name") != null) {
            svCustomerName.setDesc(intent.getStringExtra("customer_msg_Name"))
        }
        if (intent.getIntExtra("customer_msg_gender", CustomerUtils.MALE) == CustomerUtils.MALE) {
            rbtnMan.isChecked = true
        } else {
            rbtnWoman.isChecked = true
        }
        // A source handed in by the caller fixes customerSource and hides its row.
        // checkRequiredField only checks a visible source row, so that check is skipped here, and
        // the Id falls back to -1 when no Id extra was passed.
        val sourceName = intent.getStringExtra("customer_msg_source_name")
        if (!sourceName.isNullOrEmpty()) {
            svCustomerSource.setDesc(sourceName)
            customerSource = ChannelBean().apply {
                this.Id = intent.getIntExtra("customer_msg_source_Id", -1)
                this.Name = sourceName
            }
            svCustomerSource.isClickable = false
            svCustomerSource.visibility = View.GONE
        }
        //竞品车型非必填
        svCarSeries.tvPoint.visibility = View.INVISIBLE
        initRvCustomerType()
        initRvCustomerPro()
        initRvAgeBound()
        initRvServiceAdd()
        initRvLevel()
        // tagType 1, 2 and 3 route taps to education, income and position, matching the when
        // branches in initRvCustomerTag.
        initRvCustomerTag(rvEducation, BaseDataHelper.getEducations() ?: listOf(), 1)
        initRvCustomerTag(rvIncome, BaseDataHelper.getIncomes() ?: listOf(), 2)
        initRvCustomerTag(rvPosition, BaseDataHelper.getPositions() ?: listOf(), 3)
        zvService.tvPoint.visibility = View.INVISIBLE
    }

    /**
     * Builds one single-choice grid of three columns. The binder starts with no selection. Each
     * tap stores the item in the field chosen by tagType and marks it in the binder, so a later
     * tap replaces the earlier one. For example, a tap in the income grid (tagType 2) sets
     * incomeModel.
     */
    private fun initRvCustomerTag(rvTag: RecyclerView, list: List<CommonBaseInfo>, tagType: Int) {
        val customerTagBinder = CustomerTagBinder(null)
        rvTag.layoutManager = GridLayoutManager(this, 3)
        val adapter = MultiTypeAdapter()
        adapter.items = list
        adapter.register(CommonBaseInfo::class.java, customerTagBinder)
        rvTag.adapter = adapter
        customerTagBinder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<CommonBaseInfo> {
            override fun onClick(action: Int, item: CommonBaseInfo?) {
                when (tagType) {
                    1 -> educationModel = item
                    2 -> incomeModel = item
                    3 -> positionModel = item
                }
                customerTagBinder.setSelect(item)
            }
        })
    }

    /**
     * The province load starts here, before any area tap, so that selectArea usually finds
     * CommonRequestUtils.provinces already filled. The header button and the bottom button both
     * save through onSave.
     */
    override fun initData() {
        //加载省市县
        CommonRequestUtils.loadProvinces(mActivity)
        //保存
        getEndTvView().setOnClickListener {
            onSave()
        }
        btnBottomSave.setOnClickListener {
            onSave()
        }
        //电话
        svPhone.setOnClickListener {
            // The phone picker opens unless the caller passed customer_msg_is_edit_phone as false.
            // A missing extra counts as editable.
            if (intent.getBooleanExtra("customer_msg_is_edit_phone", true))
                Router.goPhone(mActivity, svPhone.getDesc(), REQUEST_PHONE)
        }
        // Each count row changes the total, which onActivityResult recomputes from all three count
        // rows after any one of them returns.
        svFirstCarCounts.setOnClickListener {
            if (firstCarModel != null) {
                Router.goBuyCarCount(mActivity, svFirstCarCounts.getDesc(), REQUEST_FIRST_CAR_COUNT)
            } else {
                ZToast.create().showNormal("请先选择第一意向车型")
            }
        }
        svSecondCarCounts.setOnClickListener {
            if (twoCarModel != null) {
                Router.goBuyCarCount(mActivity, svSecondCarCounts.getDesc(), REQUEST_SECOND_CAR_COUNT)
            } else {
                ZToast.create().showNormal("请先选择第二意向车型")
            }
        }
        svThirdCarCounts.setOnClickListener {
            if (thirdCarModel != null) {
                Router.goBuyCarCount(mActivity, svThirdCarCounts.getDesc(), REQUEST_THIRD_CAR_COUNT)
            } else {
                ZToast.create().showNormal("请先选择第三意向车型")
            }
        }
        svCompanyCity.setOnClickListener {
            selectArea(selectCompanyArea)
        }
        //客户名称
        svCustomerName.setOnClickListener {
            if (customerType == null) {
                ZToast.create().showNormal("请选择客户类型")
            } else {
                // customerType is checked for null just above, so the !! here cannot fail. An Id
                // of 2 asks for a person name; any other type asks for a company name.
                Router.goCustomerName(mActivity, svCustomerName.getDesc(), if (customerType!!.Id == 2) "input_person_name" else "input_company_name", REQUEST_CUSTOMER_NAME)
            }
        }
        //推荐人姓名
        svRecommend.setOnClickListener {
            Router.goRecommendName(mActivity, svRecommend.getDesc(), REQUEST_RECOMMEND_NAME)
        }
        //联系人姓名
        svContactName.setOnClickListener {
            // The contact picker is seeded with the customer name text, not the current contact
            // name. Mode 2 is used for type 2, and mode 1 for any other type or for no type.
            Router.goContactName(mActivity, svCustomerName.getDesc(), if (customerType != null && customerType!!.Id == 2) 2 else 1, REQUEST_CONTACT_NAME)
        }
        //联系人电话
        svContactPhone.setOnClickListener {
            Router.goPhone(mActivity, svContactPhone.getDesc(), REQUEST_CONTACT_PHONE)
        }
        //客户来源
        svCustomerSource.setOnClickListener {
            Router.goSelectCustomerSource(mActivity, customerSource, CUSTOMER_SOURCE)
        }
        //首次接待情况
        svFirstReceive.setOnClickListener {
            Router.goTextArea(mActivity, ZStr.byRes(R.string.first_serve), svFirstReceive.getDesc(), true, REQUEST_FIRST_RECEIVE)
        }
        //第一意向车型
        svFirstCar.setOnClickListener {
            Router.goSelectIntentCar(mActivity, REQUEST_FIRST_MODEL)
        }
        //第二意向车型
        svTwoCar.setOnClickListener {
            Router.goSelectIntentCar(mActivity, REQUEST_SECOND_MODEL)
        }
        //第三意向车型
        svThirdCar.setOnClickListener {
            Router.goSelectIntentCar(mActivity, REQUEST_THIRD_MODEL)
        }
        svCarSeries.setOnClickListener {
            Router.goSelectCompetitive(mActivity, REQUEST_CAR_COMPETITIVE)
        }
        svFollowTime.setOnClickListener {
            // The follow date needs a level because the picker is bounded by that level's
            // RecommendDay, with 1 as the default. If a date was already picked, it is parsed back
            // from "yyyy/MM/dd" and the calendar opens there; otherwise it opens at the current
            // time.
            if (level == null) {
                ZToast.create().showNormal("请先选择客户级别")
            } else {
                val recommendDay = level?.RecommendDay ?: 1
                var now = System.currentTimeMillis()
                if (!TextUtils.isEmpty(svFollowTime.getDesc()))
                    now = DateTimeUtils.strDate2Long("yyyy/MM/dd", svFollowTime.getDesc())
                Router.goSingleIntentCalender(this, recommendDay, now, REQUEST_CALEND)
            }
        }
        //预计合同签订月份
        svContractTime.setOnClickListener {
            selectYearMonth(selectContractMonth)
        }
        //预计订单下达月份
        svOrderTime.setOnClickListener {
            selectYearMonth(selectOrderMonth)
        }
        //预计交车时间
        svDealTime.setOnClickListener {
            // The deal date picker always opens at the current time and passes -1 where the follow
            // picker passes RecommendDay.
            val now = System.currentTimeMillis()
            Router.goSingleIntentCalender(this, -1, now, REQUEST_DEAL_TIME)
        }
        //选择客户所在省市
        svCustomerCity.setOnClickListener {
            selectArea(selectChannelArea)
        }
        //其他客户来源
        svOtherSource.setOnClickListener {
            Router.goTextArea(mActivity, "其他客户来源", svOtherSource.getDesc(), 2, true, REQUEST_OTHER_SOURCE)
        }
        //其他客户行业
        svOtherIndustry.setOnClickListener {
            Router.goTextArea(mActivity, "其他客户行业", svOtherIndustry.getDesc(), 2, true, REQUEST_OTHER_INDUSTRY)
        }
        //渠道名称
        svChannelName.setOnClickListener {
            // channelType stays "" until a channel radio is checked. "1", "2" and "3" select the
            // terminal, modified and middleman name modes.
            if (channelType == "") {
                ZToast.create().showNormal("请先选择渠道形式")
            } else {
                Router.goCustomerName(mActivity, svChannelName.getDesc(), if (channelType == "1") "input_terminal_name" else if (channelType == "2") "input_modified_name" else "input_middleman_name", REQUEST_CHANNEL_NAME)
            }
        }
        //渠道形式
        zgChannel.setOnCheckedItemListener { _, checkedId ->
            run {
                // The first and third radios show the required markers on the name and city rows,
                // and the second hides them. This matches checkRequiredField, which requires a
                // channel name and city only for types "1" and "3".
                when (checkedId) {
                    //终端客户
                    R.id.rbFirst -> {
                        svChannelName.tvPoint.visibility = View.VISIBLE
                        svCustomerCity.tvPoint.visibility = View.VISIBLE
                        svChannelName.setTitle("终端客户名称"); channelType = "1"
                    }
                    //改装企业
                    R.id.rbSecond -> {
                        svChannelName.tvPoint.visibility = View.INVISIBLE
                        svCustomerCity.tvPoint.visibility = View.INVISIBLE
                        svChannelName.setTitle("改装企业名称"); channelType = "2"
                    }
                    //中间商
                    R.id.rbThird -> {
                        svChannelName.tvPoint.visibility = View.VISIBLE
                        svCustomerCity.tvPoint.visibility = View.VISIBLE
                        svChannelName.setTitle("中间商名称"); channelType = "3"
                    }
                }
            }
        }
    }

    /**
     * Set only by the channel radio listener. Inside the company block it is sent as
     * ChannelFormType, and it is compared as a string everywhere.
     */
    private var channelType = ""
    /**
     * A single month-only picker serves both month rows, and type chooses which row gets the
     * result. Months are zero-padded to two digits: month "3" becomes "year/03", while "11" stays
     * "year/11". requestBuildCustomer later adds "/01" to make a full date.
     */
    private fun selectYearMonth(type: Int) {
        val window = YearMothWindow(mActivity, object : YearMothWindow.DateSelectListener {
            override fun setYearAndMonth(year: String?, month: String?) {
                when (type) {
                    selectContractMonth -> svContractTime.setDesc(if (month!!.length < 2) "$year/0$month" else "$year/$month")
                    selectOrderMonth -> svOrderTime.setDesc(if (month!!.length < 2) "$year/0$month" else "$year/$month")
                }
            }
        })
        window.hideSwitch()
        window.show()
    }
    /**
     * 展示省市县弹窗 选择地址 获取地址id
     */
    private var CompanyCityCode = ""
    /**
     * Both codes hold the picked city's areaCode. "" means no city was picked, and both the checks
     * and setIsAcrossArea treat "" as unset.
     */
    private var ChannelCityCode = ""
    /**
     * When the province cache is empty, this only starts a load and shows no window, so the user
     * has to tap again after the load finishes. type decides which row and which code get the
     * picked city. Both paths then recompute the cross-area row, because either code can change
     * its result.
     */
    private fun selectArea(type: Int) {
        if (CommonRequestUtils.provinces.size == 0) CommonRequestUtils.loadProvinces(mActivity) else {
            val window = SelectAreaWindow(mActivity, object : SelectAreaWindow.ProvinceSelectListener {
                override fun select(province: Province, city: City) {
                    when (type) {
                        selectCompanyArea -> {
                            svCompanyCity.setDesc(province!!.areaName + "-" + city!!.areaName)
                            CompanyCityCode = city.areaCode
                        }
                        selectChannelArea -> {
                            svCustomerCity.setDesc(province!!.areaName + "-" + city!!.areaName)
                            ChannelCityCode = city.areaCode
                        }
                    }
                    setIsAcrossArea()
                }
            })
            window.setProvinces(CommonRequestUtils.provinces)
            window.show()
        }
    }

    //填写中间商/终端客户所在省市和登录用户所在城市判断
    private fun setIsAcrossArea() {
        // The channel city takes precedence over the company city. The code is compared with the
        // logged-in user's CityCode, where a missing user counts as "". For example, with a
        // channel code equal to the user's code the row shows "否", even if the company city
        // differs. With no code set it shows "否".
        if (ChannelCityCode != "") {
            svIsAcrossArea.setDesc(if ((UserHelper.loadUserMsg()?.CityCode ?: "") == ChannelCityCode) "否" else "是")
        } else if (CompanyCityCode != "") {
            svIsAcrossArea.setDesc(if ((UserHelper.loadUserMsg()?.CityCode ?: "") == CompanyCityCode) "否" else "是")
        } else {
            svIsAcrossArea.setDesc("否")
        }
    }

    //客户类型展示
    private fun initRvCustomerType() {
        // When no type list is loaded, the grid stays empty, customerType can never be set, and
        // every save stops at the type check.
        val types = BaseDataHelper.getAllCustomerType() ?: return
        rvCustomerType.layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP)
        val typeBinder = CustomerTypeBinder(customerType)
        val adapter = MultiTypeAdapter()
        adapter.items = types
        adapter.register(CustomerType::class.java, typeBinder)
        // Shows or hides the company fields, which the checks and the payload depend on.
        typeBinder.setOnItemClickListener(CustomerTypeClickListener(typeBinder, this))
        rvCustomerType.adapter = adapter
    }

    //客户级别
    private fun initRvLevel() {
        // Only the first entry with IsCreateShow becomes the default. The grid shows only
        // IsCreateShow entries, so the default is the first visible item. For example, with levels
        // [A hidden, B shown, C shown], level becomes B.
        val list = BaseDataHelper.getAllDealerFollowUpLevel() ?: return
        var firstShow = false
        list.forEach { if (it.IsCreateShow && !firstShow) {firstShow = true;level = it} }
        rvLevel.layoutManager = GridLayoutManager(this, 3)
        val levelBinder = CustomerFollowLevelBinder(level)
        val adapter = MultiTypeAdapter()
        adapter.items = list.filter { it.IsCreateShow }
        adapter.register(FollowUpLevelInfo::class.java, levelBinder)
        // Hides the follow date for "N" levels, as the checks expect.
        levelBinder.setOnItemClickListener(LevelClickListener(levelBinder, this))
        rvLevel.adapter = adapter
    }

    //客户行业展示
    private fun initRvCustomerPro() {
        // Single-choice industry grid. Picking a name that starts with "其他" shows the
        // other-industry row, which checkRequiredField then requires and requestBuildCustomer
        // sends as ProfessionOtherDescribe. Picking any other industry hides the row again, so its
        // old text is neither checked nor sent.
        val types = BaseDataHelper.getAllCustomerProfession() ?: return
        rvCustomerPro.layoutManager = GridLayoutManager(this, 3)
        val proBinder = CustomerProBinder(customerPro)
        val adapter = MultiTypeAdapter()
        adapter.items = types
        adapter.register(ChannelBean::class.java, proBinder)
        proBinder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<ChannelBean> {
            override fun onClick(action: Int, item: ChannelBean?) {
                customerPro = item
                proBinder.setCustomerPro(item)
                //选中其他行业时需填写其他客户行业
                svOtherIndustry.visibility = if (item?.Name?.startsWith("其他") == true) View.VISIBLE else View.GONE
            }
        })
        rvCustomerPro.adapter = adapter
    }

    //服务需求
    private fun initRvServiceAdd() {
        val list = BaseDataHelper.getAllCustomerDemand() ?: return
        rvServiceAdd.layoutManager = GridLayoutManager(this, 4)
        val names = ArrayList<String>()
        // Starts with no demands selected. Demands are optional: an empty selection is sent as an
        // empty array.
        val serviceBinder = CustomerServiceBinder(names)
        val adapter = MultiTypeAdapter()
        adapter.items = list
        adapter.register(CustomerDemandInfo::class.java, serviceBinder)
        serviceBinder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<CustomerDemandInfo> {
            override fun onClick(action: Int, item: CustomerDemandInfo?) {
                item ?: return
                //多选：再次点击取消选中
                val key = item.demandName
                // Tapping toggles the name in names, which the binder matches rows by. listDemand
                // is rebuilt from list each time, so it keeps the list order rather than the tap
                // order and holds each demand at most once.
                if (names.contains(key)) names.remove(key) else names.add(key)
                listDemand = ArrayList(list.filter { names.contains(it.demandName) })
                // A full refresh so that every row redraws its selected state after the toggle.
                adapter.notifyDataSetChanged()
            }
        })
        rvServiceAdd.adapter = adapter
    }

    //年龄段展示
    private fun initRvAgeBound() {
        // Returns early when no age periods are loaded. ageBound was already preset from the same
        // list when the activity was created.
        BaseDataHelper.getAllAgePeriod() ?: return
        rvAgeBound.layoutManager = GridLayoutManager(this, 4)
        val ageBinder = AgeBinder(this, ageBound)
        val adapter = MultiTypeAdapter()
        adapter.items = BaseDataHelper.getAllAgePeriod()!!
        adapter.register(ContactAgeInfo::class.java, ageBinder)
        ageBinder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<ContactAgeInfo> {
            override fun onClick(action: Int, item: ContactAgeInfo?) {
                ageBound = item
                ageBinder.setAgeBinder(item)
            }
        })
        rvAgeBound.adapter = adapter
    }

    /**
     * Most branches act only on RESULT_OK and ignore a cancelled picker. The two calendar branches
     * instead require the literal result code 512. Each request code maps to exactly one row or
     * field, so these codes must stay distinct.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PHONE) {
            if (resultCode == Activity.RESULT_OK) {
                //返回来的手机号
                svPhone.setDesc(data?.getStringExtra("phone"))
            }
        } else if (requestCode == REQUEST_CONTACT_PHONE) {
            if (resultCode == Activity.RESULT_OK) {
                //返回来的手机号
                svContactPhone.setDesc(data?.getStringExtra("phone"))
            }
        } else if (requestCode == CUSTOMER_SOURCE) {
            if (resultCode == Activity.RESULT_OK) {
                //返回来的客户来源
                customerSource = data?.getParcelableExtra("customer_source")
                // A source whose name starts with "其他" shows the other-source row. Any other
                // source hides it, so its old text is neither checked nor sent.
                customerSource?.run {
                    svCustomerSource.setDesc(Name)
                    if (Name.startsWith("其他"))
                        svOtherSource.visibility = View.VISIBLE
                    else
                        svOtherSource.visibility = View.GONE
                }
            }
        } else if (requestCode == REQUEST_OTHER_SOURCE) {
            if (resultCode == Activity.RESULT_OK) {
                svOtherSource.setDesc(data?.getStringExtra("content"))
            }
        } else if (requestCode == REQUEST_OTHER_INDUSTRY) {
            if (resultCode == Activity.RESULT_OK) {
                svOtherIndustry.setDesc(data?.getStringExtra("content"))
            }
        } else if (requestCode == REQUEST_FIRST_MODEL) {
            if (resultCode == Activity.RESULT_OK) {
                firstCarModel = data?.getParcelableExtra("carModel")
                if (firstCarModel != null)
                    svFirstCar.setDesc(firstCarModel!!.TypeName)
            }
        } else if (requestCode == REQUEST_SECOND_MODEL) {
            if (resultCode == Activity.RESULT_OK) {
                twoCarModel = data?.getParcelableExtra("carModel")
                if (twoCarModel != null)
                    svTwoCar.setDesc(twoCarModel!!.TypeName)
            }
        } else if (requestCode == REQUEST_THIRD_MODEL) {
            if (resultCode == Activity.RESULT_OK) {
                thirdCarModel = data?.getParcelableExtra("carModel")
                if (thirdCarModel != null)
                    svThirdCar.setDesc(thirdCarModel!!.TypeName)
            }
        } else if (requestCode == REQUEST_CAR_COMPETITIVE) {
            if (resultCode == Activity.RESULT_OK) {
                carCompetitive = data?.getParcelableExtra("car_Competitive")
                if (carCompetitive != null) {
                    // Shows the brand name looked up from the series' brandId and the series name,
                    // joined by "-".
                    val brand = CompetitiveHelper.getBrandById(carCompetitive!!.brandId)
                    svCarSeries.setDesc(brand?.BrandName + "-" + carCompetitive!!.seriesName)
                }
            }
        } else if (requestCode == REQUEST_CUSTOMER_NAME) {
            if (resultCode == Activity.RESULT_OK) {
                svCustomerName.setDesc(data?.getStringExtra("content"))
            }
        } else if (requestCode == REQUEST_CHANNEL_NAME) {
            if (resultCode == Activity.RESULT_OK) {
                svChannelName.setDesc(data?.getStringExtra("content"))
            }
        } else if (requestCode == REQUEST_CAR_TOTAL) {
            if (resultCode == Activity.RESULT_OK) {
                svAllCarCounts.setDesc(data?.getStringExtra("content"))
            }
        } else if (requestCode == REQUEST_FIRST_CAR_COUNT) {
            if (resultCode == Activity.RESULT_OK) {
                svFirstCarCounts.setDesc(data?.getStringExtra("content"))
                // The total row is recomputed from all three count rows each time one of them
                // changes, and BuyCarNum is read from it on save.
                svAllCarCounts.setDesc(CustomerUtils.getIntentCarTotal(svFirstCarCounts.getDesc(), svSecondCarCounts.getDesc(), svThirdCarCounts.getDesc()).toString())
            }
        } else if (requestCode == REQUEST_SECOND_CAR_COUNT) {
            if (resultCode == Activity.RESULT_OK) {
                svSecondCarCounts.setDesc(data?.getStringExtra("content"))
                svAllCarCounts.setDesc(CustomerUtils.getIntentCarTotal(svFirstCarCounts.getDesc(), svSecondCarCounts.getDesc(), svThirdCarCounts.getDesc()).toString())
            }
        } else if (requestCode == REQUEST_THIRD_CAR_COUNT) {
            if (resultCode == Activity.RESULT_OK) {
                svThirdCarCounts.setDesc(data?.getStringExtra("content"))
                svAllCarCounts.setDesc(CustomerUtils.getIntentCarTotal(svFirstCarCounts.getDesc(), svSecondCarCounts.getDesc(), svThirdCarCounts.getDesc()).toString())
            }
        } else if (requestCode == REQUEST_RECOMMEND_NAME) {
            if (resultCode == Activity.RESULT_OK) {
                svRecommend.setDesc(data?.getStringExtra("content"))
            }
        } else if (requestCode == REQUEST_CONTACT_NAME) {
            if (resultCode == Activity.RESULT_OK) {
                svContactName.setDesc(data?.getStringExtra("contact_name"))
            }
        } else if (requestCode == REQUEST_FIRST_RECEIVE) {
            if (resultCode == Activity.RESULT_OK) {
                svFirstReceive.setDesc(data?.getStringExtra("content"))
            }
        } else if (requestCode == REQUEST_CALEND && resultCode == 512) {
            // The picked time is limited to RecommendDay days from now, measured in milliseconds.
            // For example, RecommendDay 3 gives 3 × 86,400,000 = 259,200,000 ms. A date four days
            // out exceeds this, so the row is cleared, and a visible but empty follow row then
            // blocks the save.
            val time = data?.getLongExtra("PARAMS1", -1) ?: 0L
            val recommendDay = level?.RecommendDay ?: 1
            if (time - System.currentTimeMillis() > recommendDay * 24 * 60 * 60 * 1000L) {
                ZToast.create().showNormal("跟进天数不能大于相应级别的天数范围")
                svFollowTime.setDesc("")
            } else {
                svFollowTime.setDesc(TimeUtils.timeStampToStringWithOutHMS(time))
            }
        } else if (requestCode == REQUEST_DEAL_TIME && resultCode == 512) {
            val result = data?.getLongExtra("PARAMS1", -1) ?: 0L
            // A missing result Intent turns into 0L, which is formatted like any other timestamp.
            svDealTime.setDesc(TimeUtils.timeStampToStringWithOutHMS(result))
        }
    }

    /**
     * Both save buttons come here, and the request is sent only after every check passes.
     */
    private fun onSave() {
        if (!checkRequiredField()) return
        requestBuildCustomer()
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast appears per
     * tap. Several checks apply only while a row is visible, which ties them to the type, level
     * and source choices made earlier.
     */
    private fun checkRequiredField(): Boolean {
        if (customerType == null) {
            ZToast.create().showNormal("请选择客户类型")
            return false
        }
        if (svPhone.getDesc().isNullOrEmpty()) {
            ZToast.create().showNormal("请填写联系方式")
            return false
        }
        if (svCustomerSource.visibility == View.VISIBLE) {
            if (svCustomerSource.getDesc().isNullOrEmpty()) {
                ZToast.create().showNormal("请选择客户来源")
                return false
            }
        }
        if (svOtherSource.visibility == View.VISIBLE) {
            if (svOtherSource.getDesc().isNullOrEmpty()) {
                ZToast.create().showNormal("请填写其他客户来源")
                return false
            }
        }
        // Type 2 is a person: the name must be 1 to 5 characters. Other types are units: the name
        // must have at least 5 characters. For example, a 2-character name passes for a person,
        // while a 4-character unit name fails.
        if (customerType!!.Id == 2) {
            if (svCustomerName.getDesc().length > 5) {
                ZToast.create().showNormal("请输入正确的客户姓名")
                return false
            }
            if (svCustomerName.getDesc().isNullOrEmpty()) {
                ZToast.create().showNormal("请输入正确的客户姓名")
                return false
            }
        } else {
            if (svCustomerName.getDesc().length < 5) {
                ZToast.create().showNormal("请输入正确的单位全称")
                return false
            }
            if (svCustomerName.getDesc().isNullOrEmpty()) {
                ZToast.create().showNormal("请输入正确的单位全称")
                return false
            }
        }

        // Only non-person types need the company city code.
        if (customerType!!.Id != 2 && CompanyCityCode == "") {
            ZToast.create().showNormal("请选择单位所在省市")
            return false
        }
        if (customerPro == null) {
            ZToast.create().showNormal("请选择客户行业")
            return false
        }
        if (svOtherIndustry.visibility == View.VISIBLE) {
            if (svOtherIndustry.getDesc().isNullOrEmpty()) {
                ZToast.create().showNormal("请填写其他客户行业")
                return false
            }
        }
        if (level == null) {
            ZToast.create().showNormal("请选择客户级别")
            return false
        }
        if (svFollowTime.visibility == View.VISIBLE) {
            if (svFollowTime.getDesc().isNullOrEmpty()) {
                ZToast.create().showNormal("请选择跟进时间")
                return false
            }
        }
        // While the company block is visible, the contract month, order month and deal date are
        // all required. They are the same fields that requestBuildCustomer sends from inside that
        // block.
        if (companyLv.visibility == View.VISIBLE) {
            if (svContractTime.getDesc().isNullOrEmpty()) {
                ZToast.create().showNormal("请选择预计合同签订月份")
                return false
            }
        }
        if (companyLv.visibility == View.VISIBLE) {
            if (svOrderTime.getDesc().isNullOrEmpty()) {
                ZToast.create().showNormal("请选择预计订单下达月份")
                return false
            }
        }
        if (companyLv.visibility == View.VISIBLE) {
            if (svDealTime.getDesc().isNullOrEmpty()) {
                ZToast.create().showNormal("请选择预计交车时间")
                return false
            }
        }
        // Inside the company block a channel type must be chosen. Types "1" and "3" also need a
        // name and a channel city, while type "2" needs neither.
        if (companyLv.visibility == View.VISIBLE && channelType == "") {
            ZToast.create().showNormal("请选择渠道形式")
            return false
        }
        if (companyLv.visibility == View.VISIBLE && channelType == "1") {
            if (svChannelName.getDesc().isNullOrEmpty()) {
                ZToast.create().showNormal("请输入终端客户名称")
                return false
            }
        }
        if (companyLv.visibility == View.VISIBLE && channelType == "3") {
            if (svChannelName.getDesc().isNullOrEmpty()) {
                ZToast.create().showNormal("请输入中间商名称")
                return false
            }
        }
        if (companyLv.visibility == View.VISIBLE && channelType == "1" && ChannelCityCode == "") {
            ZToast.create().showNormal("请选择终端客户所在省市")
            return false
        }
        if (companyLv.visibility == View.VISIBLE && channelType == "3" && ChannelCityCode == "") {
            ZToast.create().showNormal("请选择中间商所在省市")
            return false
        }
        // These last checks apply to every customer type: contact name and phone, first intent
        // model and its count, and the first-receive text.
        if (svContactName.getDesc().isNullOrEmpty()) {
            ZToast.create().showNormal("请输入联系人姓名")
            return false
        }
        if (svContactPhone.getDesc().isNullOrEmpty()) {
            ZToast.create().showNormal("请输入联系人电话")
            return false
        }
        if (svFirstCar.getDesc().isNullOrEmpty()) {
            ZToast.create().showNormal("请选择第一意向车型")
            return false
        }
        if (svFirstCarCounts.getDesc().isNullOrEmpty()) {
            ZToast.create().showNormal("请输入第一意向车型购车数量")
            return false
        }
        if (svFirstReceive.getDesc().isNullOrEmpty()) {
            ZToast.create().showNormal("请输入首次接待情况")
            return false
        }
        return true
    }

    /**
     * Builds the request map. Values read through ?. are converted with toString, and so become
     * strings. Optional parts are added only when their rows are visible or filled, so a hidden
     * row's old text is never sent.
     */
    private fun requestBuildCustomer() {
        showLoading()
        var parameter = hashMapOf<String, Any?>(
                "CustomerType" to customerType?.Id.toString(),
                "CustomerLevel" to level?.FollowUpLevel,
                "FirstIntentionCarTypeId" to firstCarModel?.TypeId.toString(),
                "LinkmanGender" to (if (rbtnMan.isChecked) "1" else "2"),
                "CustomerName" to (svCustomerName.getDesc()),
                "LinkmanName" to svContactName.getDesc(),
                "LinkmanPhone" to svContactPhone.getDesc(),
                "IsTry" to if (rbtnYes.isChecked) "1" else "0",
                "Phone" to svPhone.getDesc(),
                "CustomerProfession" to customerPro?.Id.toString(),
                "Remark" to svFirstReceive.getDesc(),
                "CreatedTime" to System.currentTimeMillis().toString(),
                "DerivedDemand" to listDemand.map { it.Id }.toIntArray(),
                "LinkmanAgePeriod" to ageBound?.id.toString(),
                "BuyCarNum" to svAllCarCounts.getDesc(),
                "FirstIntentionCarBuyNum" to svFirstCarCounts.getDesc(),
                "CompetitiveCarSeries" to carCompetitive?.run { intArrayOf(seriesId) },
                "CustomerSource" to customerSource?.Id.toString()
        )
        // An Id when the tag was tapped, otherwise "".
        parameter["EducationId"] = educationModel?.Id ?: ""
        parameter["IncomeId"] = incomeModel?.Id ?: ""
        parameter["PositionId"] = positionModel?.Id ?: ""
        // All company-block keys are added only while companyLv is visible. The month rows get
        // "/01" added, so "year/03" is sent as "year/03/01".
        companyLv.run {
            //合同签订时间
            if (this.visibility==View.VISIBLE){
                parameter["EstimateContractDate"] = svContractTime.getDesc() + "/01"
            }
            //预计订单下达时间
            if (this.visibility==View.VISIBLE){
                parameter["EstimateOrderDate"] = svOrderTime.getDesc() + "/01"
            }
            //预计交车时间
            if (this.visibility==View.VISIBLE){
                parameter["EstimateDealDate"] = svDealTime.getDesc()
            }
            //渠道形式
            if (this.visibility==View.VISIBLE){
                parameter["ChannelFormType"] = channelType
            }
            //渠道名称
            if (this.visibility==View.VISIBLE){
                parameter["TerminalName"] = svChannelName.getDesc()
            }
            //渠道省市
            if (this.visibility==View.VISIBLE){
                parameter["TerminalCityCode"] = ChannelCityCode
            }
            //公司所在省市
            if (this.visibility==View.VISIBLE){
                parameter["CompanyCityCode"] = CompanyCityCode
            }
        }
        // A visible follow row sends its date parsed from "yyyy/MM/dd". A hidden row sends the
        // current time instead.
        parameter["NextRemindTime"] = if (svFollowTime.visibility == View.VISIBLE) DateTimeUtils.strDate2Long("yyyy/MM/dd",svFollowTime.getDesc()) else System.currentTimeMillis()
        // The second model is sent only when both its name and its count are filled. The third
        // also requires its row to be visible.
        if (!TextUtils.isEmpty(svTwoCar.getDesc())) {
            if (!TextUtils.isEmpty(svSecondCarCounts.getDesc())) {
                parameter["SecondIntentionCarTypeId"] = twoCarModel?.TypeId.toString()
                parameter["SecIntentionCarBuyNum"] = svSecondCarCounts.getDesc()
            }
        }
        if (svThirdCar.visibility == View.VISIBLE) {
            if (!TextUtils.isEmpty(svThirdCar.getDesc())) {
                if (!TextUtils.isEmpty(svThirdCarCounts.getDesc())) {
                    parameter["ThirdIntentionCarTypeId"] = thirdCarModel?.TypeId.toString()
                    parameter["ThirdIntentionCarBuyNum"] = svThirdCarCounts.getDesc()
                }
            }
        }
        //其他客户来源选中了其他渠道
        if (svOtherSource.visibility == View.VISIBLE) {
            parameter["SourceOtherDescribe"] = svOtherSource.getDesc()
        }
        //客户行业
        if (svOtherIndustry.visibility == View.VISIBLE) {
            parameter["ProfessionOtherDescribe"] = svOtherIndustry.getDesc()
        }
        //推荐人姓名
        if (!TextUtils.isEmpty(svRecommend.getDesc())) {
            parameter["Introducer"] = svRecommend.getDesc()
        }
        // On success, the response's CustomerId is used either for the clue bind or for the
        // SMSReceiveBean posted back to the previous screen.
        HttpUtils.getInstance().postMap(this, "api/customer/potential", parameter, object : MyStringCallBack<PotentialInfo>(this) {
            override fun onSuccess(result: PotentialInfo?) {
                // When a clue's id was passed (Router.goBuildCustomer), the new customer is bound
                // to that source clue, and the bind finishes the screen. Otherwise the refresh
                // event, the sms_leave_bean post and finish() run here.
                val leaveId = intent.getIntExtra("customer_msg_remindId", -1)
                if (leaveId != -1 && result != null) requestBindSource(result.CustomerId, leaveId) else {
                        ZToast.create().showNormal("建档完成")
                        LiveEventBus.get("refresh_by_update", Boolean::class.java).post(true)
                        // Removes the local clue that matches the saved name and phone, so it no
                        // longer appears among the clues.
                        ClueHelper.removeByName(svCustomerName.getDesc(), svPhone.getDesc())
                        //将建档完成的客户信息传给前一页面
                        SMSReceiveBean().run {
                            this.Id = result?.CustomerId
                            Name = svCustomerName.getDesc()
                            Phone = svPhone.getDesc()
                            Gender = if (rbtnMan.isChecked) CustomerUtils.MALE else CustomerUtils.FEMALE
                            // The new customer is posted back only when the caller passed
                            // FROM_TYPE as "from_pre_build". Other callers just get the refresh
                            // event and the closed screen.
                            if (intent.getStringExtra("FROM_TYPE") != null && intent.getStringExtra("FROM_TYPE").equals("from_pre_build"))
                                LiveEventBus.get("sms_leave_bean", SMSReceiveBean::class.java).post(this)
                        }
                        finish()
                    }
            }
        })
    }

    /**
     * Binds the clue identified by remindId to the new customer Id. On success it shows the
     * completion toast, drops the matching clue from ClueHelper, asks the lists to reload and
     * closes the screen.
     */
    private fun requestBindSource(customerId: String, remindId: Int) {
        // Sends the clue Id and the new CustomerId as two form parameters. Nothing here handles a
        // failed bind; the screen closes only from onSuccess.
        HttpUtils.getInstance().postTwoParam(this, "api/SourceClue/BindSourceClue", "Id", (remindId).toString(), "CustomerId", (customerId), object : MyStringCallBack<Any>(this, false) {
            override fun onSuccess(result: Any?) {
                ZToast.create().showNormal("建档完成")
                ClueHelper.removeByName(svCustomerName.getDesc(), svPhone.getDesc())
                LiveEventBus.get("refresh_by_update", Boolean::class.java).post(true)
                finish()
            }
        })
    }

    /**
     * The select codes only tell apart the picker targets inside this activity. Each of the twenty
     * request codes is distinct, and onActivityResult dispatches on the request code alone, so a
     * new code must not reuse any of them.
     */
    companion object {
        private const val selectContractMonth = 100
        private const val selectOrderMonth = 101
        private const val selectCompanyArea = 102
        private const val selectChannelArea = 103
        private const val REQUEST_CALEND = 8
        private const val REQUEST_CAR_TOTAL = 19
        private const val REQUEST_FIRST_CAR_COUNT = 23
        private const val REQUEST_SECOND_CAR_COUNT = 24
        private const val REQUEST_THIRD_CAR_COUNT = 25
        private const val REQUEST_DEAL_TIME = 22
        private const val REQUEST_PHONE = 1
        private const val REQUEST_CONTACT_PHONE = 20
        private const val REQUEST_OTHER_SOURCE = 9
        private const val REQUEST_OTHER_INDUSTRY = 16
        private const val REQUEST_FIRST_MODEL = 3
        private const val REQUEST_SECOND_MODEL = 17
        private const val REQUEST_THIRD_MODEL = 21
        private const val REQUEST_CAR_COMPETITIVE = 4
        private const val REQUEST_CUSTOMER_NAME = 5
        private const val REQUEST_CHANNEL_NAME = 32
        private const val REQUEST_RECOMMEND_NAME = 18
        private const val REQUEST_FIRST_RECEIVE = 7
        private const val REQUEST_CONTACT_NAME = 6
        private const val CUSTOMER_SOURCE = 2
    }
}
