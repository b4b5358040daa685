/*
 * Records one follow-up outcome for a single customer. There are three modes: ordinary follow-up,
 * crosstown (sent to the pre-deal endpoint) and defeat. The level, defeat-reason and customer-tag
 * grids are built from BaseDataHelper lists. A detail request then fills in the name, remind date
 * and stored tags. Tapping a status tab runs switchStatus, which shows that mode's sections and
 * clears earlier answers. On save, the visible sections decide which validation runs; a parameter
 * map is then posted to the mode's endpoint. Calendar and text-editor screens return values
 * through onActivityResult, keyed by the companion request codes.
 */
package com.android.naveco.ui.customer.follow

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.naveco.R
import com.android.naveco.app.BaseDataHelper
import com.android.naveco.app.MyApp
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.CommonBaseInfo
import com.android.naveco.bean.CustomerDetailInfo
import com.android.naveco.bean.FollowEventBean
import com.android.naveco.bean.FollowUpLevelInfo
import com.android.naveco.bean.ListDealerDefeatReasonBean
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.common.CalendarActivity
import com.android.naveco.ui.customer.CustomerFollowLevelBinder
import com.android.naveco.ui.customer.CustomerTagBinder
import com.android.naveco.ui.customer.detail.DefeatReasonBinder
import com.android.naveco.ui.widet.FlowRadioGroup
import com.android.naveco.utils.CustomerUtils
import com.android.naveco.utils.DateTimeUtils
import com.android.naveco.utils.TimeUtils
import com.android.zjctools.utils.ZStr
import com.android.zjctools.utils.ZToast
import com.android.zjctools.widget.ZSettingView

import com.jeremyliao.liveeventbus.LiveEventBus

import me.drakeet.multitype.MultiTypeAdapter

class FollowUpActivity : AppActivity() {
    /**
     * Read from the "customer_id" extra in initData; it is empty when the extra is absent, and
     * every request sends it as CustomerId.
     */
    var customerId = ""
    /**
     * Name of the chosen follow-up level; empty means none is chosen, which isCanFollow rejects.
     * It also picks the recommendDay limit for the follow-time calendar, falling back to "A" while
     * empty.
     */
    private var nowLevel: String = ""
    private var nowLevelInfo: FollowUpLevelInfo? = null //客户等级

    /**
     * -1 means no defeat reason is chosen. resetValueAndViews puts it back to -1 on each status
     * switch, and isCanDefeat refuses to save while it is -1.
     */
    private var defeatReasonId = -1
    /**
     * Assigned only when the detail request returns a non-null result, so it stays null until
     * then.
     */
    private var customerDetailInfo: CustomerDetailInfo? = null
    /**
     * Status tab currently shown. switchStatus returns early when asked for this same value, so
     * the -1 start lets the first call do its full setup.
     */
    var currentType = -1

    /**
     * Tag picked in each category; getCommonParamMap sends its id, or "" when nothing is picked.
     */
    private var educationModel: CommonBaseInfo? = null
    private var incomeModel: CommonBaseInfo? = null
    private var positionModel: CommonBaseInfo? = null

    /**
     * Kept so that setViews can mark the customer's stored tags once the detail request returns;
     * while they are null, those ?. calls do nothing.
     */
    private var educationBinder: CustomerTagBinder? = null
    private var incomeBinder: CustomerTagBinder? = null
    private var positionBinder: CustomerTagBinder? = null
    /**
     * Shared between initRvLevel, which creates it, and its own click handler, which moves the
     * selection.
     */
    var levelBinder: CustomerFollowLevelBinder? = null

    override fun layoutId(): Int {
        return R.layout.activity_follow_up
    }

