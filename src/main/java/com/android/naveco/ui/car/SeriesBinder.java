/*
 * Binds each model's series name into a checkbox row and forwards checkbox clicks to the item
 * click listener.
 */
package com.android.naveco.ui.car;

import android.widget.CheckBox;

import com.android.naveco.R;
import com.android.naveco.bean.CarModelInfo;
import com.android.zjctools.base.AppItemBinder;

public class SeriesBinder extends AppItemBinder<CarModelInfo> {

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_series;
    }

    @Override
    protected void onBindView(AppHolder holder, CarModelInfo item) {
        CheckBox chkSeriesName = holder.getView(R.id.chkSeriesName);
        holder.getView(R.id.viewLine);

        chkSeriesName.setText(item.getSName());
        // Any row-level handler is removed so that only a tap on the checkbox reports the item,
        // always with position 0.
        holder.getView().setOnClickListener(null);
        chkSeriesName.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(0, item);
            }
        });
    }
}
