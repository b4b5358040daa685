/*
 * Shows dealers as single-choice check boxes in the item_sub_car_model layout, ticking the dealer
 * whose id matches the held selection. Taps go to the item-click listener with code 0, and the
 * caller passes any new selection back through setDealerInfo.
 */
package com.android.naveco.ui.main_dealer;

import android.content.Context;
import android.widget.CheckBox;

import com.android.naveco.R;
import com.android.naveco.bean.DealerInfo;
import com.android.zjctools.base.AppItemBinder;

public class DealerBinder extends AppItemBinder<DealerInfo> {

    DealerInfo dealerInfo;

    public DealerBinder(Context context, DealerInfo dealerInfo) {
        super(context);
        this.dealerInfo = dealerInfo;
    }

    /**
     * Rebinds the whole list so that only the newly selected dealer is ticked.
     */
    public void setDealerInfo(DealerInfo dealerInfo) {
        this.dealerInfo = dealerInfo;
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_sub_car_model;
    }

    @Override
    protected void onBindView(AppHolder holder, DealerInfo item) {
        CheckBox chkCarName = holder.getView(R.id.chkCarName);
        // A null selection or null dealer id leaves all rows unticked, and the explicit false
        // resets recycled rows.
        if (dealerInfo != null && dealerInfo.getDealerId() != null && dealerInfo.getDealerId().equals(item.getDealerId())) {
            chkCarName.setChecked(true);
        } else {
            chkCarName.setChecked(false);
        }
        chkCarName.setText(item.getDealerName());

        chkCarName.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(0, item);
            }
        });
    }
}
