/*
 * Binds one points task into the item_integral_task row, showing its description, its reward text
 * and a status button. The button's label and background depend on the task's source and
 * completion. A tap on the button is forwarded to the shared item-click listener with action code
 * 2, unless the task is already complete.
 */
package com.android.naveco.ui.integral;

import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.IntegralTask;
import com.android.zjctools.base.AppItemBinder;

public class IntegralTaskBinder extends AppItemBinder<IntegralTask> {

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_integral_task;
    }

    @Override
    protected void onBindView(AppHolder holder, IntegralTask item) {
        TextView integralTaskTypeTv = holder.getView(R.id.integralTaskTypeTv);
        TextView integralTaskCountTv = holder.getView(R.id.integralTaskCountTv);
        TextView integralTaskStatusTv = holder.getView(R.id.integralTaskStatusTv);

        integralTaskTypeTv.setText(item.getPointsSourceDesc());
        integralTaskCountTv.setText(item.getChangePointsNumDesc());

        // Only source 1 has a completed look: a completed task gets the gray "已签到" badge and an
        // open one gets "签到". Every other source shows "去完成" on the orange gradient, whether or
        // not it is complete.
        if (item.isComplete() && item.getPointsSource()==1){
            integralTaskStatusTv.setText("已签到");
            integralTaskStatusTv.setBackgroundResource(R.drawable.shape_corner15_gray_d6);
        }else {
            if (item.getPointsSource()==1){
                integralTaskStatusTv.setText("签到");
                integralTaskStatusTv.setBackgroundResource(R.drawable.shape_cor15_gradient_orange);
            }else {
                integralTaskStatusTv.setText("去完成");
                integralTaskStatusTv.setBackgroundResource(R.drawable.shape_cor15_gradient_orange);
            }
        }

        // Completion is read from the bound item at click time, so a finished task ignores the
        // tap.
        integralTaskStatusTv.setOnClickListener(v -> {
            if (item.isComplete()){
                return;
            }
            if (mOnItemClickListener!=null){
                mOnItemClickListener.onClick(2, item);
            }
        });
    }
}
