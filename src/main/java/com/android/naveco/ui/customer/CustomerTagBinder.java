/*
 * Shows CommonBaseInfo tags as a single-choice checkbox list, where only the row whose id equals
 * the id of select is checked. A click reports the tag with action 0, and setSelect swaps the
 * selection and redraws every row.
 */
package com.android.naveco.ui.customer;

import android.view.View;
import android.widget.CheckBox;

import com.android.naveco.R;
import com.android.naveco.bean.CommonBaseInfo;
import com.android.zjctools.base.AppItemBinder;

public class CustomerTagBinder extends AppItemBinder<CommonBaseInfo> {

    /**
     * Currently chosen tag; null leaves every row unchecked.
     */
    CommonBaseInfo select;

    public CustomerTagBinder(CommonBaseInfo select) {
        this.select = select;
    }

    public void setSelect(CommonBaseInfo select) {
        this.select = select;
        // A full refresh clears the old check and draws the new one in one pass.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_sub_customer_tag;
    }

    @Override
    protected void onBindView(AppHolder holder, final CommonBaseInfo item) {
        CheckBox chkPro = holder.getView(R.id.chkTagName);
        chkPro.setText(item.getName());
        // Ids are compared with ==, so a different object with the same id still counts as
        // selected.
        if (select != null && select.getId() == item.getId()) {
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
