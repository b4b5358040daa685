/*
 * Binds customer-demand rows as checkboxes, ticked when the demand name appears in the list of
 * chosen names. That list is held by the binder and replaced through the setter, which redraws
 * every row; rows report checkbox taps with the item and position 0.
 */
package com.android.naveco.ui.customer;

import android.view.View;
import android.widget.CheckBox;

import com.android.naveco.R;
import com.android.naveco.bean.CustomerDemandInfo;
import com.android.zjctools.base.AppItemBinder;

import java.util.List;

public class CustomerAgeBinder extends AppItemBinder<CustomerDemandInfo> {

    /**
     * Names to show as checked; they are matched by exact string against each item's demand name.
     */
    List<String> hadNames;

    public CustomerAgeBinder(List<String> hadNames) {
        this.hadNames = hadNames;
    }

    public void setHadNames(List<String> hadNames) {
        this.hadNames = hadNames;
        // Every row is redrawn because any row's checked state may change with the new list.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_sub_customer_source;
    }

    @Override
    protected void onBindView(AppHolder holder, CustomerDemandInfo item) {
        CheckBox chkPro = holder.getView(R.id.chkSourceName);

        chkPro.setText(item.getDemandName());
        // A null or empty list unchecks every row; each path sets the checked state, so reused
        // rows never keep an old tick.
        if (hadNames != null && hadNames.size() > 0) {
            if (hadNames != null && hadNames.contains(item.getDemandName())) {
                chkPro.setChecked(true);
            } else {
                chkPro.setChecked(false);
            }
        }else {
            chkPro.setChecked(false);
        }
        // Only the checkbox reports clicks; the row-level handler is cleared.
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
