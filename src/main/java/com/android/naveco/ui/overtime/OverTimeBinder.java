/*
 * Fills one overdue-customer row with the overdue time behind a label and the customer name
 * followed by the contact's gender text. It also shows the customer level text and the sales
 * consultant's name and phone. CustomerUtils turns the gender and level codes into display text.
 */
package com.android.naveco.ui.overtime;

import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.OverTimeInfo;
import com.android.naveco.utils.CustomerUtils;
import com.android.zjctools.base.AppItemBinder;

public class OverTimeBinder extends AppItemBinder<OverTimeInfo> {

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_over_time;
    }

    @Override
    protected void onBindView(AppHolder holder, OverTimeInfo item) {
        TextView tvTime = holder.getView(R.id.tvTime);
        TextView tvCustomerName = holder.getView(R.id.tvCustomerName);
        TextView tvLevel = holder.getView(R.id.tvLevel);
        TextView tvContactName = holder.getView(R.id.tvContactName);
        TextView tvPhone = holder.getView(R.id.tvPhone);
        tvTime.setText("逾期时间：" + item.OverdueTime);
        // The name and the gender text from CustomerUtils.getSex are joined by a single space, so
        // they share one TextView.
        tvCustomerName.setText(item.CustomerName + " " + CustomerUtils.getSex(item.LinkmanGender));
        tvLevel.setText(CustomerUtils.getLevel(item.CustomerLevel));
        tvContactName.setText(String.valueOf(item.SalesConsultantName));
        tvPhone.setText(String.valueOf(item.SalesConsultantPhoneNumber));
    }
}
