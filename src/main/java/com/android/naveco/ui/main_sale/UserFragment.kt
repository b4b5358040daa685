/*
 * Builds the signed-in user's profile page: personal details, a sign-in button or sign-in streak,
 * a points count, and menu rows that each open another screen through Router. The first load runs
 * in initView. Every onStart then refreshes the sign-in state and the points, and, for a user
 * whose positionId is "3162", the card counters and the card permissions. Each network callback
 * returns early once the fragment's view is gone, because requireView would throw there. The
 * permission result is kept in wxPowerInfo, and the card click handlers read it later.
 */
package com.android.naveco.ui.main_sale

import com.android.naveco.BuildConfig
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.android.naveco.R
import com.android.naveco.base.AppLazyFragment
import com.android.naveco.bean.CountBean
import com.android.naveco.bean.PowerInfo
import com.android.naveco.bean.SignInDetailInfo
import com.android.naveco.bean.UserInfo
import com.android.naveco.bean.UserMsgInfo
import com.android.naveco.glide.IMGLoader
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.integral.IntegralActivity
import com.android.naveco.ui.sign.UserHelper
import com.android.naveco.utils.DateTimeUtils
import com.android.naveco.utils.SignInUtils
import com.android.zjctools.utils.ZDialogUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class UserFragment : AppLazyFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): UserFragment {
            return UserFragment()
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_user
    }

    /**
     * Holds the last non-null result of getWXCodePermission. While it is null, or its CardEnable
     * is anything but 1, the card rows show the complete-your-card dialog instead of opening their
     * screen.
     */
    var wxPowerInfo: PowerInfo? = null

    override fun initView() {
        initButtonClick()
        requireView().findViewById<TextView>(R.id.tvVersion).text = "版本号v2.0.7"
        requireView().findViewById<TextView>(R.id.btnImport).visibility=View.GONE//隐藏
        // showView runs before initData, so the button visibility depends only on the locally
        // stored user and not on the profile request.
        showView(UserHelper.loadUser())
        initData()

        //事件处理
        requireView().findViewById<RelativeLayout>(R.id.rvMyCard).setOnClickListener {
            Router.goVisitCard(mContext)
        }
        requireView().findViewById<LinearLayout>(R.id.lvPublish).setOnClickListener {
            Router.goPublishDynamic(mContext)
        }
        requireView().findViewById<RelativeLayout>(R.id.rvCardNo).setOnClickListener {
            // Falls through to the dialog whenever the power info is missing or CardEnable differs
            // from 1. The labelled return only skips the dialog on the enabled path.
            wxPowerInfo?.let {
                if (it.CardEnable == 1) {
                    Router.goMyQrCard(mContext)
                    return@setOnClickListener
                }
            }
            showComplentDialog()
        }
        requireView().findViewById<RelativeLayout>(R.id.rvComments).setOnClickListener {
            wxPowerInfo?.let {
                if (it.CardEnable == 1) {
                    Router.goCardComment(mContext)
                    //更新状态
                    LiveEventBus.get("event_user_unread", Boolean::class.java).post(false)
                    requireView().findViewById<TextView>(R.id.tvCommentCount).visibility=View.GONE
                    return@setOnClickListener
                }
            }
            showComplentDialog()
        }
        // Bound to the fragment's own lifecycle. Any post of true on this key re-fetches the
        // counters, so the badges reappear when new comments arrive.
        LiveEventBus.get("event_user_unread", Boolean::class.java).observe(this, Observer {
            if(it==true){
                getCardDynamicInfo()
            }
        })

        requireView().findViewById<TextView>(R.id.tvUnSign).setOnClickListener {
            SignInUtils.signIn(mContext, false) {
                // After signing, the button is swapped for the day count, and both the streak and
                // the points are reloaded. A view gone by then (the page left) is not touched.
                if (view == null) return@signIn
                requireView().findViewById<TextView>(R.id.tvUnSign).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvSignDays).visibility = View.VISIBLE

                getSignDays()
                //更新显示
                getIntegralCount()
            }
        }

        requireView().findViewById<TextView>(R.id.tvSignDays).setOnClickListener {
            Router.goCustomerSignIn(requireContext())
        }
        requireView().findViewById<RelativeLayout>(R.id.mineIntegralRv).setOnClickListener {
            Router.goCustomerSignIn(requireContext())
        }
        requireView().findViewById<RelativeLayout>(R.id.mineMyIntegralRv).setOnClickListener {
            Router.goActivity(requireContext(),IntegralActivity::class.java)
        }


    }
    private fun getSignStatus(){
        // The callback's isShow is true when the sign-in button should be shown. In that case the
        // streak stays hidden and is not fetched. Otherwise the two views swap and the streak
        // count is requested.
        SignInUtils.isHadSignIn(requireActivity(),null,object : SignInUtils.SignCheckResult{
            override fun isNeedShow(isShow: Boolean) {
                if (view == null) return
                requireView().findViewById<TextView>(R.id.tvUnSign).visibility = if (isShow) View.VISIBLE else View.GONE
                requireView().findViewById<TextView>(R.id.tvSignDays).visibility = if (isShow) View.GONE else View.VISIBLE
                if(!isShow){
                    getSignDays()
                }
            }
        })
    }
    /**
     * Requests the sign-in log for a window padded by one week (604800000 ms = 7 × 24 × 3600 ×
     * 1000) on both sides of the current month. It shows the streak number the server returns.
     */
    internal fun getSignDays() {

        val year = DateTimeUtils.currentYear()
        val month = DateTimeUtils.currentMonth()
        // The day-of-month value is used as the last day of the month. For a 30-day month the
        // window runs from seven days before day 1 to seven days after day 30.
        val dayOfMonth = DateTimeUtils.getDayOfMonth(year,month)



        // one week before the first day of the month
        val startTime = DateTimeUtils.getMillsByYearMonthDay(year, month, 1)-604800000L
        Log.e("zjun","startTime："+DateTimeUtils.long2strDate("yyyy-MM-dd",startTime))

        // one week after the last day of the month
        val endTime = DateTimeUtils.getMillsByYearMonthDay(year, month, dayOfMonth)+604800000L
        Log.e("zjun","endTime："+DateTimeUtils.long2strDate("yyyy-MM-dd",endTime))
        HttpUtils.getInstance().getTwoParam(mContext,
                "api/SigninLog/get",
                "StartTime", startTime.toString(),
                "endTime", endTime.toString(),
                object : MyStringCallBack<SignInDetailInfo>(mContext, false) {
                    override fun onSuccess(result: SignInDetailInfo?) {
                        if (view == null) return
                        // A null result makes the text read with the word null in place of the
                        // count, because string concatenation turns null into text.
                        requireView().findViewById<TextView>(R.id.tvSignDays).text ="连续签到 "+result?.number+" 天"
                    }

                })
    }

    override fun onStart() {
        super.onStart()
        getSignStatus()
        getIntegralCount()

        // loadUser is read twice, once for the null check and once for the value. The card
        // counters and permission checks apply only to a user whose positionId is "3162".
        if(UserHelper.loadUser() != null){
            var user = UserHelper.loadUser()
            if(user.positionId == "3162"){
                getCardDynamicInfo()
                // The permission request repeats only while the dynamic panel is hidden or the
                // stored info reports CardEnable 0. If nothing is stored yet, the elvis operator
                // treats CardEnable as 1, so the panel's visibility alone decides.
                if (requireView().findViewById<LinearLayout>(R.id.lvDynamic).visibility == View.GONE || (wxPowerInfo?.CardEnable ?: 1) == 0) {
                    getWXCodePermission()
                }
            }
        }

    }

    fun freshData() {
        requestPersonInfo()
    }

    override fun initData() {
        requestPersonInfo()
    }

    /**
     * Public so the sign-in callback can reload the points after a successful sign-in. A null
     * result clears the text.
     */
    fun getIntegralCount() {
        HttpUtils.getInstance().postNoneParam(mContext,
            "api/points/myPoints",
            object : MyStringCallBack<Int>(mContext) {
                override fun onSuccess(result: Int?) {
                    if (view == null) return
                    requireView().findViewById<TextView>(R.id.tvIntegralCount).text=result?.toString()
                }

            })
    }

    private fun showComplentDialog() {
        // Only the confirming choice of the dialog acts, and it opens the card editor.
        ZDialogUtils.showSelectDialog(mContext, null, "请先完善名片") {
            Router.goVisitCard(mContext)
        }
    }

    /**
     * A null entity has a null positionId, so it also falls through and hides the four buttons.
     * Only a "3162" user keeps them as the layout defines them.
     */
    private fun showView(entity: UserInfo?) {
        if(entity?.positionId == "3162") {
            return
        }
        requireView().findViewById<TextView>(R.id.btnOffLine).visibility=View.GONE
        requireView().findViewById<TextView>(R.id.btnSmsTemp).visibility=View.GONE
        requireView().findViewById<TextView>(R.id.btnImport).visibility=View.GONE
        requireView().findViewById<TextView>(R.id.btnSearch).visibility=View.GONE
    }

    /**
     * Makes the dynamic panel and the three card rows visible, along with their divider lines.
     * getWXCodePermission calls it only when AppletEnable is 1.
     */
    private fun showWxView() {
        requireView().findViewById<LinearLayout>(R.id.lvDynamic).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rvMyCard).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.viewLineMyCard).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rvCardNo).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.viewLineCardNo).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rvComments).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.viewLineComment).visibility = View.VISIBLE
    }

    private fun initButtonClick() {
        requireView().findViewById<TextView>(R.id.tvMySign).setOnClickListener {
            Router.goCustomerSignIn(activity)
        }
        requireView().findViewById<TextView>(R.id.btnImport).setOnClickListener {
            Router.goImportContact(activity)
        }
        requireView().findViewById<TextView>(R.id.btnSmsTemp).setOnClickListener {
            Router.goTemplate(this, false)
        }
        requireView().findViewById<TextView>(R.id.btnPerson).setOnClickListener {
            Router.goPersonInfo(activity)
        }
        requireView().findViewById<TextView>(R.id.btnSearch).setOnClickListener {
            Router.goSearch(activity, false)
        }
        requireView().findViewById<TextView>(R.id.btnFeedBack).setOnClickListener {
            Router.goFeedBack(mContext)
        }
        requireView().findViewById<Button>(R.id.btnLogout).setOnClickListener {
            activity?.apply {
                createLogoutDialog(this).show()
            }
        }
        requireView().findViewById<TextView>(R.id.btnOffLine).setOnClickListener {
            activity?.run {
                Router.goLeaveStore(this)
            }
        }
        requireView().findViewById<TextView>(R.id.btnQA).setOnClickListener {
            Router.goQA(activity)
        }
    }

    /**
     * Confirming dismisses the dialog, starts the login screen, sends the logout request, and
     * finishes the host activity, in that order. Cancelling only dismisses.
     */
    private fun createLogoutDialog(act: androidx.fragment.app.FragmentActivity): androidx.appcompat.app.AlertDialog {
        val build = androidx.appcompat.app.AlertDialog.Builder(act)
        build.setTitle("登出提醒")
        build.setMessage("确定要登出当前账号?")
        build.setNegativeButton("取消") { dialog, _ ->
            dialog.dismiss()
        }
        build.setPositiveButton("退出") { dialog, _ ->
            dialog.dismiss()
            // Router receives the fragment's activity property here, while finish is called on the
            // act parameter. Both refer to the activity that created the dialog.
            Router.goLogin(activity)
            requestLogout()
            act.finish()
        }
        return build.create()
    }

    private fun requestPersonInfo() {
        // initData and freshData both call this, so a caller can reload the header without
        // recreating the fragment.
        SignInUtils.loadUserMsg(mContext) {
            updatePersonView(it)
        }
    }

    private fun getWXCodePermission() {
        HttpUtils.getInstance()
            .getNoneParam(
                mContext, "api/account/BusinessCardPower",
                object : MyStringCallBack<PowerInfo>(mContext, false) {
                    override fun onSuccess(result: PowerInfo?) {
                        // A null result does not clear a value stored earlier. The panel is still
                        // hidden below, because null?.AppletEnable is not 1.
                        if (result != null) {
                            wxPowerInfo = result
                        }
                        if (view == null) return
                        if (result?.AppletEnable == 1) {
                            showWxView()
                        } else {
                            // Any AppletEnable other than 1 hides only the dynamic panel. The card
                            // rows keep whatever visibility they already have.
                            requireView().findViewById<LinearLayout>(R.id.lvDynamic).visibility = View.GONE
                        }
                    }

                }
            )
    }

    //获取名片数据
    private fun getCardDynamicInfo() {
        HttpUtils.getInstance()
            .getNoneParam(
                mContext, "api/account/cornermark",
                object : MyStringCallBack<ArrayList<CountBean>>(mContext, false) {
                    override fun onSuccess(result: ArrayList<CountBean>?) {
                        // Skips the update once the fragment's view is gone, since requireView
                        // would throw there.
                        if (view != null) {
                            // The list is read by position. Entry 0 is the card completion
                            // percentage and entry 1, if present, is the dynamic count. The
                            // comment count is taken from a name match, falling back to the last
                            // entry.
                            if (result != null && result.size > 0) {
                                requireView().findViewById<TextView>(R.id.tvCardPercent).text =
                                    "完善名片 ${result[0].Value}%"

                                // With three entries whose values are 50, 2 and 4 and no name
                                // match, the view shows 50%, a dynamic badge of 2, and a comment
                                // badge of 4.
                                val dynamicCount: Int = if (result.size > 1) {
                                    result[1].Value
                                } else {
                                    0
                                }
                                if (dynamicCount == 0) {
                                    requireView().findViewById<TextView>(R.id.tvDynamicCount).visibility =
                                        View.GONE
                                } else {
                                    requireView().findViewById<TextView>(R.id.tvDynamicCount).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tvDynamicCount).text =
                                        dynamicCount.toString()
                                }
                                // The last entry is the default. Each entry whose Name contains
                                // the Chinese word 评价 then replaces it, so the last matching entry
                                // wins.
                                var commentCount = result[result.size - 1].Value
                                for (count in result) {
                                    if (count.Name?.contains("评价") == true) {
                                        commentCount = count.Value
                                    }
                                }
                                // A zero count hides the badge instead of showing 0. The same rule
                                // applies to the dynamic count above.
                                if (commentCount == 0) {
                                    requireView().findViewById<TextView>(R.id.tvCommentCount).visibility =
                                        View.GONE
                                } else {
                                    requireView().findViewById<TextView>(R.id.tvCommentCount).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tvCommentCount).text =
                                        commentCount.toString()
                                }
                            }
                        }
                    }

                }
            )
    }

    private fun updatePersonView(entity: UserMsgInfo?) {
        if (entity == null) {
            return
        }
        // The avatar is saved before the view check, so the stored URL is updated even when the
        // page is already gone. A null URL is stored as an empty string.
        UserHelper.saveAvatar(entity.avatarUrl ?: "")
        if (view == null) return
        IMGLoader.loadCircleAvatar(
            activity,
            requireView().findViewById<ImageView>(R.id.ivUserHeader),
            entity.avatarUrl
        )
        requireView().findViewById<TextView>(R.id.tvUserName).text = entity.fullName
        requireView().findViewById<TextView>(R.id.tvUserType).text=entity.positionName
    }

    /**
     * Sends the logout call to SERVER_URL from BuildConfig. The result does not change anything on
     * this page.
     */
    private fun requestLogout(){
        val url = BuildConfig.SERVER_URL + "api/Account/LogOut"
        OkGo.get<String>(url)
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {

                    }

                    override fun onError(response: Response<String>) {
                        super.onError(response)
                    }

                })
    }
}
