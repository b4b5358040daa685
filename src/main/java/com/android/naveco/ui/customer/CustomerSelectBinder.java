/*
 * Binds each CustomerInfo as a row with name, gender text from CustomerUtils, phone, level and a
 * selection checkbox. Selection is kept on the item's isSelect flag rather than in the view, so
 * the chosen set survives scrolling and recycling and is read back from the item list.
 */
package com.android.naveco.ui.customer;

import android.widget.CheckBox;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.CustomerInfo;
import com.android.naveco.utils.CustomerUtils;
import com.android.zjctools.base.AppItemBinder;
import com.android.zjctools.utils.ZToast;

public class CustomerSelectBinder extends AppItemBinder<CustomerInfo> {
    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_select_customer;
    }

    @Override
    protected void onBindView(AppHolder holder, final CustomerInfo item) {
        TextView tvName = holder.getView(R.id.tvName);
        TextView tvGender = holder.getView(R.id.tvGender);
        TextView tvPhone = holder.getView(R.id.tvPhone);
        TextView tvStatus = holder.getView(R.id.tvStatus);
        CheckBox chkSelect = holder.getView(R.id.chkSelect);

        tvName.setText(item.CustomerName);
        tvGender.setText(CustomerUtils.getSex(item.LinkmanGender));
        tvPhone.setText(item.PhoneNumber);
        tvStatus.setText(item.CustomerLevel);
        // The checkbox is always redrawn from isSelect, which overrides the toggle a CheckBox
        // makes on its own when clicked.
        chkSelect.setChecked(item.isSelect);

        chkSelect.setOnClickListener(v -> {
            // Customers with status 5 can't be selected: a toast is shown and the row is rebound,
            // which resets the checkbox from the unchanged isSelect and undoes its own toggle.
            if (item.CustomerStatus == 5) {
                ZToast.create().showNormal("该用户已战败");
                getAdapter().notifyItemChanged(holder.getAdapterPosition());
            } else {
                // Flips the flag first and then rebinds only this row, e.g. false becomes true and
                // the checkbox is drawn checked.
                item.isSelect = !item.isSelect;
                getAdapter().notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }
}
