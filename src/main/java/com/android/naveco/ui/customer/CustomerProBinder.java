/*
 * Binds each ChannelBean as a checkbox row and checks only the row whose id matches the current
 * selection in mPro. A click reports the item to the item click listener with action 0.
 * setCustomerPro replaces the selection and redraws every row, so the old check clears and the new
 * one appears.
 */
package com.android.naveco.ui.customer;

import android.view.View;
import android.widget.CheckBox;

import com.android.naveco.R;
import com.android.naveco.bean.ChannelBean;
import com.android.zjctools.base.AppItemBinder;

public class CustomerProBinder extends AppItemBinder<ChannelBean> {

    /**
     * Currently chosen channel; null leaves every row unchecked.
     */
    ChannelBean mPro;

    public CustomerProBinder(ChannelBean pro) {
        mPro = pro;
    }

    public void setCustomerPro(ChannelBean pro) {
        mPro = pro;
        // A full refresh is needed because both the previously checked row and the newly checked
        // row change state.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_sub_customer_source;
    }

    @Override
    protected void onBindView(AppHolder holder, final ChannelBean item) {
        CheckBox chkPro = holder.getView(R.id.chkSourceName);
        chkPro.setText(item.getName());
        // The match is by id compared with ==, not by instance, so a different ChannelBean object
        // with the same id still shows as checked.
        if (mPro != null && (mPro.getId() == item.getId())) {
            chkPro.setChecked(true);
        } else {
            chkPro.setChecked(false);
        }
        // Clears any row-level listener left on a recycled view, so only the checkbox reports
        // clicks.
        holder.getView().setOnClickListener(null);
        chkPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Every row sends the same action code 0; listeners tell rows apart only by
                    // the item passed.
                    mOnItemClickListener.onClick(0, item);
                }
            }
        });
    }
}
