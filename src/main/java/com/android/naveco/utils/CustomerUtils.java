/*
 * Maps customer codes to display text, fills customer list item views, and keeps list entries in
 * step after a follow-up or a detail edit. setCustomerStatusViews sets the status badge, date line
 * and buttons from CustomerStatus, and getCustomerView inflates one item and wires it through that
 * method. After a follow-up, getFollowEvent builds an event from the request map, getCustomerIndex
 * finds the entry, updateCustomerInfoByFollow applies the event and isNeedRemove decides whether
 * the entry still matches the active filter. detail2Info copies edited detail fields into a list
 * entry.
 */
package com.android.naveco.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.base.AppActivity;
import com.android.naveco.bean.CustomerDetailInfo;
import com.android.naveco.bean.CustomerInfo;
import com.android.naveco.bean.CustomerSelectCondition;
import com.android.naveco.bean.FollowEventBean;
import com.android.naveco.bean.FollowUpLevelInfo;
import com.android.naveco.router.Router;
import com.android.naveco.ui.widet.PhoneSmsDialog;
import com.android.zjctools.utils.ZColor;

import java.util.List;
import java.util.Map;

public class CustomerUtils {
    public static final int MALE = 1;//男
    public static final int FEMALE = 2;//女

    /**
     * Appends the level suffix, so "A" gives "A级"; null gives an empty string.
     */
    public static String getLevel(String level) {
        if (level == null)
            return "";
        return level + "级";
    }

    /**
     * Joins level and explanation with a full-width colon, so level "H" gives "H：" followed by the
     * explanation text; null gives "".
     */
    public static String getLevel(FollowUpLevelInfo levelInfo) {
        if (levelInfo == null)
            return "";
        return levelInfo.getFollowUpLevel() + "：" + levelInfo.getExplain();
    }


    /**
     * Only MALE maps to 先生; FEMALE, 0 and any other value all give 女士.
     */
    public static String getSex(int sex) {
        return sex == MALE ? "先生" : "女士";
    }

    /**
     * These are public non-final ints. Of the four, only FOLLOW_TYPE is read in this class, by
     * getFollowEvent, to decide whether level and remind time are copied.
     */
    public static int FOLLOW_TYPE = 1;
    public static int CROSSTOWN_TYPE = 2;
    public static int CROSSTOWN_FINISH_TYPE = 3;
    public static int DEFEAT_TYPE = 4;


