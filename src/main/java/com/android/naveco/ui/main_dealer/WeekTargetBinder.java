/*
 * Binds one weekly target, showing the completed rate and, beside it, the completed and total
 * counts.
 */
package com.android.naveco.ui.main_dealer;

import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.WeekTarget;
import com.android.zjctools.base.AppItemBinder;

/**
 * 首页本周指标
 */
public class WeekTargetBinder extends AppItemBinder<WeekTarget> {


    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_home_week_target;
    }

    @Override
    protected void onBindView(AppHolder holder, WeekTarget item) {

        TextView tvPercent = holder.getView(R.id.tvPercent);
        TextView tvTarget = holder.getView(R.id.tvTarget);
        tvPercent.setText(item.getCompletedRate());
        // Example: 3 completed out of 10 gives "%(3/10)", shown right after the rate text.
        String percent = "%(" + item.getCompleted() + "/" + item.getAllTarget() + ")";
        tvTarget.setText(percent);


    }
}
