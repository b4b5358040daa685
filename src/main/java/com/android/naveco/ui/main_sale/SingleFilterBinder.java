/*
 * Shows a single-choice list of strings as check boxes, checking the one equal to the selection
 * given at construction. Only the check box reports taps, through the item click listener with
 * action 0.
 */
package com.android.naveco.ui.main_sale;

import android.widget.CheckBox;

import com.android.naveco.R;
import com.android.zjctools.base.AppItemBinder;

public class SingleFilterBinder extends AppItemBinder<String> {

    private String selectContent;

    public SingleFilterBinder(String selectContent) {
        super();
        this.selectContent = selectContent;
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_list_menu;
    }

    @Override
    protected void onBindView(AppHolder holder, String item) {
        CheckBox checkBox = holder.getView(R.id.chkListItem);
        checkBox.setText(item);
        // Items must be non-null, since equals is called on the item. A null selection leaves
        // every box unchecked.
        if (item.equals(selectContent)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // 整行不响应点击, 只响应勾选框
        holder.getView().setOnClickListener(null);
        // The selection is fixed at construction, so the redrawn check state does not follow taps
        // unless a new binder is supplied.
        checkBox.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(0, item);
            }
        });
    }
}
