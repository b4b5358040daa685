/*
 * Binds the home date bar: start and end dates, each shown as "今日" when it equals
 * DateTimeUtils.currentDate(), plus an optional area name. Taps hand control to HomeInterface:
 * selectTime for either date and selectArea for the area text. The layout is picked from the
 * logged-in user's position ID. The area view is null-checked, so a layout without it still binds.
 */
package com.android.naveco.ui.main_dealer.home_binder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.HomeDateBean;
import com.android.naveco.ui.main_dealer.home_holder.HomeInterface;
import com.android.naveco.ui.sign.UserHelper;
import com.android.naveco.utils.DateTimeUtils;
import com.android.zjctools.base.AppItemBinder;

/**
 * 首页时间选择
 */
public class SelectDateBinder extends AppItemBinder<HomeDateBean> {
    Context mContext;
    HomeInterface mHomeInterface;

    public SelectDateBinder(Context context, HomeInterface homeInterface) {
        super(context);
        mContext = context;
        mHomeInterface = homeInterface;
    }

    @Override
    protected int loadItemLayoutId() {
        // This runs when the layout is chosen, so UserHelper.loadUser() must already return a user
        // with a position ID.
        if (UserHelper.loadUser().getPositionId().equals("3159"))
            return R.layout.home_header_dealer_date;
        else
            return R.layout.home_header_date;
    }

    @Override
    protected void onBindView(AppHolder holder, HomeDateBean item) {
        // Without a start time nothing is bound, listeners included.
        if (item.startTime == null) return;
        TextView tvSelectArea = holder.getView(R.id.tvSelectArea);
        TextView tvStartTime = holder.getView(R.id.tvStartTime);
        TextView tvEndTime = holder.getView(R.id.tvEndTime);
        if (DateTimeUtils.currentDate().equals(item.startTime)) {
            tvStartTime.setText("今日");
        } else {
            tvStartTime.setText(item.startTime);
        }
        if (DateTimeUtils.currentDate().equals(item.endTime)) {
            tvEndTime.setText("今日");
        } else {
            tvEndTime.setText(item.endTime);
        }
        if (item.areaName != null && tvSelectArea != null)
            tvSelectArea.setText(item.areaName);
        tvStartTime.setOnClickListener(v -> {
            if (mHomeInterface != null) mHomeInterface.selectTime(item.startTime, "");
        });
        tvEndTime.setOnClickListener(v -> {
            // The end picker also receives the start time, while the start picker gets an empty
            // second argument.
            if (mHomeInterface != null) mHomeInterface.selectTime(item.endTime, item.startTime);
        });
        if (tvSelectArea != null)
            tvSelectArea.setOnClickListener(v -> {
                if (mHomeInterface != null) mHomeInterface.selectArea();
            });
    }
}
