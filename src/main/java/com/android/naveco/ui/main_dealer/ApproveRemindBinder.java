/*
 * Binds one follow-up reminder into the item_time timeline row. The row shows the reminder time,
 * the customer status, the follow-up type, a short status summary and the try flag as "是" or "否".
 * The content line is always hidden, and the timeline dot always uses the purple drawable.
 */
package com.android.naveco.ui.main_dealer;

import android.view.View;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.ApproveRemindInfo;
import com.android.naveco.utils.CustomerUtils;
import com.android.naveco.utils.TimeUtils;
import com.android.zjctools.base.AppItemBinder;

public class ApproveRemindBinder extends AppItemBinder<ApproveRemindInfo> {

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_time;
    }

    @Override
    protected void onBindView(AppHolder holder, ApproveRemindInfo item) {
        TextView tvTime = holder.getView(R.id.tvTime);
        View viewPoint = holder.getView(R.id.viewPoint);
        TextView tvType = holder.getView(R.id.tvType);
        TextView tvContent = holder.getView(R.id.tvContent);
        TextView tvFollowType = holder.getView(R.id.tvFollowType);
        //展示建档、订单、交车、战败
        TextView tvStatus = holder.getView(R.id.tvStatus);
        //展示 try是否
        TextView tvTry = holder.getView(R.id.tvTry);

        // A zero remind time shows "未知" instead of being passed to the formatter.
        if (item.getRemindTime() != 0) {
            tvTime.setText(TimeUtils.timeStampToStringWithHMS(item.getRemindTime()));
        } else {
            tvTime.setText("未知");
        }
        viewPoint.setBackgroundResource(R.drawable.point_purple_4dp);
        tvType.setText(CustomerUtils.getCustomerStatus(item.getCustomerStatus()));
        tvContent.setVisibility(View.GONE);
        tvFollowType.setText(CustomerUtils.getFollowType(item.getFollowUpType()));
        // Order matters. Status 1 shows "建档" plus the level letter. A level of O then wins over
        // statuses 2 to 9, so an O-level customer with status 2 still reads "建档O级". An unlisted
        // status gives empty text.
        if (item.getCustomerStatus() == 1) {
            tvStatus.setText("建档" + item.getCustomerLevel() + "级");
        } else if (item.getCustomerLevel() != null && item.getCustomerLevel().equals("O")) {
            tvStatus.setText("建档O级");
        } else if (item.getCustomerStatus() == 2) {
            tvStatus.setText("订单");
        } else if (item.getCustomerStatus() == 3) {
            tvStatus.setText("交车");
        } else if (item.getCustomerStatus() == 4) {
            tvStatus.setText("战败申请中");
        } else if (item.getCustomerStatus() == 5) {
            tvStatus.setText("战败");
        } else if (item.getCustomerStatus() == 9) {
            tvStatus.setText("N级申请");
        } else {
            tvStatus.setText("");
        }

        // Any value other than 1 shows "否".
        if (item.getIsTry() == 1) {
            tvTry.setText("是");
        } else {
            tvTry.setText("否");
        }
    }
}
