/*
 * Binds the dealer header, which has three counters: waiting clues, approvals and overdue items,
 * each with an optional red dot. Tapping a counter passes the matching HomeDelearFragment type
 * constant to HomeInterface.dealerHeaderFunc, so the host decides what opens. If the interface is
 * null, the taps do nothing.
 */
package com.android.naveco.ui.main_dealer.home_binder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.HomeDelearHeaderBean;
import com.android.naveco.ui.main_dealer.HomeDelearFragment;
import com.android.naveco.ui.main_dealer.home_holder.HomeInterface;
import com.android.zjctools.base.AppItemBinder;

/**
 * 显示经销商头布局
 */
public class DelearHeaderBinder extends AppItemBinder<HomeDelearHeaderBean> {
    Context mContext;
    HomeInterface mHomeInterface;

    public DelearHeaderBinder( Context context, HomeInterface homeInterface) {
        super(context);
        mContext = context;
        mHomeInterface = homeInterface;
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_home_delear_header;
    }

    @Override
    protected void onBindView(AppHolder holder, HomeDelearHeaderBean item) {
        TextView tvWaitCount = holder.getView(R.id.tvWaitClueCount);
        View viewWaitRed = holder.getView(R.id.viewWaitRed);
        TextView tvApproveCount = holder.getView(R.id.tvApproveCounts);
        View viewApproveRed = holder.getView(R.id.viewApproveRed);
        TextView tvOverTimeCount = holder.getView(R.id.tvOverTimeCounts);
        View viewRedOverTime = holder.getView(R.id.viewRedOverTime);
        // All dots are hidden first and then shown flag by flag, so a recycled holder never keeps
        // a dot from an earlier item.
        viewWaitRed.setVisibility(View.GONE);
        viewApproveRed.setVisibility(View.GONE);
        viewRedOverTime.setVisibility(View.GONE);
        // Appending "" makes a String, so setText uses its text overload rather than the one that
        // takes a resource ID.
        tvWaitCount.setText(item.waitClueCounts + "");
        tvApproveCount.setText(item.approveCounts + "");
        tvOverTimeCount.setText(item.overTimeCounts + "");
        if (item.isShowWaitRed) {
            viewWaitRed.setVisibility(View.VISIBLE);
        }
        if (item.isShowApproveRed) {
            viewApproveRed.setVisibility(View.VISIBLE);
        }
        if (item.isShowOverRed) {
            viewRedOverTime.setVisibility(View.VISIBLE);
        }
        // Listeners are reattached on each bind; they capture no item data, only the fixed type
        // constant.
        tvWaitCount.setOnClickListener(v -> {
            if (mHomeInterface != null) mHomeInterface.dealerHeaderFunc(HomeDelearFragment.TYPE_WAIT_CLUE);
        });
        tvApproveCount.setOnClickListener(v -> {
            if (mHomeInterface != null) mHomeInterface.dealerHeaderFunc(HomeDelearFragment.TYPE_APPROVE);
        });
        tvOverTimeCount.setOnClickListener(v -> {
            if (mHomeInterface != null) mHomeInterface.dealerHeaderFunc(HomeDelearFragment.TYPE_OVER_TIME);
        });
    }
}
