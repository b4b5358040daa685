/*
 * Binds customer-flow rows: name, derived demands joined by commas, a creation or follow-up time,
 * the first intended car type and a level badge coloured by status. Whole-row taps report the item
 * with its current adapter position.
 */
package com.android.naveco.ui.customer;

import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.CustomerFlowInfo;
import com.android.naveco.utils.TimeUtils;
import com.android.zjctools.base.AppItemBinder;

public class CustomerFlowBinder extends AppItemBinder<CustomerFlowInfo> {

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_bind_cust;
    }

    @Override
    protected void onBindView(AppHolder holder, CustomerFlowInfo item) {
        TextView tvName = holder.getView(com.android.uat.R.id.tvName);
        TextView tvService = holder.getView(R.id.tvService);
        TextView tvTime = holder.getView(R.id.tvTime);
        TextView tvCarModel = holder.getView(com.android.uat.R.id.tvCarModel);
        TextView tvStatus = holder.getView(R.id.tvStatus);

        tvName.setText(item.CustomerName);
        // The demands are joined with a trailing comma, which the length check then trims. For
        // example, ["A","B"] builds "A,B," with length 4, which becomes "A,B"; a single "A" builds
        // "A," and becomes "A"; an empty list leaves "".
        String service = "";
        if (item.DerivedDemand != null && item.DerivedDemand.size() > 0) {
            for (int i = 0; i < item.DerivedDemand.size(); i++) {
                service += item.DerivedDemand.get(i) + ",";
            }
        }
        if (service.length() > 1) {
            service = service.substring(0, service.length() - 1);
        }
        tvService.setText(service);
        // isBuild picks which timestamp is shown and its label: creation time when true, remind
        // time otherwise.
        if (item.isBuild) {
            tvTime.setText("建档时间：" + TimeUtils.timeStampToHMSString(item.CreateTime.longValue()));
        } else {
            tvTime.setText("跟进时间：" + TimeUtils.timeStampToHMSString(item.RemindTime.longValue()));
        }
        // A null car type shows a fixed placeholder instead of an empty field.
        if (item.FirstIntentionCarType != null) {
            tvCarModel.setText(item.FirstIntentionCarType);
        } else {
            tvCarModel.setText("未知");
        }
        tvStatus.setText(item.CustomerLevel);
        // Status sets the badge colour: 1 purple, 2 and 3 green, 4 and 5 red. Other values clear
        // the background, so a reused row keeps no earlier colour.
        switch (item.CustomerStatus) {
            case 1:
                tvStatus.setBackgroundResource(R.drawable.bg_circle_purple);
                break;
            case 2:
            case 3:
                tvStatus.setBackgroundResource(R.drawable.bg_circle_green);
                break;
            case 4:
            case 5:
                tvStatus.setBackgroundResource(R.drawable.bg_circle_red);
                break;
            default:
                tvStatus.setBackgroundResource(0);
                break;
        }
        // The listener receives the live adapter position, not 0 as other binders pass.
        holder.getView().setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(holder.getAdapterPosition(), item);
            }
        });
    }
}
