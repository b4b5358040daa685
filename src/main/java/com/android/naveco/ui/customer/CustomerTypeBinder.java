/*
 * Shows CustomerType values as a single-choice checkbox list in the item_flex_box layout. Only the
 * row whose id equals the id of customerType is checked. A click reports the type with action 0,
 * and setCustomerType replaces the choice and redraws every row.
 */
package com.android.naveco.ui.customer;

import android.view.View;
import android.widget.CheckBox;

import com.android.naveco.R;
import com.android.naveco.bean.CustomerType;
import com.android.zjctools.base.AppItemBinder;

public class CustomerTypeBinder extends AppItemBinder<CustomerType> {

    /**
     * Currently chosen type; null leaves every row unchecked.
     */
    CustomerType customerType;

    public CustomerTypeBinder(CustomerType customerType) {
        this.customerType = customerType;
    }

    public void setCustomerType(CustomerType customerType) {
        this.customerType = customerType;
        // Redraws every row because both the old and new selections change.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_flex_box;
    }

    @Override
    protected void onBindView(AppHolder holder, final CustomerType item) {
        CheckBox chkPro = holder.getView(R.id.chkChannelName);
        chkPro.setText(item.getName());
        // Compared by id with ==, not by instance.
        if (customerType != null && (customerType.getId() == item.getId())) {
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
                    mOnItemClickListener.onClick(0, item);
                }
            }
        });
    }
}
