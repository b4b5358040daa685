/*
 * Binds clue return-type options as radio buttons, checking the option whose Value equals the
 * selected type's Value. The selection is held in the binder and changed through the setter, which
 * redraws all rows.
 */
package com.android.naveco.ui.customer;

import android.widget.RadioButton;

import com.android.naveco.R;
import com.android.naveco.bean.ClueReturnTypeInfo;
import com.android.zjctools.base.AppItemBinder;

public class CustomerClueReturnTypeBinder extends AppItemBinder<ClueReturnTypeInfo> {

    /**
     * The chosen return type; when null, no option is checked.
     */
    ClueReturnTypeInfo selectTypeInfo;

    public CustomerClueReturnTypeBinder(ClueReturnTypeInfo selectTypeInfo) {
        this.selectTypeInfo = selectTypeInfo;
    }

    public void setSelectTypeInfo(ClueReturnTypeInfo selectTypeInfo) {
        this.selectTypeInfo = selectTypeInfo;
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_clue_return_type;
    }

    @Override
    protected void onBindView(AppHolder holder, ClueReturnTypeInfo item) {
        RadioButton radioButton = holder.getView(R.id.radio);
        // Both branches set the checked state, so a recycled radio button never keeps an old
        // selection.
        if (selectTypeInfo != null && item.Value == selectTypeInfo.Value) {
            radioButton.setChecked(true);
        } else {
            radioButton.setChecked(false);
        }
        radioButton.setText(item.Name);
    }
}
