/*
 * Binds follow-up level rows and highlights the row whose id matches the level held in the binder.
 * The setter replaces that level and redraws all rows; taps report the item with position 0.
 */
package com.android.naveco.ui.customer;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.FollowUpLevelInfo;
import com.android.naveco.utils.CustomerUtils;
import com.android.zjctools.base.AppItemBinder;
import com.android.zjctools.utils.ZColor;

public class CustomerFollowLevelBinder extends AppItemBinder<FollowUpLevelInfo> {

    /**
     * The level to highlight; when null, no row is highlighted.
     */
    FollowUpLevelInfo mLevel;

    public CustomerFollowLevelBinder(FollowUpLevelInfo mLevel) {
        this.mLevel = mLevel;
    }

    public void setCustomerLevel(FollowUpLevelInfo mLevel) {
        this.mLevel = mLevel;
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_level;
    }

    @Override
    protected void onBindView(AppHolder holder, FollowUpLevelInfo item) {
        TextView tvLevel = holder.getView(R.id.tvLevel);
        TextView tvExplain = holder.getView(R.id.tvExplain);
        RelativeLayout rvLayout = holder.getView(R.id.rvLayout);

        // CustomerUtils.getLevel turns the item's follow-up level into the text that is shown.
        tvLevel.setText(CustomerUtils.getLevel(item.getFollowUpLevel()));
        tvExplain.setText(item.getExplain());
        // Default colours are applied on every bind before the highlight check, so a reused row
        // that was highlighted returns to normal.
        tvLevel.setTextColor(ZColor.byRes(R.color.gray_66));
        tvExplain.setTextColor(ZColor.byRes(R.color.zjcGray9));
        rvLayout.setBackgroundColor(ZColor.byRes(R.color.white_f4));
        // The matching row gets a black background with white text for both the level and its
        // explanation.
        if (mLevel != null && (mLevel.getId() == item.getId())) {
            rvLayout.setBackgroundColor(ZColor.byRes(R.color.black));
            tvLevel.setTextColor(ZColor.byRes(R.color.white));
            tvExplain.setTextColor(ZColor.byRes(R.color.white));
        }
        holder.getView().setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(0, item);
            }
        });
    }
}
