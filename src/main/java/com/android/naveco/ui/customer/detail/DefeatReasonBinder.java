/*
 * Binds each defeat reason as a checkbox row that is checked exactly when the item id equals the
 * stored reason id; setReasonId moves that id and rebinds every row, and a checkbox tap only
 * reports the item.
 */
package com.android.naveco.ui.customer.detail;

import android.view.View;
import android.widget.CheckBox;

import com.android.naveco.R;
import com.android.naveco.bean.ListDealerDefeatReasonBean;
import com.android.zjctools.base.AppItemBinder;

public class DefeatReasonBinder extends AppItemBinder<ListDealerDefeatReasonBean> {

    int mReasonId = -1;
    public DefeatReasonBinder(int reasonId){
        mReasonId = reasonId;
    }

    public void setReasonId(int reasonId){
        mReasonId = reasonId;
        getAdapter().notifyDataSetChanged();
    }


    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_sub_customer_source;
    }

    @Override
    protected void onBindView(AppHolder holder, ListDealerDefeatReasonBean item) {
        CheckBox mCheckBox = holder.getView(R.id.chkSourceName);
        mCheckBox.setText(item.getDefeatReasonDescription());
        // Both branches set the state because holders are reused; without the else a recycled row
        // could keep an old tick.
        if (mReasonId == item.getId()){
            mCheckBox.setChecked(true);
        }else {
            mCheckBox.setChecked(false);
        }
        // Only the checkbox reports clicks. A tap does not change mReasonId, so the caller must
        // call setReasonId to keep the selection.
        holder.getView().setOnClickListener(null);
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The tap toggles the box at once, but the next rebind resets it to match
                    // mReasonId.
                    mOnItemClickListener.onClick(0, item);
                }
            }
        });
    }
}
