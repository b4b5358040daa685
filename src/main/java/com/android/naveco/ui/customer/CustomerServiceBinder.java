/*
 * Binds CustomerDemandInfo items as checkbox rows where several can be checked at once; a row is
 * checked when its demand name appears in hadNames. Clicks are only forwarded to the item listener
 * with action 0, and nothing here changes hadNames. setHadNames swaps in a new list and redraws
 * all rows.
 */
package com.android.naveco.ui.customer;

import android.view.View;
import android.widget.CheckBox;

import com.android.naveco.R;
import com.android.naveco.bean.CustomerDemandInfo;
import com.android.zjctools.base.AppItemBinder;

import java.util.List;

public class CustomerServiceBinder extends AppItemBinder<CustomerDemandInfo> {

    /**
     * Names of the demands to show as checked; a null or empty list checks none.
     */
    List<String> hadNames;

    public CustomerServiceBinder(List<String> hadNames) {
        this.hadNames = hadNames;
    }

    public void setHadNames(List<String> hadNames) {
        this.hadNames = hadNames;
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_sub_customer_source;
    }

    @Override
    protected void onBindView(AppHolder holder, final CustomerDemandInfo item) {
        CheckBox chkPro = holder.getView(R.id.chkSourceName);
        chkPro.setText(item.getDemandName());
        // Matching uses contains, so it is by string equality, and two demands with the same name
        // are checked or unchecked together.
        if (hadNames != null && hadNames.size() > 0 && hadNames.contains(item.getDemandName())) {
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
                    // The action code is always 0; the listener identifies the row by the item.
                    mOnItemClickListener.onClick(0, item);
                }
            }
        });
    }
}
