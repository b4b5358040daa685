/*
 * Binds car-series rows into the shared car-model row layout, showing each item as either a plain
 * text row or a clickable checkbox row. Which one is chosen depends only on whether the series id
 * is -1. Only checkbox rows report clicks to the item click listener.
 */
package com.android.naveco.ui.car;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.CarSeriesInfo;
import com.android.zjctools.base.AppItemBinder;

public class CarSeriesBinder extends AppItemBinder<CarSeriesInfo> {

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_car_model;
    }

    @Override
    protected void onBindView(AppHolder holder, CarSeriesInfo item) {
        CheckBox chkCarName = holder.getView(R.id.chkCarName);
        TextView tvCarType = holder.getView(R.id.tvCarType);
        View view_line = holder.getView(R.id.view_line);

        // All three views are hidden first so that a reused row drops whatever the previous item
        // showed; the branch below then makes visible only what this item needs.
        tvCarType.setVisibility(View.GONE);
        chkCarName.setVisibility(View.GONE);
        view_line.setVisibility(View.GONE);
        // A series id of -1 shows the name as plain text with no divider; any other id shows a
        // checkbox with a divider line.
        if (item.getSeriesId() == -1) {
            tvCarType.setVisibility(View.VISIBLE);
            tvCarType.setText(item.getSeriesName());
        } else {
            chkCarName.setVisibility(View.VISIBLE);
            chkCarName.setText(item.getSeriesName());
            view_line.setVisibility(View.VISIBLE);
        }
        // The row and the text view lose any earlier click handler, so a -1 row cannot be clicked.
        // The checkbox passes 0 as the position, never the row index.
        holder.getView().setOnClickListener(null);
        tvCarType.setOnClickListener(null);
        chkCarName.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(0, item);
            }
        });
    }
}
