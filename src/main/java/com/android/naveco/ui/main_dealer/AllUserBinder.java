/*
 * Binds one user entry into the item_allot_use row by showing only its user name. This binder adds
 * no click listener of its own.
 */
package com.android.naveco.ui.main_dealer;

import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.AllUserInfo;
import com.android.zjctools.base.AppItemBinder;

public class AllUserBinder extends AppItemBinder<AllUserInfo> {

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_allot_use;
    }

    @Override
    protected void onBindView(AppHolder holder, AllUserInfo item) {
        TextView tvName = holder.getView(R.id.tvName);

        tvName.setText(item.getUserName());
    }
}
