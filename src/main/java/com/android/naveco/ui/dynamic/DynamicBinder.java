/*
 * Supplies the item layout for each DynamicInfo row and keeps the given context in mContext;
 * binding writes no item data into the views.
 */
package com.android.naveco.ui.dynamic;

import android.content.Context;

import com.android.naveco.R;
import com.android.naveco.bean.DynamicInfo;
import com.android.zjctools.base.AppItemBinder;

public class DynamicBinder extends AppItemBinder<DynamicInfo> {
    public DynamicBinder(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_dynamic;
    }

    @Override
    protected void onBindView(AppHolder holder, DynamicInfo item) {

    }
}
