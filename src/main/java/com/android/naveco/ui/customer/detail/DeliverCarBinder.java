/*
 * Fills an order row from a deal record, putting in fallback text where the transfer time or car
 * type name is missing; only the detail view reports clicks, as action 0 with the record.
 */
package com.android.naveco.ui.customer.detail;

import android.view.View;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.DealRecordInfo;
import com.android.naveco.utils.TimeUtils;
import com.android.zjctools.base.AppItemBinder;

import java.text.DecimalFormat;

public class DeliverCarBinder extends AppItemBinder<DealRecordInfo> {
    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_order;
    }

    @Override
    protected void onBindView(AppHolder holder, DealRecordInfo item) {
        TextView tvStatus = holder.getView(R.id.tvStatus);
        TextView tvDate = holder.getView(com.android.uat.R.id.tvDate);
        TextView tvCarName = holder.getView(R.id.tvCarName);
        TextView tvPrice = holder.getView(com.android.uat.R.id.tvPrice);
        // Status 0 takes the first label and every other value takes the second, not only one
        // specific other code.
        if (item.getOrderItemStatus() == 0){
            tvStatus.setText("成交");
        }else {
            tvStatus.setText("退车");
        }
        // A transfer time of 0 is treated as unset rather than formatted as a date.
        if (item.getTransferTime() != 0) {
            tvDate.setText(TimeUtils.timeStampToStringWithOutHMS(item.getTransferTime()));
        }else {
            tvDate.setText("未知时间");
        }
        if (item.getCarType() != null  && item.getCarType().getName() != null) {
            tvCarName.setText(item.getCarType().getName());
        }else {
            tvCarName.setText("未知");
        }
        // Thousands grouping with up to four decimals and no trailing zeros: 1234567.5 shows as
        // 1,234,567.5 and 100.0 as 100.
        DecimalFormat formats = new DecimalFormat("#,###.####");
        tvPrice.setText(formats.format(item.getRealPrice()));
        holder.getView(R.id.tvDetail).setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(0, item);
            }
        });
    }
}
