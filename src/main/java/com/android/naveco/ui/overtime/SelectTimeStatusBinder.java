/*
 * Lists plain string options and marks the one equal to the current selection with a check icon.
 * setSelectStr replaces the selection and asks the adapter to rebind every row so the icon moves.
 */
package com.android.naveco.ui.overtime;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.zjctools.base.AppItemBinder;

public class SelectTimeStatusBinder extends AppItemBinder<String> {

    String mSelectStr;

    public SelectTimeStatusBinder(String selectStr) {
        mSelectStr = selectStr;
    }

    public void setSelectStr(String selectStr) {
        mSelectStr = selectStr;
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_select_status;
    }

    @Override
    protected void onBindView(AppHolder holder, String item) {
        TextView tvTitle = holder.getView(R.id.tvTitle);
        ImageView ivSelect = holder.getView(R.id.ivSelect);
        // Matching uses equals on the text, so a null selection checks no row. Image resource 0
        // clears the icon on rows that are not selected.
        if (mSelectStr != null && mSelectStr.equals(item)) {
            ivSelect.setImageResource(R.drawable.icon_selected);
        } else {
            ivSelect.setImageResource(0);
        }
        tvTitle.setText(item);
    }
}
