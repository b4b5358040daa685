/*
 * Builds the Intents that open each screen of the app and hands them to the navigation helpers
 * inherited from ZRouter. It uses overlay for plain starts, overlayResult when the caller expects
 * a result under a request code, and forward for the two home screens. Most methods put their
 * arguments into the Intent as string-keyed extras, so a key written here must match the key the
 * target screen reads. Generic methods accept an Activity or a Fragment and resolve it through
 * getContext, while the SMS methods pass recipients through fields of the shared SMSManager
 * instance. The class keeps no state of its own.
 */
package com.android.naveco.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.android.naveco.R;
import com.android.naveco.app.MyApp;
import com.android.naveco.base.AppLazyFragment;
import com.android.naveco.bean.ApplyInfo;
import com.android.naveco.bean.ChannelBean;
import com.android.naveco.bean.ClueInfo;
import com.android.naveco.bean.CommonBaseInfo;
import com.android.naveco.bean.CommonChannel;
import com.android.naveco.bean.ContactAgeInfo;
import com.android.naveco.bean.CustomerInfo;
import com.android.naveco.bean.CustomerType;
import com.android.naveco.bean.FormWebDetailBean;
import com.android.naveco.bean.RemindsBeanX;
import com.android.naveco.bean.SMSBean;
import com.android.naveco.bean.SMSGroup;
import com.android.naveco.bean.SMSReceiveBean;
import com.android.naveco.bean.WeaponMessageInfo;
import com.android.naveco.ui.car.CarCompetitiveSelectActivity;
import com.android.naveco.ui.car.CarTypeSelectActivity;
import com.android.naveco.ui.car.SelectCarSeriesActivity;
import com.android.naveco.ui.common.CalendarActivity;
import com.android.naveco.ui.common.CommonWebActivity;
import com.android.naveco.ui.common.SearchActivity;
import com.android.naveco.ui.common.SelectCommonChannelActivity;
import com.android.naveco.ui.common.TextAreaActivity;
import com.android.naveco.ui.contact.ContactPhoneActivity;
import com.android.naveco.ui.contact.ImportContactActivity;
import com.android.naveco.ui.customer.CustomerBindFlowActivity;
import com.android.naveco.ui.customer.CustomerBuildActivity;
import com.android.naveco.ui.customer.CustomerClueActivity;
import com.android.naveco.ui.customer.CustomerClueDetailActivity;
import com.android.naveco.ui.customer.CustomerClueReturnActivity;
import com.android.naveco.ui.customer.CustomerEditInfoActivity;
import com.android.naveco.ui.customer.CustomerMonthActivity;
import com.android.naveco.ui.customer.CustomerPrepareBuildActivity;
import com.android.naveco.ui.customer.CustomerProActivity;
import com.android.naveco.ui.customer.CustomerSelectActivity;
import com.android.naveco.ui.customer.CustomerSourceActivity;
import com.android.naveco.ui.customer.CustomerTotalActivity;
import com.android.naveco.ui.customer.CustomerTypeActivity;
import com.android.naveco.ui.customer.InputContactNameActivity;
import com.android.naveco.ui.customer.InputCustomerNameActivity;
import com.android.naveco.ui.customer.SelectAgeActivity;
import com.android.naveco.ui.customer.SelectCustomerBaseDataActivity;
import com.android.naveco.ui.customer.SelectDamendActivity;
import com.android.naveco.ui.customer.TodayWaitingMatchActivity;
import com.android.naveco.ui.customer.detail.CustomerDetailActivity;
import com.android.naveco.ui.customer.detail.DeliverCarDetailActivity;
import com.android.naveco.ui.customer.follow.FollowDetailActivity;
import com.android.naveco.ui.customer.follow.FollowUpActivity;
import com.android.naveco.ui.dynamic.PublishDynamicActivity;
import com.android.naveco.ui.integral.CustomerSignInActivity;
import com.android.naveco.ui.main_dealer.ApproveRemindActivity;
import com.android.naveco.ui.main_dealer.DealerMainActivity;
import com.android.naveco.ui.main_dealer.FormWebDetailActivity;
import com.android.naveco.ui.main_dealer.RejectDefeatReasonActivity;
import com.android.naveco.ui.main_dealer.RejectNReturnReasonActivity;
import com.android.naveco.ui.main_dealer.ReportFormsActivity;
import com.android.naveco.ui.main_dealer.SelectAreaActivity;
import com.android.naveco.ui.main_sale.EvaluateActivity;
import com.android.naveco.ui.main_sale.MainActivity;
import com.android.naveco.ui.main_sale.MyCardActivity;
import com.android.naveco.ui.main_sale.MyVisitingCardActivity;
import com.android.naveco.ui.message.SMSManager;
import com.android.naveco.ui.message.SendSmsActivity;
import com.android.naveco.ui.message.SmsEditItemActivity;
import com.android.naveco.ui.message.SmsGroupNameActivity;
import com.android.naveco.ui.message.SmsItemInfoActivity;
import com.android.naveco.ui.message.SmsLeaveStoreMsgActivity;
import com.android.naveco.ui.message.SmsTemplateActivity;
import com.android.naveco.ui.message.SystemMessageActivity;
import com.android.naveco.ui.mine.FeedBackActivity;
import com.android.naveco.ui.mine.PersonalDetailActivity;
import com.android.naveco.ui.mine.QAListActivity;
import com.android.naveco.ui.overtime.OverTimeActivity;
import com.android.naveco.ui.overtime.OverTimeSortActivity;
import com.android.naveco.ui.sign.ForgetPasswordActivity;
import com.android.naveco.ui.sign.LoginActivity;
import com.android.naveco.ui.sign.ResetPassword2Activity;
import com.android.naveco.ui.sign.ResetPasswordActivity;
import com.android.naveco.ui.weapon.WeaponCollectActivity;
import com.android.naveco.ui.weapon.WeaponDetailActivity;
import com.android.naveco.ui.weapon.WeaponSetTypeActivity;
import com.android.zjctools.appupdate.ZAppUpdateActivity;
import com.android.zjctools.appupdate.ZAppUpdateBean;
import com.android.zjctools.router.ZRouter;
import com.android.zjctools.utils.ZStr;

