/*
 * Binds car-type rows into the shared car-model layout in the same way as the series binder, but
 * keyed on the type id and type name. A type id of -1 becomes a plain text row; any other id
 * becomes a checkbox row with a divider that reports clicks.
 */
package com.android.naveco.ui.car;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.CarModelInfo;
import com.android.zjctools.base.AppItemBinder;

public class CarTypeBinder extends AppItemBinder<CarModelInfo> {

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_car_model;
    }

    @Override
    protected void onBindView(AppHolder holder, CarModelInfo item) {
        CheckBox chkCarName = holder.getView(R.id.chkCarName);
        TextView tvCarType = holder.getView(R.id.tvCarType);
        View view_line = holder.getView(R.id.view_line);

        // Resetting visibility up front keeps a reused row from showing both the text and the
        // checkbox from an earlier bind.
        tvCarType.setVisibility(View.GONE);
        chkCarName.setVisibility(View.GONE);
        view_line.setVisibility(View.GONE);
        // For example, an item with type id -1 shows only the text view, while an item with id 5
        // shows the checkbox and the divider line.
        if (item.getTypeId() == -1) {
            tvCarType.setVisibility(View.VISIBLE);
            tvCarType.setText(item.getTypeName());
        } else {
            chkCarName.setVisibility(View.VISIBLE);
            chkCarName.setText(item.getTypeName());
            view_line.setVisibility(View.VISIBLE);
        }
        // Only the checkbox stays clickable. Its handler sends position 0 with the item, so
        // listeners must work from the item, not the index.
        holder.getView().setOnClickListener(null);
        tvCarType.setOnClickListener(null);
        chkCarName.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(0, item);
            }
        });
    }
}
