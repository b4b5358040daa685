/*
 * Binds a pending clue row showing channel, customer name, phone and remark, with a checkbox icon
 * that mirrors the item's select flag. Three tap targets each report a distinct action code to the
 * shared item click listener: 3 for the select area, 2 for the return button and 0 for the row
 * itself.
 */
package com.android.naveco.ui.main_dealer;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.SourceClueInfo;
import com.android.zjctools.base.AppItemBinder;

/**
 * 待分配来源线索内容
 */
public class SourceClueItemBinder extends AppItemBinder<SourceClueInfo.ItmesBean> {


    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_distribut;
    }

    @Override
    protected void onBindView(AppHolder holder, SourceClueInfo.ItmesBean item) {


        TextView tvChannelName = holder.getView(R.id.tvChannelName);
        TextView tvName = holder.getView(R.id.tvName);
        TextView tvPhone = holder.getView(R.id.tvPhone);
        TextView tvRemark = holder.getView(R.id.tvRemark);
        TextView tvReturn = holder.getView(R.id.tvReturn);

        ImageView ivSelect = holder.getView(R.id.ivSelect);
        RelativeLayout rvSelect = holder.getView(R.id.rvSelect);

        String channelName = "#" + item.getChannelName();
        tvChannelName.setText(channelName);
        tvName.setText(item.getCustomerName());
        tvPhone.setText(item.getCustomerPhone());
        tvRemark.setText(item.getRemark());

        // The icon only reflects isSelect(); this binder never changes the flag, so the row must
        // be rebound for the icon to change.
        if (item.isSelect()) {
            ivSelect.setImageResource(R.mipmap.chk_on);
        } else {
            ivSelect.setImageResource(R.mipmap.chk_off);
        }
        // Listeners are set on every bind so a recycled holder reports the item it currently
        // shows.
        rvSelect.setOnClickListener(v -> {

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(3, item);

            }
        });
        tvReturn.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(2, item);

            }
        });

        holder.getView().setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(0, item);

            }
        });
    }
}