import java.util.ArrayList;

/**
 * Every member is a static helper and the class adds no fields to ZRouter, so callers never need
 * an instance.
 */
public class Router extends ZRouter {

    /**
     * 进入主页（销售）
     */
    public static void goSaleMain(Context context) {
        // A null context falls back to the application context held in MyApp. Android requires
        // FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is not an
        // Activity, which is why this branch uses that flag.
        if (context == null) {
            forward(MyApp.context, MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // With a caller context, FLAG_ACTIVITY_CLEAR_TOP is used. In Android this flag reuses
            // an existing MainActivity in the task and drops the activities stacked above it,
            // instead of adding a second copy.
            forward(context, MainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /**
     * 进入主页（经销商）
     */
    public static void goDealerMain(Context context) {
        // Same null fallback as goSaleMain; the two methods differ only in the target class.
        if (context == null) {
            forward(MyApp.context, DealerMainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            forward(context, DealerMainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /**
     * 启动指定Activity
     */
    public static void goActivity(Context context, Class clazz) {
        // This is a generic entry for any screen. clazz is a raw Class, so the compiler does not
        // check that it names an Activity subclass.
        overlay(context, clazz);
    }

    /**
     * 登录
     */
    public static void goLogin(Context context) {
        overlay(context, LoginActivity.class);
    }

    /***
     * 忘记密码
     */
    public static void goForgetPwd(Activity activity) {
        overlay(activity, ForgetPasswordActivity.class);
    }

    /**
     * 重置密码（登录状态）
     */
    public static void goResetPwd(Activity activity) {
        overlay(activity, ResetPasswordActivity.class);
    }

    /**
     * 个人信息
     */
    public static void goPersonInfo(Activity activity) {
        overlay(activity, PersonalDetailActivity.class);
    }

    /**
     * 常见问题
     */
    public static void goQA(Context context) {
        overlay(context, QAListActivity.class);
    }

    /**
     * 离店提醒
     */
    public static void goLeaveStore(Context context) {
        overlay(context, SmsLeaveStoreMsgActivity.class);
    }

    /**
     * 重置密码
     */
    public static void goResetPwd2(Activity context, boolean isNeedLogin, String oldPwd) {
        // Returns without launching anything when there is no activity or the activity is already
        // finishing. This keeps a dying caller from starting the reset screen.
        if (context == null || context.isFinishing()) return;
        Intent intent = new Intent(context, ResetPassword2Activity.class);
        // need_login and pwd_old are the only extras sent. oldPwd goes in as given, including
        // null.
        intent.putExtra("need_login", isNeedLogin);
        intent.putExtra("pwd_old", oldPwd);
        overlay(context, intent);
    }

    /**
     * 第一次登录后重置密码
     */
    public static void goResetPwdByFirst(Activity context, String pwd) {
        if (context == null || context.isFinishing()) return;
        Intent intent = new Intent(context, ResetPassword2Activity.class);
        // Differs from goResetPwd2 only in forcing need_login to true.
        intent.putExtra("need_login", true);
        intent.putExtra("pwd_old", pwd);
        overlay(context, intent);
    }

    /**
     * 提醒更新弹窗
     */
    public static void goAppUpdate(Activity activity, ZAppUpdateBean appUpdateBean, int requestCode) {
        Intent intent = new Intent(activity, ZAppUpdateActivity.class);
        // putParams is the ZRouter helper that attaches the update bean to the Intent. The launch
        // then goes through overlayResult, so the activity can match the outcome by requestCode.
        putParams(intent, appUpdateBean);
        overlayResult(activity, intent, requestCode);
    }

    /**
     * 跳转地区选择
     */
    public static void goSelectArea(Fragment fragment, int requestCode) {
        // getContext turns the fragment into its host Activity. Android returns null for that
        // while the fragment is not attached.
        Intent intent = new Intent(getContext(fragment), SelectAreaActivity.class);
        overlayResult(fragment, intent, requestCode);
    }

    /**
     * 超时跟进弹窗
     */
    public static void goOverTime(Context context) {
        overlay(context, OverTimeActivity.class);
    }

    /**
     * 跳转驳回列表
     */
    public static void goRejectApprove(Context context, ApplyInfo.ItemsBean itemBean) {
        Intent intent;
        // ListType picks the screen. Values 2 and 3 both open RejectNReturnReasonActivity, and any
        // other value, for example 1 or 0, opens RejectDefeatReasonActivity. itemBean must not be
        // null, because its field is read before anything else.
        if (itemBean.ListType == 2) {
            intent = new Intent(context, RejectNReturnReasonActivity.class);
        } else if (itemBean.ListType == 3) {
            intent = new Intent(context, RejectNReturnReasonActivity.class);
        } else {
            intent = new Intent(context, RejectDefeatReasonActivity.class);
        }
        // Whichever screen is chosen receives the same bean under the same key.
        intent.putExtra("defeat_approve_item_info", itemBean);
        overlay(context, intent);
    }

    /**
     * 审批提醒
     */
    public static void goApproveRemind(Context context, String customerId) {
        Intent intent = new Intent(context, ApproveRemindActivity.class);
        intent.putExtra("customer_id", customerId);
        overlay(context, intent);
    }

    /**
     * 武器详细页
     */
    public static void goWeaponDetail(Context context, WeaponMessageInfo info) {
        Intent intent = new Intent(context, WeaponDetailActivity.class);
        intent.putExtra("weapon_message_info", info);
        overlay(context, intent);
    }

    /**
     * 全部线索
     */
    public static void goTotalCustomer(Activity activity, String title, int type) {
        Intent intent = new Intent(activity, CustomerTotalActivity.class);
        // title and type are passed through unchanged. Their meaning is decided by the receiving
        // screen.
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        overlay(activity, intent);
    }

    /**
     * 本月线索
     */
    public static void goMonthlyCustomers(Activity activity, int tabStatus) {
        Intent intent = new Intent(activity, CustomerMonthActivity.class);
        // The tab value goes through unchanged under month_total_tab_status.
        intent.putExtra("month_total_tab_status", tabStatus);
        overlay(activity, intent);
    }

    /**
     * 今日待匹配
     */
    public static void goTodayWaitingMatch(Activity activity) {
        overlay(activity, TodayWaitingMatchActivity.class);
    }

    /**
     * 线索搜索页
     */
    public static void goSearch(Activity activity, boolean isShowWeapon) {
        Intent intent = new Intent(activity, SearchActivity.class);
        // The flag goes under is_show_weapon for SearchActivity.
        intent.putExtra("is_show_weapon", isShowWeapon);
        overlay(activity, intent);
    }

    /**
     * 系统消息页
     */
    public static void goSystemMsg(Activity activity) {
        overlay(activity, SystemMessageActivity.class);
    }

    /**
     * 跳转：设置武器类型
     */
    public static void goSetWeaponTypes(Context context) {
        overlay(context, WeaponSetTypeActivity.class);
    }

    /**
     * 跳转：武器收藏列表
     */
    public static void goWeaponCollects(Context context) {
        overlay(context, WeaponCollectActivity.class);
    }

    /**
     * 跳转：短信发送
     */
    public static void goSendMsg(Activity activity) {
        // Opens the normal send screen with no preset recipients, because a null list is stored in
        // SMSManager.
        goSendNormalMsgs(activity, null);
    }

    /**
     * 跳转：发送短信
     */
    public static void goSendNormalMsg(Activity activity, SMSReceiveBean bean) {
        // Wraps the single recipient in a one-element list. A null bean still gives a list of size
        // one that holds null.
        ArrayList<SMSReceiveBean> beans = new ArrayList<>();
        beans.add(bean);
        goSendNormalMsgs(activity, beans);
    }

    /**
     * 跳转：发送短信
     */
    public static void goSendNormalMsgs(Activity activity, ArrayList<SMSReceiveBean> beans) {
        Intent intent = new Intent(activity, SendSmsActivity.class);
        // SMS_TYPE 1 marks the normal send mode, against 2 in goSendLevelMsgs. Both open the same
        // SendSmsActivity.
        intent.putExtra("SMS_TYPE", 1);
        // The recipient list travels through a field of the shared SMSManager instance, not
        // through an Intent extra. Each call replaces whatever list an earlier call left there,
        // including with null.
        SMSManager.getInstance().receiveBeans = beans;
        overlay(activity, intent);
    }

    /**
     * 跳转：离店发送
     */
    public static void goSendLevelMsgs(Activity activity, SMSReceiveBean bean) {
        Intent intent = new Intent(activity, SendSmsActivity.class);
        // SMS_TYPE 2 selects the leave-store mode of the same send screen.
        intent.putExtra("SMS_TYPE", 2);
        // The leave-store recipient is also set on the SMSManager instance rather than the Intent,
        // overwriting any earlier LeaveBean.
        SMSManager.getInstance().LeaveBean = bean;
        overlay(activity, intent);
    }

    /**
     * 进入选择车的界面
     */
    public static <T> void goSelectIntentCar(T actOrFra, int requestCode) {
        // T may be an Activity or a Fragment. The Intent is built with the Context from
        // getContext, but overlayResult receives the original caller.
        Intent intent = new Intent(getContext(actOrFra), CarTypeSelectActivity.class);
        overlayResult(actOrFra, intent, requestCode);
    }

    /**
     * 进入选择车系的界面
     */
    public static <T> void goSelectSeries(T actOrFra, int requestCode) {
        // Same pattern as goSelectIntentCar, but targets the car-series picker.
        Intent intent = new Intent(getContext(actOrFra), SelectCarSeriesActivity.class);
        overlayResult(actOrFra, intent, requestCode);
    }

    /**
     * 跳转日历（区间模式）
     */
    public static void goAreaCalender(AppLazyFragment fra, long startDate, long endDate, int requestCode) {
        // Uses the fragment's own getContext rather than the static helper. CalendarActivity
        // builds the Intent from the start and end values.
        Intent intent = CalendarActivity.getAreaIntent(fra.getContext(), startDate, endDate);
        overlayResult(fra, intent, requestCode);
    }

    /**
     * 跳转日历（单选模式）
     */
    public static void goSingleIntentCalender(Activity activity, int maxDays, long currentTimes, int requestCode) {
        // The Intent comes from CalendarActivity.getSingleIntent, with the day limit and the
        // current time value passed as given.
        Intent intent = CalendarActivity.getSingleIntent(activity, maxDays, currentTimes);
        overlayResult(activity, intent, requestCode);
    }

    /**
     * 跳转日历（单选模式）
     */
    public static void goSingleIntentCalender(Fragment fragment, int maxDays, long currentTimes, int requestCode) {
        // This overload builds the Intent from the host Activity, then passes the fragment itself
        // to overlayResult.
        Intent intent = CalendarActivity.getSingleIntent(fragment.getActivity(), maxDays, currentTimes);
        overlayResult(fragment, intent, requestCode);
    }

    /**
     * 跳转：选择线索来源
     */
    public static <T> void goSelectCustomerSource(T actOrFra, ChannelBean sourceBean, int requestCode) {
        Intent intent = new Intent(getContext(actOrFra), CustomerSourceActivity.class);
        // The current source selection is sent under customer_source. The result comes back under
        // requestCode.
        intent.putExtra("customer_source", sourceBean);
        overlayResult(actOrFra, intent, requestCode);
    }

    /**
     * 跳转：选择竞品车型
     */
    public static <T> void goSelectCompetitive(T actOrFra, int requestCode) {
        Intent intent = new Intent(getContext(actOrFra), CarCompetitiveSelectActivity.class);
        // No extras are sent; the picker starts empty.
        overlayResult(actOrFra, intent, requestCode);
    }

    /**
     * 跳转：选择客户信息项
     */
    public static <T> void goSelectCustomerPro(T actOrFra, ChannelBean pro, String contentOther, int requestCode) {
        Intent intent = new Intent(getContext(actOrFra), CustomerProActivity.class);
        // The chosen item goes under customer_pro and the free text under content.
        intent.putExtra("customer_pro", pro);
        intent.putExtra("content", contentOther);
        overlayResult(actOrFra, intent, requestCode);
    }

    /**
     * 跳转：进入线索类型
     */
    public static <T> void goSelectCustomerType(T actOrFra, CustomerType customerType, int requestCode) {
        Intent intent = new Intent(getContext(actOrFra), CustomerTypeActivity.class);
        // The current type goes under customer_type.
        intent.putExtra("customer_type", customerType);
        overlayResult(actOrFra, intent, requestCode);
    }

    /**
     * 跳转：选择年龄
     */
    public static <T> void goSelectAge(T actOrFra, ContactAgeInfo ageInfo, int requestCode) {
        Intent intent = new Intent(getContext(actOrFra), SelectAgeActivity.class);
        // The current age selection goes under contact_age.
        intent.putExtra("contact_age", ageInfo);
        overlayResult(actOrFra, intent, requestCode);
    }

    /**
     * 跳转：选择通用渠道
     */
    public static <T> void goSelectCommonChannel(T actOrFra, String title, CommonChannel select, ArrayList<CommonChannel> channelBeans, int requestCode) {
        Intent intent = new Intent(getContext(actOrFra), SelectCommonChannelActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("model", select);
        // Sending the list as channelList requires CommonChannel to be Parcelable, which
        // putParcelableArrayListExtra enforces at compile time. The current pick travels
        // separately under model.
        intent.putParcelableArrayListExtra("channelList", channelBeans);
        overlayResult(actOrFra, intent, requestCode);
    }

    /**
     * 跳转：选择需求
     */
    public static <T> void goSelectDamends(T actOrFra, String damendsJson, int requestCode) {
        Intent intent = new Intent(getContext(actOrFra), SelectDamendActivity.class);
        // The demands travel as one JSON string under demand_infos_json rather than as objects.
        intent.putExtra("demand_infos_json", damendsJson);
        overlayResult(actOrFra, intent, requestCode);
    }

    /**
     * 跳转：待信息补全
     */
    public static void goWaitComplete(Context context, boolean isImport) {
        Intent intent = new Intent(context, CustomerClueActivity.class);
        // The boolean goes under is_from_contact. This is a different key from
        // customer_msg_is_edit_phone, which goBuildCustomer derives from its own isImport
        // argument.
        intent.putExtra("is_from_contact", isImport);
        overlay(context, intent);
    }

    /**
     * 跳转：通讯录导入
     */
    public static void goImportContact(Activity activity) {
        // Takes an Activity only, unlike the generic helpers that also accept fragments.
        overlay(activity, ImportContactActivity.class);
    }

    /**
     * 跳转：建资源
     */
    public static void goBuildCustomer(Context context, ClueInfo clueInfo, boolean isImport) {
        Intent intent = new Intent(context, CustomerBuildActivity.class);
        // Every field is copied out of clueInfo, so clueInfo must not be null. In this overload
        // the gender is fixed at 1, and the clue id is sent as customer_msg_remindId.
        intent.putExtra("customer_msg_phone", clueInfo.getPhoneNumber());
        intent.putExtra("customer_msg_Name", clueInfo.getFullName());
        intent.putExtra("customer_msg_gender", 1);
        intent.putExtra("customer_msg_source_name", clueInfo.getSourceName());
        intent.putExtra("customer_msg_source_Id", clueInfo.getSourceId());
        intent.putExtra("customer_msg_remindId", clueInfo.getId());
        // Phone editing is the inverse of isImport: an imported clue (true) sends false, and any
        // other call (false) sends true.
        intent.putExtra("customer_msg_is_edit_phone", !isImport);
        overlay(context, intent);
    }

    /**
     * 跳转：建资源
     */
    public static void goBuildCustomer(Context context, String phone, String name, int gender, boolean isImport) {
        Intent intent = new Intent(context, CustomerBuildActivity.class);
        // This overload takes the caller's gender and leaves out the source and remind extras.
        // Instead it adds FROM_TYPE with the value from_pre_build.
        intent.putExtra("customer_msg_phone", phone);
        intent.putExtra("customer_msg_Name", name);
        intent.putExtra("customer_msg_gender", gender);
        intent.putExtra("customer_msg_is_edit_phone", !isImport);
        intent.putExtra("FROM_TYPE", "from_pre_build");
        overlay(context, intent);
    }

    /**
     * 跳转：输入电话号码
     */
    public static <T> void goPhone(T actOrFra, String phone, int requestCode) {
        Intent intent = new Intent(getContext(actOrFra), ContactPhoneActivity.class);
        // The current number goes under phone and the result returns under requestCode.
        intent.putExtra("phone", phone);
        overlayResult(actOrFra, intent, requestCode);
    }

    /**
     * 跳转：输入客户姓名
     */
    public static <T> void goCustomerName(T actOrFra, String name, String type, int requestCode) {
        Intent intent = new Intent(getContext(actOrFra), InputCustomerNameActivity.class);
        // goCustomerName, goRecommendName and goBuyCarCount all open InputCustomerNameActivity
        // with the value under content. They differ only in input_type and, for the recommender, a
        // title.
        intent.putExtra("content", name);
        // Here the caller supplies input_type, while the two sibling methods below fix it.
        intent.putExtra("input_type", type);
        overlayResult(actOrFra, intent, requestCode);
    }

    /**
     * 跳转：输入推荐人
     */
    public static <T> void goRecommendName(T actOrFra, String name, int requestCode) {
        Intent intent = new Intent(getContext(actOrFra), InputCustomerNameActivity.class);
        intent.putExtra("content", name);
        intent.putExtra("input_type", "input_recommend_name");
        // The title is read from the string resource through ZStr when the method runs.
        intent.putExtra("title", ZStr.byRes(R.string.recommend_person_name));
        overlayResult(actOrFra, intent, requestCode);
    }

    /**
     * 跳转：输入购车数量
     */
    public static <T> void goBuyCarCount(T actOrFra, String count, int requestCode) {
        Intent intent = new Intent(getContext(actOrFra), InputCustomerNameActivity.class);
        intent.putExtra("content", count);
        // The count is sent as a String, not a number, under content.
        intent.putExtra("input_type", "input_buy_car_count");
        overlayResult(actOrFra, intent, requestCode);
    }

    /**
     * 跳转：选择客户基础数据
     */
    public static <T> void goSelectCommonBaseData(T actOrFra, CommonBaseInfo select, int type, int requestCode) {
        Intent intent = new Intent(getContext(actOrFra), SelectCustomerBaseDataActivity.class);
        // type and the current selection go to the shared base-data picker, so one screen serves
        // several kinds of data.
        intent.putExtra("type", type);
        intent.putExtra("common_base_data", select);
        overlayResult(actOrFra, intent, requestCode);
    }

    /**
     * 跳转：输入联系人
     */
    public static <T> void goContactName(T actOrFra, String name, int type, int requestCode) {
        Intent intent = new Intent(getContext(actOrFra), InputContactNameActivity.class);
        // InputContactNameActivity gets the name under contact_name, a different key from the
        // content used by the customer-name screen.
        intent.putExtra("contact_name", name);
        intent.putExtra("type", type);
        overlayResult(actOrFra, intent, requestCode);
    }

    /**
     * 跳转：意见反馈
     */
    public static <T> void goFeedBack(T actOrFra) {
        // No request code is used. The Intent is built from the resolved Context, and overlay
        // receives that same Context.
        Intent intent = new Intent(getContext(actOrFra), FeedBackActivity.class);
        overlay(getContext(actOrFra), intent);
    }

    /**
     * 跳转：文本输入
     */
    public static <T> void goTextArea(T actOrFra, String title, String content, boolean isNeedTenCN, int requestCode) {
        // Delegates to the full overload with minSize set to -1 as the default.
        goTextArea(actOrFra, title, content, -1, isNeedTenCN, requestCode);
    }

    /**
     * 跳转：文本输入
     */
    public static <T> void goTextArea(T actOrFra, String title, String content, int minSize, boolean isNeedTenCN, int requestCode) {
        Intent intent = new Intent(getContext(actOrFra), TextAreaActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        // minSize and is_need_ten_cn are sent as given; -1 comes from the shorter overload.
        intent.putExtra("min_size", minSize);
        intent.putExtra("is_need_ten_cn", isNeedTenCN);
        // The extra is added only when the caller object itself is a CustomerClueReturnActivity. A
        // fragment hosted in that activity does not match, because the check looks at the caller,
        // not at getContext's result.
        if (actOrFra instanceof CustomerClueReturnActivity) {
            intent.putExtra("FROM_TYPE", "from_clue_return");
        }
        overlayResult(actOrFra, intent, requestCode);
    }

    /**
     * 跳转：短信模板
     */
    public static <T> void goTemplate(T actOrFra, boolean isNeedFinish) {
        Intent intent = new Intent(getContext(actOrFra), SmsTemplateActivity.class);
        // is_need_finish is passed through unchanged, and the screen opens with overlay rather
        // than for a result.
        intent.putExtra("is_need_finish", isNeedFinish);
        overlay(getContext(actOrFra), intent);
    }

    /**
     * 跳转：多选客户
     */
    public static <T> void goSelectCustomers(T actOrFra, ArrayList<String> selectedIds, int requestCode) {
        Intent intent = new Intent(getContext(actOrFra), CustomerSelectActivity.class);
        intent.putExtra("customer_select_ids", selectedIds);
        // Unlike goSelectIntentCar, overlayResult here receives the resolved Context, not the
        // original caller, so a Fragment caller is replaced by its host Activity.
        overlayResult(getContext(actOrFra), intent, requestCode);
    }

    /**
     * 跳转：短信组详情
     */
    public static <T> void goSmsItemInfo(T actOrFra, String groupName, int groupId, boolean isCanEdit, boolean isNeedFinish, int requestCode) {
        // The group name doubles as the screen title, and the group id travels as an int under
        // sms_group_id.
        Intent intent = new Intent(getContext(actOrFra), SmsItemInfoActivity.class);
        intent.putExtra("title", groupName);
        intent.putExtra("sms_group_id", groupId);
        intent.putExtra("is_edit", isCanEdit);
        intent.putExtra("is_need_finish", isNeedFinish);
        // As in goSelectCustomers, overlayResult is given the resolved Context.
        overlayResult(getContext(actOrFra), intent, requestCode);
    }

    /**
     * 跳转：短信组名称
     */
    public static void goSMSGroupName(Context context, SMSGroup group) {
        Intent intent = new Intent(context, SmsGroupNameActivity.class);
        // Only the group object is sent, and no result is requested.
        intent.putExtra("sms_group", group);
        overlay(context, intent);
    }

    /**
     * 跳转：编辑短信
     */
    public static <T> void goSMSEditItem(T actOrFra, SMSGroup group, SMSBean smsBean, boolean isEdit, int requestCode) {
        Intent intent = new Intent(getContext(actOrFra), SmsEditItemActivity.class);
        // Both the group and the single message go along, with is_edit telling the two modes
        // apart.
        intent.putExtra("sms_group", group);
        intent.putExtra("sms_bean", smsBean);
        intent.putExtra("is_edit", isEdit);
        // Again the resolved Context, not the caller, is handed to overlayResult.
        overlayResult(getContext(actOrFra), intent, requestCode);
    }

    /**
     * 跳转：进入分流匹配
     */
    public static void goCustomerBindFlow(Context context, int flowMatchId, int requestCode) {
        Intent intent = new Intent(context, CustomerBindFlowActivity.class);
        intent.putExtra("flow_match_id", flowMatchId);
        // context goes to overlayResult as given, and the match id travels as an int under
        // flow_match_id.
        overlayResult(context, intent, requestCode);
    }

    /**
     * 跳转：通用Web页面
     */
    public static void goCommonWeb(Context context, String title, String url, boolean isShowShareBar) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        // The title, url and share-bar flag are sent as separate extras; url is stored under
        // web_url.
        intent.putExtra("title", title);
        intent.putExtra("web_url", url);
        intent.putExtra("is_show_share_bar", isShowShareBar);
        overlay(context, intent);
    }

    /**
     * 跳转：编辑客户
     */
    public static void goCustomerEdit(Context context, String customerId) {
        Intent intent = new Intent(context, CustomerEditInfoActivity.class);
        // customer_id is the same key that goApproveRemind and goFollowUp use.
        intent.putExtra("customer_id", customerId);
        overlay(context, intent);
    }

    /**
     * 跳转：进入待建
     */
    public static void goPrepareBuild(Context context) {
        overlay(context, CustomerPrepareBuildActivity.class);
    }

    /**
     * 跳转：进入客户跟进
     */
    public static void goFollowUp(Context context, String customerId, int customerStatus) {
        Intent intent = new Intent(context, FollowUpActivity.class);
        // customerStatus travels as an int next to the customer id.
        intent.putExtra("customer_id", customerId);
        intent.putExtra("customer_status", customerStatus);
        overlay(context, intent);
    }

    /**
     * 跳转：提醒详情
     */
    public static void goFollowDetail(Context context, RemindsBeanX bean, String remindId) {
        Intent intent = new Intent(context, FollowDetailActivity.class);
        // The remind bean and its id are sent separately under remind and remind_id.
        intent.putExtra("remind", bean);
        intent.putExtra("remind_id", remindId);
        overlay(context, intent);
    }

    /**
     * 跳转：进入客户详情
     */
    public static void goCustomerDetail(Context context, CustomerInfo customerInfo) {
        Intent intent = new Intent(context, CustomerDetailActivity.class);
        // The whole CustomerInfo object is sent, not just its id.
        intent.putExtra("customer_info", customerInfo);
        overlay(context, intent);
    }

    /**
     * 跳转：进入交车详情
     */
    public static void goDeliverCarDetail(Context context, int deliverCarId) {
        Intent intent = new Intent(context, DeliverCarDetailActivity.class);
        // The delivery id travels as an int under deliver_car_id.
        intent.putExtra("deliver_car_id", deliverCarId);
        overlay(context, intent);
    }

    /**
     * 跳转：客户签到
     */
    public static void goCustomerSignIn(Context context) {
        overlay(context, CustomerSignInActivity.class);
    }

    /**
     * 跳转：超时跟进
     */
    public static void goOverTimeSort(Context context, int type, String id) {
        Intent intent = new Intent(context, OverTimeSortActivity.class);
        // grade_type and grade_id are the same keys that goReportForms writes.
        intent.putExtra("grade_type", type);
        intent.putExtra("grade_id", id);
        overlay(context, intent);
    }

    /**
     * 跳转：查看指标
     */
    public static void goReportForms(Context context, String startTime, String endTime, int formType, int grade_type, String id) {
        Intent intent = new Intent(context, ReportFormsActivity.class);
        // Unlike goOverTimeSort, this adds a time range and form_type. The times are strings,
        // passed through without parsing.
        intent.putExtra("grade_type", grade_type);
        intent.putExtra("time_start", startTime);
        intent.putExtra("time_end", endTime);
        intent.putExtra("form_type", formType);
        intent.putExtra("grade_id", id);
        overlay(context, intent);
    }

    /**
     * 跳转：线索退回
     */
    public static void goReturn(Context context, int clueId) {
        Intent intent = new Intent(context, CustomerClueReturnActivity.class);
        // clue_id is the same key goClueDetail uses, and here the value is an int.
        intent.putExtra("clue_id", clueId);
        overlay(context, intent);
    }

    /**
     * 跳转：线索详情
     */
    public static <T> void goClueDetail(T actOrFra, int clueId, int requestCode) {
        Intent intent = new Intent(getContext(actOrFra), CustomerClueDetailActivity.class);
        intent.putExtra("clue_id", clueId);
        // Unlike the SMS helpers, overlayResult receives the original caller here.
        overlayResult(actOrFra, intent, requestCode);
    }

    /**
     * 跳转：报表详情
     */
    public static <T> void goFormWebDetail(T actOrFra, FormWebDetailBean bean) {
        Intent intent = new Intent(getContext(actOrFra), FormWebDetailActivity.class);
        // The detail bean goes under form_web_detail_bean, and the screen opens with overlay on
        // the resolved Context.
        intent.putExtra("form_web_detail_bean", bean);
        overlay(getContext(actOrFra), intent);
    }

    /**
     * 跳转：动态拍照上传
     */
    public static <T> void goPublishDynamic(T actOrFra) {
        // Starts directly from the class, with no extras.
        overlay(getContext(actOrFra), PublishDynamicActivity.class);
    }

    /**
     * 跳转：进入电子名片
     */
    public static <T> void goVisitCard(T actOrFra) {
        Intent intent = new Intent(getContext(actOrFra), MyVisitingCardActivity.class);
        // The request code is fixed at 1 instead of coming from the caller, and the resolved
        // Context is passed to overlayResult.
        overlayResult(getContext(actOrFra), intent, 1);
    }

    /**
     * 跳转：进入我的二维码名片
     */
    public static <T> void goMyQrCard(T actOrFra) {
        // Like goCardComment below, this opens its screen with no extras.
        overlay(getContext(actOrFra), MyCardActivity.class);
    }

    /**
     * 跳转：进入名片评价
     */
    public static <T> void goCardComment(T actOrFra) {
        overlay(getContext(actOrFra), EvaluateActivity.class);
    }

    /**
     * 获取Context
     */
    public static <T> Context getContext(T actOrFra) {
        // A Fragment resolves to its host Activity. Android returns null for that while the
        // fragment is detached, and every caller then builds its Intent from null.
        if (actOrFra instanceof Fragment) {
            return ((Fragment) actOrFra).getActivity();
        } else {
            // Any other value is cast to Activity. null passes through as null, and any other
            // type, such as an application Context, throws ClassCastException.
            return (Activity) actOrFra;
        }
    }

}
