/*
 * Binds each string item into the single label of the flag row layout, showing the text as it is.
 */
package com.android.naveco.ui.message;

import android.widget.TextView;

import com.android.naveco.R;
import com.android.zjctools.base.AppItemBinder;

public class MsgFlagBinder extends AppItemBinder<String> {
    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_sms_flag;
    }

    @Override
    protected void onBindView(AppHolder holder, String item) {
        TextView tvSmsFlag = holder.getView(R.id.tvSmsFlag);
        tvSmsFlag.setText(item);
    }
}