    /**
     * Defaults are restored before the switch, so a view reused for another item never keeps the
     * previous item's visibility or enabled state. Status 4 and 9 replace the date text with a red
     * notice. A NextRemindTime of 0 means no plan.
     */
    public static void setCustomerStatusViews(CustomerInfo item, TextView tvStatus, TextView tvDate, ImageView ivStatus, TextView btnFollowUp, Button btnEditUserInfo, boolean isCanEditCustomer) {
        // Black is restored first because only the red and gray branches below set a color; status
        // 4 or 9 wins over any remind time.
        tvDate.setTextColor(ZColor.byRes(R.color.black));
        if (item.CustomerStatus == 4) {
            tvDate.setTextColor(ZColor.byRes(R.color.red));
            tvDate.setText("战败申请中...");
        } else if (item.CustomerStatus == 9) {
            tvDate.setTextColor(ZColor.byRes(R.color.red));
            tvDate.setText("N级申请中...");
        } else if (item.NextRemindTime != 0) {
            tvDate.setText("跟进日期: " + DateTimeUtils.long2strDate("yyyy/MM/dd", item.NextRemindTime));
        } else {
            tvDate.setTextColor(ZColor.byRes(R.color.zjcGray8));
            tvDate.setText("暂无跟进计划");
        }
        btnFollowUp.setVisibility(View.VISIBLE);
        btnFollowUp.setClickable(true);
        btnFollowUp.setEnabled(true);
        btnEditUserInfo.setVisibility(View.GONE);
        ivStatus.setVisibility(View.GONE);
        // A status not listed, such as 0 or 6, leaves tvStatus text and background as the view had
        // them.
        switch (item.CustomerStatus) {
            case 1:
                //跟
                tvStatus.setText("跟");
                tvStatus.setBackgroundResource(R.drawable.bg_circle_purple);
                break;
            case 2:
                //订
                tvStatus.setText("订");
                ivStatus.setVisibility(View.VISIBLE);
                tvStatus.setBackgroundResource(R.drawable.bg_circle_green);
                ivStatus.setImageResource(R.mipmap.green_complete);
                // Ordered customers get no follow-up button. The edit button appears only when
                // isCanEditCustomer is true, and getCustomerView always passes false.
                btnFollowUp.setVisibility(View.GONE);
                if (isCanEditCustomer)
                    btnEditUserInfo.setVisibility(View.VISIBLE);
                break;
            case 3:
                //交
                tvStatus.setText("交");
                tvStatus.setBackgroundResource(R.drawable.bg_circle_green);
                break;
            case 4:
                //审核中
                tvStatus.setText("败");
                tvStatus.setBackgroundResource(R.drawable.bg_circle_red);
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.mipmap.red_defeat_approval);
                // Pending-defeat and defeated customers (4 and 5) keep the button visible but
                // disabled; status 9 sets it enabled explicitly.
                btnFollowUp.setEnabled(false);
                btnFollowUp.setClickable(false);
                break;
            case 5:
                tvStatus.setText("败");
                tvStatus.setBackgroundResource(R.drawable.bg_circle_red);
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.mipmap.red_defeat);
                btnFollowUp.setEnabled(false);
                btnFollowUp.setClickable(false);
                break;
            case 9:
                //N
                tvStatus.setText("N");
                tvStatus.setBackgroundResource(R.drawable.bg_circle_red);
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.mipmap.red_n_applay);
                btnFollowUp.setEnabled(true);
                btnFollowUp.setClickable(true);
                break;
        }
    }


    /**
     * Types outside 1 to 7 fall back to 建档, the same as type 4, so getFollowType(8) returns "建档".
     */
    public static String getFollowType(int type) {
        String res = "建档";
        switch (type) {
            case 1:
                res = "短信";
                break;
            case 2:
                res = "电话";
                break;
            case 3:
                res = "客户到店";
                break;
            case 4:
                res = "建档";
                break;
            case 5:
                res = "QQ";
                break;
            case 6:
                res = "微信";
                break;
            case 7:
                res = "上门拜访";
                break;
        }
        return res;
    }

    /***
     * 获取客户状态
     *
     * @return
     */
    public static String getCustomerStatus(int firstFollowUpType) {
        // Codes without a case, such as 0 or 6, fall back to 跟进, the same as code 1.
        String res = "跟进";
        switch (firstFollowUpType) {
            case 1:
                res = "跟进";
                break;
            case 2:
                res = "订单";
                break;
            case 3:
                res = "成交";
                break;
            case 4:
                res = "战败申请中";
                break;
            case 5:
                res = "战败";
                break;
            case 9:
                res = "N级";
                break;
        }
        return res;
    }


    /**
     * T is inferred from the assignment target, so a view of another type fails with
     * ClassCastException where the result is assigned.
     */
    public static <T extends View> T getView(int ResId, View mItemView) {
        return mItemView.findViewById(ResId);
    }


    /**
     * Inflates a new item view on every call with no parent, fills it from item and attaches click
     * handlers. The phone and message icons cast mContext to Activity, so the caller must pass an
     * Activity.
     */
    public static View getCustomerView(Context mContext, View mAtLocationView, CustomerInfo item, boolean isNeedFinish) {
        View mItemView;
        mItemView = LayoutInflater.from(mContext).inflate(R.layout.item_home_today, null);
        TextView btnFollowUp = getView(R.id.btnFollowUp, mItemView);
        Button btnEditUserInfo = getView(R.id.btnEditUserInfo, mItemView);
        ImageView ivStatus = getView(R.id.ivStatus, mItemView);
        TextView tvName = getView(R.id.tvName, mItemView);
        TextView tvLevel = getView(R.id.tvLevel, mItemView);
        TextView tvContactName = getView(R.id.tvContactName, mItemView);
        TextView tvCustomerPro = getView(R.id.tvCustomerPro, mItemView);
        TextView tvCarModel = getView(R.id.tvCarModel, mItemView);
        TextView tvDate = getView(R.id.tvDate, mItemView);
        TextView tvStatus = getView(R.id.tvStatus, mItemView);
        ImageView ivPhone = getView(R.id.ivPhone, mItemView);
        ImageView ivMsg = getView(R.id.ivMsg, mItemView);
        ImageView ivStar = getView(R.id.ivStar, mItemView);
        /***
         *  VISIBLE 显示
         *  INVISIBLE  不显示但是占位
         *  GONE  不占位, 不显示
         */
        ivStar.setVisibility(item.IsStar ? View.VISIBLE : View.GONE);
        tvName.setText(item.CustomerName);
        tvLevel.setText(CustomerUtils.getLevel(item.CustomerLevel));
        // Shows the contact name, a space, then the title from getSex.
        tvContactName.setText(item.LinkmanName + " " + CustomerUtils.getSex(item.LinkmanGender));
        // Null profession or car type shows 未知, but an empty string, as detail2Info writes, shows
        // blank.
        if (item.CustomerProfession != null) {
            tvCustomerPro.setText(item.CustomerProfession);
        } else {
            tvCustomerPro.setText("未知");
        }
        if (item.FirstIntentionCarType != null) {
            tvCarModel.setText(item.FirstIntentionCarType);
        } else {
            tvCarModel.setText("未知");
        }
        setCustomerStatusViews(item, tvStatus, tvDate, ivStatus, btnFollowUp, btnEditUserInfo, false);
        // The route starts before the finish, so the new screen opens from the current one. The
        // finish happens only when isNeedFinish is set and the context is an AppActivity.
        btnFollowUp.setOnClickListener(v -> {
            Router.goFollowUp(mContext, item.CustomerId, item.CustomerStatus);
            if (isNeedFinish) {
                if (mContext instanceof AppActivity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        ivPhone.setOnClickListener(v -> PhoneSmsDialog.showPhoneDialog((Activity) mContext, item));
        ivMsg.setOnClickListener(v -> PhoneSmsDialog.showSmsDialog((Activity) mContext, item));
        mItemView.setOnClickListener(v -> {
            Router.goCustomerDetail(mContext, item);
            if (isNeedFinish) {
                if (mContext instanceof AppActivity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        return mItemView;
    }

    /**
     * 将详细实体 赋值到列表对象
     *
     * @param detailInfo
     * @param customerInfo
     */
    public static void detail2Info(CustomerDetailInfo detailInfo, CustomerInfo customerInfo) {
        // Overwrites the list entry's name, contact, gender, profession, car and phone with the
        // detail values. A missing profession becomes "".
        customerInfo.CustomerName = detailInfo.getCustomerName();
        customerInfo.LinkmanName = detailInfo.getLinkmanName();
        customerInfo.LinkmanGender = detailInfo.getGender();
        if (detailInfo.getCustomerProfession() != null)
            customerInfo.CustomerProfession = detailInfo.getCustomerProfession().getName();
        else
            customerInfo.CustomerProfession = "";
        //这里将车系和车型进行组合
        if (detailInfo.getFirstIntentionCarType() != null && detailInfo.FirstIntentionCarType.getCarTypeName() != null) {
            // With series "X" and type "Y" the entry gets "X-Y"; with no series it gets just "Y".
            // A null type name gives "" even when a series is present.
            if (detailInfo.FirstIntentionCarType.getCarSeriesName() != null)
                customerInfo.FirstIntentionCarType = detailInfo.FirstIntentionCarType.getCarSeriesName() + "-" + detailInfo.FirstIntentionCarType.getCarTypeName();
            else
                customerInfo.FirstIntentionCarType = detailInfo.FirstIntentionCarType.getCarTypeName();
        } else customerInfo.FirstIntentionCarType = "";
        customerInfo.PhoneNumber = detailInfo.getPhone();
    }


    /**
     * Copies CustomerId from the map into the event. Only for FOLLOW_TYPE are NextRemindTime and
     * CustomerLevel read; other types keep the bean's defaults for both.
     */
    public static FollowEventBean getFollowEvent(Map mapParam, int followType) {
        FollowEventBean eventBean = new FollowEventBean();
        eventBean.CustomerId = (String) mapParam.get("CustomerId");
        eventBean.CustomerStatus = followType;
        if (followType == FOLLOW_TYPE) {//仅有跟进类型需要进行更新客户等级
            eventBean.NextRemindTime = (Long) mapParam.get("NextRemindTime");
            eventBean.CustomerLevel = (String) mapParam.get("CustomerLevel");
        }
        return eventBean;
    }

    /**
     * Returns the first index whose CustomerId equals customerId, or -1 when nothing matches or
     * when the list or id is empty.
     */
    public static int getCustomerIndex(List<CustomerInfo> infoList, String customerId) {
        if (infoList == null || infoList.size() == 0 || TextUtils.isEmpty(customerId))
            return -1;
        int index = -1;
        for (int i = 0; i < infoList.size(); i++) {
            if (infoList.get(i).CustomerId.equals(customerId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Status and level are always overwritten, even with a null level from a non-follow event. A
     * remind time of 0 keeps the entry's old plan.
     */
    public static void updateCustomerInfoByFollow(CustomerInfo info, FollowEventBean followEvent) {
        info.CustomerStatus = followEvent.CustomerStatus;
        info.CustomerLevel = followEvent.CustomerLevel;
        if (followEvent.NextRemindTime != 0)
            info.NextRemindTime = followEvent.NextRemindTime;
    }

    //     * 0：全部，1：跟进中，2：订单，3：成交，4：申请战败，5：战败，9：N级 int
    public static Boolean isNeedRemove(CustomerSelectCondition condition, FollowEventBean info) {
        // A filter status of 0 means all statuses. With filter 1 and event status 2, the result is
        // true. Level is compared only when both the event and the filter have one.
        boolean isNeedRemove = false;
        if (condition.CustomerStatus != 0 && condition.CustomerStatus != info.CustomerStatus) {
            isNeedRemove = true;
        } else if (info.CustomerLevel != null && !TextUtils.isEmpty(condition.CustomerLevel)
                && !info.CustomerLevel.equals(condition.CustomerLevel)) {
            isNeedRemove = true;
        }
        return isNeedRemove;
    }

    public static Boolean isNeedRemove(CustomerSelectCondition condition, CustomerDetailInfo info) {
        // Each filter treats 0, or -1 for IsStar, as "any". The first set filter that fails
        // returns true, and a missing nested object counts as a mismatch: ProfessionId 3 with a
        // null profession gives true.
        boolean isNeedRemove = false;
        if (condition.FirstIntentionCarSeriesId != 0
                && (info.getFirstIntentionCarType() == null || info.getFirstIntentionCarType().getCarSeriesId() != condition.FirstIntentionCarSeriesId)) {
            isNeedRemove = true;
        } else if (condition.SecondIntentionCarSeriesId != 0
                && (info.getSecondIntentionCarType() == null || info.getSecondIntentionCarType().getCarSeriesId() != condition.SecondIntentionCarSeriesId)) {
            isNeedRemove = true;
        } else if (condition.ThirdIntentionCarSeriesId != 0
                && (info.ThirdIntentionCarType == null || info.ThirdIntentionCarType.getCarSeriesId() != condition.ThirdIntentionCarSeriesId)) {
            isNeedRemove = true;
        } else if (condition.ProfessionId != 0
                && (info.getCustomerProfession() == null || info.getCustomerProfession().getId() != condition.ProfessionId)) {
            isNeedRemove = true;
        } else if (condition.LinkmanGender != 0 && info.getLinkmanGender() != condition.LinkmanGender) {//	1：男2：女；0：全部 int
            isNeedRemove = true;
        } else if (condition.IsStar != -1 && info.getIsStarValue() != condition.IsStar) {
            isNeedRemove = true;
        } else if (condition.CompetitiveCarSeriesId != 0
                && (info.getCompetitiveCarSeries() == null || info.getCompetitiveCarSeries().size() == 0
                || info.getCompetitiveCarSeries().get(0).getId() != condition.CompetitiveCarSeriesId)) {
            isNeedRemove = true;
        } else if (condition.LinkmanAgePeriodId != 0
                && (info.getLinkmanAgePeriod() == null || info.getLinkmanAgePeriod().getId() != condition.LinkmanAgePeriodId)) {
            isNeedRemove = true;
        }
        return isNeedRemove;
    }

    /**
     * Adds the numeric strings and skips null or empty ones, so "2", "" and "1" give 3. A
     * non-numeric value throws NumberFormatException.
     */
    public static int getIntentCarTotal(String FirstIntentionCar, String SecondIntentionCar, String ThirdIntentionCar) {
        int total = 0;
        if (!TextUtils.isEmpty(FirstIntentionCar))
            total += Integer.parseInt(FirstIntentionCar);
        if (!TextUtils.isEmpty(SecondIntentionCar))
            total += Integer.parseInt(SecondIntentionCar);
        if (!TextUtils.isEmpty(ThirdIntentionCar))
            total += Integer.parseInt(ThirdIntentionCar);
        return total;
    }
}
