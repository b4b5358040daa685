/*
 * Renders age-range options as check boxes and marks the one whose id matches the current
 * selection. Taps are reported through the item click listener with action 0.
 */
package com.android.naveco.ui.main_sale;

import android.content.Context;
import android.widget.CheckBox;

import com.android.naveco.R;
import com.android.naveco.bean.ContactAgeInfo;
import com.android.zjctools.base.AppItemBinder;

public class AgeBinder extends AppItemBinder<ContactAgeInfo> {

    ContactAgeInfo ageBean;

    public AgeBinder(Context context, ContactAgeInfo ageBean) {
        super(context);
        this.ageBean = ageBean;
    }

    /**
     * Replacing the selection redraws every row, which clears the box that was checked before.
     */
    public void setAgeBinder(ContactAgeInfo ageBean) {
        this.ageBean = ageBean;
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_sub_customer_source;
    }

    @Override
    protected void onBindView(AppHolder holder, ContactAgeInfo item) {
        CheckBox chkAge = holder.getView(R.id.chkSourceName);

        chkAge.setText(item.getAgePeriodDesc());
        // A null selection leaves every box unchecked; otherwise only the row whose id matches is
        // checked.
        if (ageBean != null && ageBean.getId()==item.getId()) {
            chkAge.setChecked(true);
        } else {
            chkAge.setChecked(false);
        }
        chkAge.setOnClickListener(v -> {
           if (mOnItemClickListener != null) {
               mOnItemClickListener.onClick(0, item);
           }
        });
    }
}
