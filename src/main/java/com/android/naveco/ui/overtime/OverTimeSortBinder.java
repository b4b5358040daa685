/*
 * Binds one overdue-ranking row with its rank number, name and count. An item flagged isSelfFirst
 * shows the lineSelf divider, and every other item shows the normal line.
 */
package com.android.naveco.ui.overtime;

import android.view.View;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.OverTimeSortInfo;
import com.android.zjctools.base.AppItemBinder;

public class OverTimeSortBinder extends AppItemBinder<OverTimeSortInfo> {


    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_over_time_sort;
    }

    @Override
    protected void onBindView(AppHolder holder, OverTimeSortInfo item) {
        TextView tvSortNumber = holder.getView(R.id.tvSortNumber);
        TextView tvName = holder.getView(R.id.tvName);
        TextView tvCounts = holder.getView(R.id.tvCounts);
        View lineSelf = holder.getView(R.id.lineSelf);
        View line = holder.getView(R.id.line);

        // Both dividers are set on every bind, one visible and one gone. A recycled row therefore
        // never shows both dividers or keeps the previous item's choice.
        if (item.isSelfFirst) {
            lineSelf.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
        } else {
            lineSelf.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        }

        tvSortNumber.setText(String.valueOf(item.Number));
        tvName.setText(item.Name);
        tvCounts.setText(item.Count);
    }
}
