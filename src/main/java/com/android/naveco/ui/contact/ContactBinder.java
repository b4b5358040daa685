/*
 * Binds selectable contacts, showing name and phone and a checkbox that mirrors and toggles the
 * item's own select flag.
 */
package com.android.naveco.ui.contact;

import android.widget.CheckBox;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.ContactBean;
import com.android.zjctools.base.AppItemBinder;

public class ContactBinder extends AppItemBinder<ContactBean> {

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_select_contact;
    }

    @Override
    protected void onBindView(AppHolder holder, ContactBean item) {
        TextView tv_name = holder.getView(com.android.uat.R.id.tv_name);
        TextView tv_phone = holder.getView(R.id.tv_phone);
        CheckBox cb_sel = holder.getView(R.id.cb_sel);

        tv_name.setText(item.getName());
        tv_phone.setText(item.getPhone());
        cb_sel.setChecked(item.isSelect());
        // The click flips the flag on the model and redraws only this row, so the checkbox state
        // always comes from the model and survives row reuse.
        cb_sel.setOnClickListener(v -> {
            item.setSelect(!item.isSelect());
            getAdapter().notifyItemChanged(holder.getAdapterPosition());
        });
    }
}
