/*
 * Binds one timeline entry per row in two layouts chosen by TimeLineClass: class 2 is a system
 * event whose HistoryType picks the title, icon and message, mostly built around the stored
 * customer name, while any other class shows the follow-up type, customer status and trial flag in
 * the status block. The customer name is shared by every row, so setCustomerName rebinds the whole
 * list to refresh the messages. A missing creation time or event content falls back to placeholder
 * text.
 */
package com.android.naveco.ui.customer.detail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.TimeAxisInfo;
import com.android.naveco.utils.CustomerUtils;
import com.android.naveco.utils.TimeUtils;
import com.android.zjctools.base.AppItemBinder;

public class TimeAxisBinder extends AppItemBinder<TimeAxisInfo>{
    /**
     * Prefixed to most event messages; a null name is concatenated as the text null.
     */
    String mCustomerName ;
    public TimeAxisBinder(Context context, String customerName) {
        super(context);
        mCustomerName = customerName;
    }

    public void setCustomerName(String customerName) {
        mCustomerName = customerName;
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_time;
    }

    @Override
    protected void onBindView(AppHolder holder, TimeAxisInfo item) {
        TextView tvTime = holder.getView(R.id.tvTime);
        TextView tvContent = holder.getView(com.android.uat.R.id.tvContent);
        TextView tvType = holder.getView(R.id.tvType);
        LinearLayout layoutStatus = holder.getView(R.id.layoutStatus);
        ImageView ivIcon = holder.getView(R.id.ivIcon);
        TextView tvFollowType = holder.getView(R.id.tvFollowType);
        TextView tvStatus = holder.getView(R.id.tvStatus);
        TextView tvTry = holder.getView(R.id.tvTry);
        // Both optional blocks start hidden on every bind because holders are reused; each branch
        // below shows again only the block it fills.
        layoutStatus.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
        // A CreateTime of 0 counts as missing and shows a placeholder instead of a date.
        if (item.CreateTime != 0) {
            tvTime.setText(TimeUtils.timeStampToStringWithOutHMS(item.CreateTime));
        }else {
            tvTime.setText("未知");
        }
        if (item.TimeLineClass == 2){
            tvContent.setVisibility(View.VISIBLE);
            // Each case sets the title and icon; types 3 and 7 also append the rejection reason
            // taken from Content.
            switch (item.HistoryType) {
                case 1:
                    tvType.setText("去重处理");
                    ivIcon.setImageResource(R.mipmap.ic_time_tit);
                    tvContent.setText(mCustomerName+"触发了去重提醒，请留意客户动向及时跟进");
                    break;
                case 2:
                    tvType.setText("他人查询");
                    ivIcon.setImageResource(R.mipmap.ic_small_other);
                    tvContent.setText(mCustomerName+"被其他销售顾问搜索过，请留意客户动向及时跟进");
                    break;
                case 3:
                    tvType.setText("战败驳回");
                    ivIcon.setImageResource(R.mipmap.ic_small_defeat);
                    if (item.Content != null) {
                        tvContent.setText(mCustomerName + "已被战败驳回\n" + "驳回原因：" + item.Content);
                    }else {
                        tvContent.setText(mCustomerName + "已被战败驳回\n" + "驳回原因：" + "未知");
                    }
                    break;
                case 4:
                    tvType.setText("成交流向");
                    ivIcon.setImageResource(R.mipmap.icon_success_timeline);
                    tvContent.setText("已收到成交流向信息，请注意成交回访。");
                    break;
                case 5:
                    tvType.setText("战败激活");
                    ivIcon.setImageResource(R.mipmap.icon_defeate_timeline);
                    tvContent.setText(mCustomerName+"已被战败激活");
                    break;
                case 6:
                    tvType.setText("N级申请通过");
                    ivIcon.setImageResource(R.mipmap.icon_defeate_timeline);
                    tvContent.setText(mCustomerName+"N级审批通过");
                    break;
                case 7:
                    tvType.setText("N级审批驳回");
                    ivIcon.setImageResource(R.mipmap.ic_small_defeat);
                    if (item.Content != null) {
                        tvContent.setText(mCustomerName + "已被N级审批驳回" + "\n驳回原因：" + item.Content);
                    }else {
                        tvContent.setText(mCustomerName + "已被N级审批驳回" + "\n驳回原因：" + "未知");
                    }
                    break;
                // Unknown history types get the follow-up icon and an empty message, which clears
                // text left over from a reused row.
                default:
                    ivIcon.setImageResource(R.mipmap.icon_genjin_timeline);
                    tvType.setText("其他");
                    tvContent.setText("");
                    break;

            }
        }else {
            // The status block is visible only in this branch; tvContent stays hidden from the
            // reset above.
            layoutStatus.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(R.mipmap.icon_genjin_timeline);
            tvFollowType.setText(CustomerUtils.getFollowType(item.FollowUpType));
            tvStatus.setText(CustomerUtils.getCustomerStatus(item.CustomerStatus));
            // Class 1 gets one record label, and every other class except 2, including 0 or
            // negatives, gets the other.
            if (item.TimeLineClass == 1) {
                tvType.setText("跟进记录");
            }else {
                tvType.setText("沟通记录");
            }
            // Only IsTry equal to 1 counts as yes; any other value shows the negative answer.
            if (item.IsTry == 1) {
                tvTry.setText("是");
            }else {
                tvTry.setText("否");
            }
        }
    }
}