    /**
     * Builds the grids from cached base data before the customer detail arrives.
     * resetValueAndViews hides the test-drive, invitation and in-shop-time rows again whenever it
     * runs.
     */
    override fun initUI() {
        findViewById<TextView>(R.id.tvTitle).text = ZStr.byRes(R.string.follow)

        initRvLevel()
        initRvDefeat()

        findViewById<LinearLayout>(R.id.layoutTestDriver).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layoutInvert).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lvInShopTime).visibility = View.GONE

        initRvLevel()

        findViewById<RecyclerView>(R.id.rvEducation).apply {
            // Tag type 1, 2 and 3 route selections to education, income and position inside
            // initRvCustomerTag; a null list gives an empty grid.
            initRvCustomerTag(this, BaseDataHelper.getEducations() ?: emptyList(), 1)
        }

        findViewById<RecyclerView>(R.id.rvIncome).apply {
            initRvCustomerTag(this, BaseDataHelper.getIncomes() ?: emptyList(), 2)
        }

        findViewById<RecyclerView>(R.id.rvPosition).apply {
            initRvCustomerTag(this, BaseDataHelper.getPositions() ?: emptyList(), 3)
        }
    }

    /**
     * Gives each category its own binder in a three-column grid and stores that binder in the
     * field for its tagType. A tap records the item in the matching model and then asks the binder
     * to mark it. For a tagType other than 1 to 3, the binder is not stored and a tap only changes
     * its marking.
     */
    private fun initRvCustomerTag(rvTag: RecyclerView, list: List<CommonBaseInfo>, tagType: Int) {
        val customerTagBinder = CustomerTagBinder(null)
        rvTag.layoutManager = GridLayoutManager(this@FollowUpActivity, 3)
        rvTag.adapter = MultiTypeAdapter().apply {
            items = list
            register(CommonBaseInfo::class.java, customerTagBinder)
        }

        when (tagType) {
            1 -> {
                educationBinder = customerTagBinder
            }
            2 -> {
                incomeBinder = customerTagBinder
            }
            3 -> {
                positionBinder = customerTagBinder
            }
        }

        customerTagBinder.setOnItemClickListener { _, item ->
            when (tagType) {
                1 -> educationModel = item
                2 -> incomeModel = item
                3 -> positionModel = item
            }

            customerTagBinder.setSelect(item)
        }
    }

    /**
     * Posts the customer id as CustomerId to the detail endpoint. A null result leaves the screen
     * unchanged; a non-null one is stored and drawn by setViews.
     */
    override fun initData() {
        customerId = intent.getStringExtra("customer_id") ?: ""
        HttpUtils.getInstance().postOneParam(mActivity,
            "api/customer/details/get/info",
            "CustomerId",
            customerId, object : MyStringCallBack<CustomerDetailInfo>(mActivity, true) {
                override fun onSuccess(result: CustomerDetailInfo?) {
                    if (result != null) {
                        customerDetailInfo = result
                        setViews()
                    }
                }
            })
    }

    /**
     * Fills the header from customerDetailInfo and marks the stored education, income and position
     * tags. It sets each model as well, so an untouched tag is still sent on save. The level grid
     * is refreshed so its binder can redraw.
     */
    private fun setViews() {
        customerDetailInfo?.apply {
            findViewById<TextView>(R.id.tvName).text = customerName
            // A nextRemindTime of 0 is shown as a blank field instead of being formatted as a
            // date.
            findViewById<TextView>(R.id.tvRemindTime).text =
                if (nextRemindTime == 0L) "" else TimeUtils.timeStampToStringWithOutHMS(nextRemindTime)
            findViewById<RecyclerView>(R.id.rvLevel).adapter?.notifyDataSetChanged()
            CustomerEducation?.apply {
                educationModel = this
                educationBinder?.setSelect(this)
            }
            CustomerIncome?.apply {
                incomeModel = this
                incomeBinder?.setSelect(this)
            }
            CustomerPosition?.apply {
                positionModel = this
                positionBinder?.setSelect(this)
            }

        }
    }

    /**
     * Wires the three status tabs, then opens a starting tab. The customer_status extra defaults
     * to 1; when it equals CROSSTOWN_FINISH_TYPE, only the crosstown tab stays usable.
     */
    override fun initListener() {
        super.initListener()
        findViewById<LinearLayout>(R.id.layoutStatus1).setOnClickListener {
            switchStatus(CustomerUtils.FOLLOW_TYPE)
        }
        findViewById<LinearLayout>(R.id.layoutStatus2).setOnClickListener {
            switchStatus(CustomerUtils.CROSSTOWN_TYPE)
        }
        findViewById<LinearLayout>(R.id.layoutStatus3).setOnClickListener {
            switchStatus(CustomerUtils.DEFEAT_TYPE)
        }

        if (intent.getIntExtra("customer_status",
                1) == CustomerUtils.CROSSTOWN_FINISH_TYPE) {
            // These come after setOnClickListener, because that call makes a view clickable again
            // and would undo the lock.
            findViewById<LinearLayout>(R.id.layoutStatus1).isClickable = false
            findViewById<LinearLayout>(R.id.layoutStatus3).isClickable = false
            switchStatus(CustomerUtils.CROSSTOWN_TYPE)
        } else {
            switchStatus(CustomerUtils.FOLLOW_TYPE)
        }

        // Only the to-shop follow type shows the test-drive and invitation questions; every other
        // type hides them.
        findViewById<RadioButton>(R.id.rbtnSms).setOnClickListener {
            setShopAndTestLayoutShow(false)
        }
        findViewById<RadioButton>(R.id.rbtnPhone).setOnClickListener {
            setShopAndTestLayoutShow(false)
        }
        findViewById<RadioButton>(R.id.rbtnToShop).setOnClickListener {
            setShopAndTestLayoutShow(true)
        }
        findViewById<RadioButton>(R.id.rbtnQQ).setOnClickListener {
            setShopAndTestLayoutShow(false)
        }
        findViewById<RadioButton>(R.id.rbtnWechat).setOnClickListener {
            setShopAndTestLayoutShow(false)
        }
        findViewById<RadioButton>(R.id.rbtnVisit).setOnClickListener {
            setShopAndTestLayoutShow(false)
        }

        // Answering yes to the invitation shows the in-shop time row; no, or a cleared group (id
        // -1), hides it.
        findViewById<RadioGroup>(R.id.rgInvert).setOnCheckedChangeListener { _, checkId ->
            if (checkId == R.id.rbtnYesShop) {
                findViewById<LinearLayout>(R.id.lvInShopTime).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.lvInShopTime).visibility = View.GONE
            }
        }

        // Opens the calendar on the date already shown, parsed as yyyy/MM/dd, or on today, with a
        // 30-day limit. onActivityResult checks the returned date against the same 30 days under
        // REQUEST_INSHOP_CODE.
        findViewById<LinearLayout>(R.id.lvInShopTime).setOnClickListener {
            val maxDays = 30
            var currentTimes = System.currentTimeMillis()
            if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tvInShopTime).text)) {
                currentTimes =
                    DateTimeUtils.strDate2Long("yyyy/MM/dd", findViewById<TextView>(R.id.tvInShopTime).text.toString())
            }
            val intent = CalendarActivity.getSingleIntent(
                this@FollowUpActivity, maxDays, currentTimes)

            startActivityForResult(intent, REQUEST_INSHOP_CODE)
        }

        // The calendar limit is the chosen level's recommendDay. Level "A" is used when none is
        // chosen, and 1 day when the lookup gives null; for example, a level with recommendDay 7
        // allows up to 7 days.
        findViewById<TextView>(R.id.tvFollowTime).setOnClickListener {
            val tempLevel =
                BaseDataHelper.getLevelByName(if (nowLevel.isNotEmpty()) nowLevel else "A")
            val maxDays = tempLevel?.recommendDay ?: 1
            var currentTimes = System.currentTimeMillis()
            if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tvFollowTime).text)) {
                currentTimes =
                    DateTimeUtils.strDate2Long("yyyy/MM/dd", findViewById<TextView>(R.id.tvFollowTime).text.toString())
            }
            val intent = CalendarActivity.getSingleIntent(
                this@FollowUpActivity, maxDays, currentTimes)

            startActivityForResult(intent, REQUEST_CALEND)
        }

        // Each text editor is seeded with the current text, and its result comes back as the
        // "content" extra under its own request code.
        findViewById<TextView>(R.id.tvFollowDetail).setOnClickListener {
            Router.goTextArea(mActivity, "跟进情况", findViewById<TextView>(R.id.tvFollowDetail).text.toString(), true, REQUEST_FOLLOW)
        }

        findViewById<TextView>(R.id.tvDefeatDetail).setOnClickListener {
            Router.goTextArea(mActivity, "战败情况", findViewById<TextView>(R.id.tvDefeatDetail).text.toString(), true, REQUEST_DEFEAT)
        }

        // The edited text returns under REQUEST_OTHER_REASON and is written into the row's desc.
        findViewById<ZSettingView>(R.id.svOtherReason).setOnClickListener {
            Router.goTextArea(mActivity, "其他原因", findViewById<ZSettingView>(R.id.svOtherReason).desc, 2, true, REQUEST_OTHER_REASON)
        }

        findViewById<Button>(R.id.btnBottomSave).setOnClickListener {
            onSave()
        }
    }

    /**
     * Shows or hides the test-drive and invitation questions. The in-shop time row comes back only
     * if a yes-invitation answer is still checked, so going back to to-shop restores it without
     * asking again.
     */
    private fun setShopAndTestLayoutShow(isShow: Boolean) {
        findViewById<LinearLayout>(R.id.layoutTestDriver).visibility =
            if (isShow) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.layoutInvert).visibility =
            if (isShow) View.VISIBLE else View.GONE
        if (isShow && findViewById<RadioButton>(R.id.rbtnYesShop).isChecked) {
            findViewById<LinearLayout>(R.id.lvInShopTime).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.lvInShopTime).visibility = View.GONE
        }
    }

    /**
     * When the cached reason list is null, the grid gets no adapter. Tapping a reason stores its
     * id. Only the reason described as "其他" reveals the other-reason row; any other choice hides
     * that row and empties its text, so stale text is not checked or sent.
     */
    private fun initRvDefeat() {
        /** 战败原因 */
        val defeatList = BaseDataHelper.getAllDealerDefeatReason()
        if (defeatList != null) {
            findViewById<RecyclerView>(R.id.rvDefeat).apply {
                layoutManager = GridLayoutManager(this@FollowUpActivity, 3)
            }

            val adapter = MultiTypeAdapter()

            val itemBinder = DefeatReasonBinder(defeatReasonId)
            adapter.register(ListDealerDefeatReasonBean::class.java, itemBinder)
            adapter.items = defeatList
            findViewById<RecyclerView>(R.id.rvDefeat).apply {
                this.adapter = adapter
            }
            itemBinder.setOnItemClickListener { _, item ->
                defeatReasonId = item.id
                if (item.defeatReasonDescription == "其他") {
                    findViewById<ZSettingView>(R.id.svOtherReason).visibility = View.VISIBLE
                } else {
                    findViewById<ZSettingView>(R.id.svOtherReason).visibility = View.GONE
                    findViewById<ZSettingView>(R.id.svOtherReason).desc = ""
                }
            }
        }

    }

    /**
     * Lists only levels whose IsCreateShow is true, three per row. Tapping a level that differs
     * from nowLevel updates nowLevelInfo, the binder's selection and nowLevel. Tapping the level
     * already chosen changes nothing.
     */
    private fun initRvLevel() {
        val levelList = BaseDataHelper.getAllDealerFollowUpLevel()?.filter {
            it.IsCreateShow
        }

        if (levelList != null) {
            // Only applies when customerDetailInfo is already loaded at the moment this runs.
            if (customerDetailInfo?.customerLevel != null) {
                nowLevel = customerDetailInfo?.customerLevel.toString()
            }
            findViewById<RecyclerView>(R.id.rvLevel).apply {
                layoutManager = GridLayoutManager(this@FollowUpActivity, 3)
            }
            levelBinder = CustomerFollowLevelBinder(nowLevelInfo)

            //单选
            val adapter = MultiTypeAdapter()
            adapter.items = levelList
            adapter.register(FollowUpLevelInfo::class.java,
                levelBinder as CustomerFollowLevelBinder)

            levelBinder?.setOnItemClickListener { _, item ->
                if (nowLevel != item.followUpLevel) {
                    // The follow time is cleared because its allowed range came from the previous
                    // level. For example, a date 10 days out could exceed a new level whose
                    // recommendDay is 3.
                    findViewById<TextView>(R.id.tvFollowTime).text = ""
                    nowLevelInfo = item
                    levelBinder!!.setCustomerLevel(nowLevelInfo)
                    nowLevel = item.followUpLevel
                }
            }

            findViewById<RecyclerView>(R.id.rvLevel).apply {
                this.adapter = adapter
            }
        }

    }

    /**
     * First sets all three tabs to the off style and hides every optional section, then highlights
     * the chosen tab. Follow shows level, follow time and follow detail; crosstown shows only
     * follow detail; defeat shows the defeat list and defeat detail. onSave reads these
     * visibilities to decide what to validate.
     */
    private fun switchStatus(status: Int) {
        if (currentType == status) {
            return
        }
        currentType = status
        findViewById<LinearLayout>(R.id.layoutStatus1).setBackgroundResource(R.color.white_f8)
        findViewById<LinearLayout>(R.id.layoutStatus2).setBackgroundResource(R.color.white_f8)
        findViewById<LinearLayout>(R.id.layoutStatus3).setBackgroundResource(R.color.white_f8)
        findViewById<ImageView>(R.id.ivStatus1).setImageResource(R.mipmap.pen_off)
        findViewById<ImageView>(R.id.ivStatus2).setImageResource(R.mipmap.car_off)
        findViewById<ImageView>(R.id.ivStatus3).setImageResource(R.mipmap.failure_off)
        findViewById<TextView>(R.id.tvStatus1).setTextColor(ContextCompat.getColor(MyApp.context,
            R.color.black33))
        findViewById<TextView>(R.id.tvStatus2).setTextColor(ContextCompat.getColor(MyApp.context,
            R.color.black33))
        findViewById<TextView>(R.id.tvStatus3).setTextColor(ContextCompat.getColor(MyApp.context,
            R.color.black33))
        findViewById<LinearLayout>(R.id.layoutLevel).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layoutFollowDetail).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layoutFollowTime).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layoutDefeatList).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layoutDefeatDetail).visibility = View.GONE

        if (currentType == CustomerUtils.FOLLOW_TYPE) {
            findViewById<ImageView>(R.id.ivStatus1).setImageResource(R.mipmap.pen_on)
            findViewById<TextView>(R.id.tvStatus1).setTextColor(ContextCompat.getColor(MyApp.context,
                R.color.white))
            findViewById<LinearLayout>(R.id.layoutStatus1).setBackgroundResource(R.color.follow_up_1)
            findViewById<LinearLayout>(R.id.layoutHeader).setBackgroundResource(R.color.follow_up_1)

            findViewById<LinearLayout>(R.id.layoutLevel).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutFollowTime).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutFollowDetail).visibility = View.VISIBLE
        } else if (currentType == CustomerUtils.CROSSTOWN_TYPE) {
            findViewById<ImageView>(R.id.ivStatus2).setImageResource(R.mipmap.car_on)
            findViewById<TextView>(R.id.tvStatus2).setTextColor(ContextCompat.getColor(MyApp.context,
                R.color.white))
            findViewById<LinearLayout>(R.id.layoutStatus2).setBackgroundResource(R.color.follow_up_2)
            findViewById<LinearLayout>(R.id.layoutHeader).setBackgroundResource(R.color.follow_up_2)

            findViewById<LinearLayout>(R.id.layoutFollowDetail).visibility = View.VISIBLE
        } else if (currentType == CustomerUtils.DEFEAT_TYPE) {
            findViewById<ImageView>(R.id.ivStatus3).setImageResource(R.mipmap.failure_on)
            findViewById<TextView>(R.id.tvStatus3).setTextColor(ContextCompat.getColor(MyApp.context,
                R.color.white))
            findViewById<LinearLayout>(R.id.layoutStatus3).setBackgroundResource(R.color.follow_up_3)
            findViewById<LinearLayout>(R.id.layoutHeader).setBackgroundResource(R.color.follow_up_3)

            findViewById<LinearLayout>(R.id.layoutDefeatList).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutDefeatDetail).visibility = View.VISIBLE
        }
        // Runs on every real switch, so answers given under one tab are never carried into
        // another.
        resetValueAndViews()
    }

    /**
     * Clears the defeat reason, follow time and the three radio groups, and hides the conditional
     * question rows. Detail texts, the chosen level and the tags are kept. Both grids are then
     * notified so their binders redraw against the cleared state.
     */
    private fun resetValueAndViews() {
        defeatReasonId = -1
        findViewById<TextView>(R.id.tvFollowTime).text = ""

        findViewById<FlowRadioGroup>(R.id.rgFollowType).clearCheck()
        findViewById<RadioGroup>(R.id.rgInvert).clearCheck()
        findViewById<RadioGroup>(R.id.rgTestDriver).clearCheck()
        findViewById<LinearLayout>(R.id.layoutTestDriver).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layoutInvert).visibility = View.GONE
        findViewById<LinearLayout>(R.id.lvInShopTime).visibility = View.GONE

        findViewById<RecyclerView>(R.id.rvLevel).adapter?.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.rvDefeat).adapter?.notifyDataSetChanged()
    }

    /**
     * For the three layouts switchStatus produces, exactly one branch runs. A visible level
     * section means follow and a visible defeat list means defeat. Follow detail shown without the
     * level section means crosstown.
     */
    private fun onSave() {
        if (findViewById<LinearLayout>(R.id.layoutLevel).visibility == View.VISIBLE) {
            isCanFollow()
        }
        if (findViewById<LinearLayout>(R.id.layoutDefeatList).visibility == View.VISIBLE) {
            isCanDefeat()
        }
        if (findViewById<LinearLayout>(R.id.layoutLevel).visibility == View.GONE) {
            if (findViewById<LinearLayout>(R.id.layoutFollowDetail).visibility == View.VISIBLE) {
                isCanCrosstown()
            }
        }
    }

    /**
     * Requires a level and a follow time before the checks shared by all modes; the first missing
     * item shows a toast and stops the save.
     */
    private fun isCanFollow() {
        if (nowLevel == "") {
            ZToast.create().showNormal("请选择客户级别")
            return
        }
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.tvFollowTime).text)) {
            ZToast.create().showNormal("请选择跟进时间")
            return
        }
        /** 通用项校验 */
        if (isPassCommonCondition()) {
            executeReadyRequest(CustomerUtils.FOLLOW_TYPE)
        }
    }

    /**
     * Crosstown adds no fields of its own, so only the shared checks apply.
     */
    private fun isCanCrosstown() {
        /** 通用项校验 */
        if (isPassCommonCondition()) {
            executeReadyRequest(CustomerUtils.CROSSTOWN_TYPE)
        }
    }

    /**
     * Checks in this order: a reason, then the other-reason text when its row is shown, then the
     * shared checks, and last the defeat detail text. Only after all of these does it send.
     */
    private fun isCanDefeat() {
        if (defeatReasonId == -1) {
            ZToast.create().showNormal("请选择战败原因")
            return
        }
        if (findViewById<ZSettingView>(R.id.svOtherReason).visibility == View.VISIBLE && TextUtils.isEmpty(findViewById<ZSettingView>(R.id.svOtherReason).desc)) {
            ZToast.create().showNormal("请填写其他原因")
            return
        }
        /** 通用项校验 */
        if (isPassCommonCondition()) {
            if (findViewById<TextView>(R.id.tvDefeatDetail).text.isNullOrEmpty()) {
                ZToast.create().showNormal("请填写战败情况")
                return
            }
            executeReadyRequest(CustomerUtils.DEFEAT_TYPE)
        }
    }

    /**
     * Checks run in order and the first failure shows its toast and returns false. A follow type
     * is always needed. The test-drive and invitation answers are needed only while their rows are
     * shown, and the in-shop date only when yes-invitation is checked. The follow detail text is
     * needed while its section is visible.
     */
    private fun isPassCommonCondition(): Boolean {
        if (!findViewById<RadioButton>(R.id.rbtnSms).isChecked &&
            !findViewById<RadioButton>(R.id.rbtnPhone).isChecked &&
            !findViewById<RadioButton>(R.id.rbtnToShop).isChecked &&
            !findViewById<RadioButton>(R.id.rbtnQQ).isChecked &&
            !findViewById<RadioButton>(R.id.rbtnWechat).isChecked &&
            !findViewById<RadioButton>(R.id.rbtnVisit).isChecked
        ) {
            ZToast.create().showNormal("请选择跟进形式")
            return false
        } else {
            if (findViewById<LinearLayout>(R.id.layoutTestDriver).visibility == View.VISIBLE && !findViewById<RadioButton>(R.id.rbtnYesTest).isChecked && !findViewById<RadioButton>(R.id.rbtnNoTest).isChecked) {
                ZToast.create().showNormal("请选择是否试驾")
                return false
            } else if (findViewById<LinearLayout>(R.id.layoutInvert).visibility == View.VISIBLE && !findViewById<RadioButton>(
                    R.id.rbtnYesShop
                ).isChecked && !findViewById<RadioButton>(
                    R.id.rbtnNoShop
                ).isChecked
            ) {
                ZToast.create().showNormal("请选择是否邀约到店")
                return false
            } else if (findViewById<LinearLayout>(R.id.lvInShopTime).visibility == View.VISIBLE && findViewById<RadioButton>(
                    R.id.rbtnYesShop
                ).isChecked && TextUtils.isEmpty(findViewById<TextView>(R.id.tvInShopTime).text)
            ) {
                ZToast.create().showNormal("请选择是到店时间")
                return false
            } else if (findViewById<LinearLayout>(R.id.layoutFollowDetail).visibility == View.VISIBLE) {
                if (findViewById<TextView>(R.id.tvFollowDetail).text.isNullOrEmpty()) {
                    ZToast.create().showNormal("请填写跟进情况")
                    return false
                }
            } else {
                return true
            }
        }
        return true
    }

    /**
     * Builds the fields shared by all three modes. RemindTime is the moment of saving in epoch
     * milliseconds, not a user-chosen date.
     */
    private fun getCommonParamMap(tab: Int): HashMap<String, Any> {
        val mapParam = HashMap<String, Any>()
        mapParam["CustomerId"] = customerId
        mapParam["RemindTime"] = System.currentTimeMillis()


        // The checked button gives 1 for SMS, 2 for phone, 3 for to-shop, 5 for QQ and 6 for
        // WeChat. Anything else gives 7, which after isPassCommonCondition can only be the visit
        // button.
        mapParam["FollowUpType"] =
            if (findViewById<RadioButton>(R.id.rbtnSms).isChecked) 1 else if (findViewById<RadioButton>(
                    R.id.rbtnPhone
                ).isChecked
            ) 2 else if (findViewById<RadioButton>(R.id.rbtnToShop).isChecked) 3 else if (findViewById<RadioButton>(
                    R.id.rbtnQQ
                ).isChecked
            ) 5 else if (findViewById<RadioButton>(R.id.rbtnWechat).isChecked) 6 else 7

        // Answers count only while their rows are shown (to-shop visits). An unanswered question
        // is sent as 0.
        mapParam["IsTry"] = if (findViewById<LinearLayout>(R.id.layoutTestDriver).visibility == View.VISIBLE &&
            findViewById<RadioButton>(R.id.rbtnYesTest).isChecked
        ) 1 else 0 //0 否 1 是

        mapParam["IsInvitation"] =
            if (findViewById<LinearLayout>(R.id.layoutInvert).visibility == View.VISIBLE && findViewById<RadioButton>(
                    R.id.rbtnYesShop
                ).isChecked
            ) 1 else 0 //0 未邀约 1 已邀约

        // Each id falls back to "" when no tag in that category was picked, either by tap or from
        // the customer detail.
        mapParam["EducationId"] = educationModel?.id ?: ""
        mapParam["IncomeId"] = incomeModel?.id ?: ""
        mapParam["PositionId"] = positionModel?.id ?: ""

        // Remark takes the defeat detail in defeat mode and the follow detail otherwise.
        if (tab == CustomerUtils.DEFEAT_TYPE) {
            mapParam["Remark"] = findViewById<TextView>(R.id.tvDefeatDetail).text.toString()
        } else {
            mapParam["Remark"] = findViewById<TextView>(R.id.tvFollowDetail).text
        }

        // ToShopTime is added only when the in-shop row is shown and holds a date; otherwise the
        // key is left out.
        if (findViewById<LinearLayout>(R.id.lvInShopTime).visibility == View.VISIBLE) {
            if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tvInShopTime).text)) {
                mapParam["ToShopTime"] =
                    TimeUtils.getMillisByStr(findViewById<TextView>(R.id.tvInShopTime).text.toString()).toLong()
            }
        }
        return mapParam
    }

    /**
     * Adds each mode's own fields and picks its endpoint and success toast. Follow adds
     * CustomerLevel and NextRemindTime, parsed from the follow-time text. Defeat adds the reason
     * id and summary, plus the other-reason text only while its row is shown. Any other type shows
     * a toast and sends nothing.
     */
    private fun executeReadyRequest(remindType: Int) {
        val mapParam = getCommonParamMap(remindType)
        if (remindType == CustomerUtils.FOLLOW_TYPE) {
            mapParam["CustomerLevel"] = nowLevel
            mapParam["NextRemindTime"] =
                TimeUtils.getMillisByStr(findViewById<TextView>(R.id.tvFollowTime).text.toString()).toLong()
            executeRequest(remindType, "已跟进", "api/customer/remind/potential", mapParam)
        } else if (remindType == CustomerUtils.CROSSTOWN_TYPE) {
            executeRequest(remindType, "已提交", "api/customer/remind/pre/deal", mapParam)
        } else if (remindType == CustomerUtils.DEFEAT_TYPE) {
            mapParam["DefeatReasonId"] = defeatReasonId
            mapParam["DefeatSummary"] = findViewById<TextView>(R.id.tvDefeatDetail).text.toString()
            if (findViewById<ZSettingView>(R.id.svOtherReason).visibility == View.VISIBLE) {
                mapParam["DefeatReasonOtherDescribe"] =
                    findViewById<ZSettingView>(R.id.svOtherReason).desc
            }
            executeRequest(remindType, "已发起战败申请", "api/customer/remind/defeat/apply", mapParam)
        } else {
            ZToast.create().showNormal("未知的请求")
        }
    }

    /**
     * On success it shows the toast and posts three LiveEventBus events, then closes the screen.
     * The first is a FollowEventBean built from the same map and type, the second a true refresh
     * flag and the third the type itself.
     */
    private fun executeRequest(remindType: Int, alert: String, url: String, mapParam: HashMap<String, Any>) {
        HttpUtils.getInstance().postMap(mActivity, url, mapParam, object : MyStringCallBack<Any>(mActivity) {
            override fun onSuccess(result: Any?) {
                ZToast.create().showNormal(alert)

                LiveEventBus.get("refresh_all_customer_data_by_follow", FollowEventBean::class.java)
                    .post(CustomerUtils.getFollowEvent(mapParam, remindType))
                LiveEventBus.get("refresh_by_update", Boolean::class.java).post(true)
                LiveEventBus.get(
                    "refresh_by_update_follow", Int::class.java)
                    .post(remindType)
                finish()
            }
        })
    }

    /**
     * Request codes that tell apart the child screens' results in onActivityResult.
     */
    companion object {
        private const val REQUEST_FOLLOW = 1
        private const val REQUEST_DEFEAT = 2
        private const val REQUEST_CALEND = 3
        private const val REQUEST_INSHOP_CODE = 4
        private const val REQUEST_OTHER_REASON = 9
    }

    /**
     * Calendar results carry the picked time in PARAMS1. A missing Intent gives 0, and a missing
     * key gives -1. A date beyond the limit clears the field with a toast; for example, with a
     * 3-day limit, anything more than 259,200,000 ms after now is rejected. Dates before now
     * always pass, since the difference is negative. Text-editor results need RESULT_OK, and a
     * missing "content" becomes an empty string.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 512 is the result code returned by the calendar picker
        if (requestCode == REQUEST_CALEND && resultCode == 512) {
            val time = data?.getLongExtra("PARAMS1", -1) ?: 0
            val tempLevel =
                BaseDataHelper.getLevelByName(if (nowLevel.isNotEmpty()) nowLevel else "A")
            val maxDays = tempLevel?.recommendDay ?: 1
            if (time - System.currentTimeMillis() > maxDays * 86400000L) {
                ZToast.create().showNormal("跟进天数不能大于${maxDays}天")
                findViewById<TextView>(R.id.tvFollowTime).text = ""
            } else {
                findViewById<TextView>(R.id.tvFollowTime).text =
                    TimeUtils.timeStampToStringWithOutHMS(time)
            }
        } else if (requestCode == REQUEST_INSHOP_CODE && resultCode == 512) {
            // Uses the same fixed 30-day limit as the in-shop picker opened in initListener.
            val time = data?.getLongExtra("PARAMS1", -1) ?: 0
            val maxDays = 30
            if (time - System.currentTimeMillis() > maxDays * 86400000L) {
                ZToast.create().showNormal("跟进天数不能大于${maxDays}天")
                findViewById<TextView>(R.id.tvInShopTime).text = ""
            } else {
                findViewById<TextView>(R.id.tvInShopTime).text =
                    TimeUtils.timeStampToStringWithOutHMS(time)
            }
        } else if (requestCode == REQUEST_FOLLOW && resultCode == RESULT_OK) {
            val string = data?.getStringExtra("content") ?: ""
            findViewById<TextView>(R.id.tvFollowDetail).text = string
        } else if (requestCode == REQUEST_DEFEAT && resultCode == RESULT_OK) {
            val string = data?.getStringExtra("content") ?: ""
            findViewById<TextView>(R.id.tvDefeatDetail).text = string
        } else if (requestCode == REQUEST_OTHER_REASON && resultCode == RESULT_OK) {
            val string = data?.getStringExtra("content") ?: ""
            findViewById<ZSettingView>(R.id.svOtherReason).desc = string
        }
    }
}
