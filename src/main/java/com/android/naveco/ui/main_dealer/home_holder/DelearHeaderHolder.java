/*
 * Binds the dealer home header: three counters, each with an optional red-dot marker and a tap
 * action. When the bound item is a HomeDelearHeaderBean, it writes the counts, shows only the dots
 * the bean flags, and sends taps to the HomeInterface with a NewReportFragment type constant.
 */
package com.android.naveco.ui.main_dealer.home_holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.HomeDelearHeaderBean;
import com.android.naveco.ui.main_dealer.NewReportFragment;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public class DelearHeaderHolder extends BaseViewHolder {

    HomeInterface mHomeInterface;
    Context mContext;

    public DelearHeaderHolder(View itemView, Context context, HomeInterface homeInterface) {
        super(itemView);
        this.mContext = context;
        this.mHomeInterface = homeInterface;
    }

    @Override
    public <T> void onBindView(T t, int position) {
        // Items of any other type are ignored, so the row keeps whatever text and dots it showed
        // before.
        if (t instanceof HomeDelearHeaderBean) {
            HomeDelearHeaderBean info = (HomeDelearHeaderBean) t;

            TextView tvWaitCount = get(R.id.tvWaitClueCount);
            View viewWaitRed = get(R.id.viewWaitRed);
            TextView tvApproveCount = get(R.id.tvApproveCounts);
            View viewApproveRed = get(R.id.viewApproveRed);
            TextView tvOverTimeCount = get(com.android.uat.R.id.tvOverTimeCounts);
            View viewRedOverTime = get(com.android.uat.R.id.viewRedOverTime);

            // 先隐藏, 后面判断
            viewWaitRed.setVisibility(View.GONE);
            viewApproveRed.setVisibility(View.GONE);
            viewRedOverTime.setVisibility(View.GONE);

            // 内容赋值
            tvWaitCount.setText("" + info.waitClueCounts);
            // String concatenation turns each count into text before setText.
            tvApproveCount.setText("" + info.approveCounts);
            tvOverTimeCount.setText("" + info.overTimeCounts);

            // The dots were hidden just above because holders are recycled; without that reset, a
            // dot shown for an earlier bind would stay after its flag turned false.
            if (info.isShowWaitRed) {
                viewWaitRed.setVisibility(View.VISIBLE);
            }
            if (info.isShowApproveRed) {
                viewApproveRed.setVisibility(View.VISIBLE);
            }
            if (info.isShowOverRed) {
                viewRedOverTime.setVisibility(View.VISIBLE);
            }

            // The listeners are set again on every bind, so each counter always maps to its own
            // type constant. With a null interface, a tap does nothing.
            tvWaitCount.setOnClickListener(v -> {
                if (mHomeInterface != null) mHomeInterface.dealerHeaderFunc(NewReportFragment.TYPE_WAIT_CLUE);
            });
            tvApproveCount.setOnClickListener(v -> {
                if (mHomeInterface != null) mHomeInterface.dealerHeaderFunc(NewReportFragment.TYPE_APPROVE);
            });
            tvOverTimeCount.setOnClickListener(v -> {
                if (mHomeInterface != null) mHomeInterface.dealerHeaderFunc(NewReportFragment.TYPE_OVER_TIME);
            });
        }
    }
}
