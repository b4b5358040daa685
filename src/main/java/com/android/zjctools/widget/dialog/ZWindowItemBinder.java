package com.android.zjctools.widget.dialog;

import android.widget.TextView;

import com.android.naveco.R;
import com.android.zjctools.base.AppItemBinder;

/** One text row of a popup list; a tap reports onClick(0, text). */
public class ZWindowItemBinder extends AppItemBinder<String> {

    @Override
    protected int loadItemLayoutId() {
        return R.layout.widget_window_item;
    }

    @Override
    protected void onBindView(AppHolder holder, String item) {
        TextView titleTV = holder.getView(R.id.window_item_title_tv);
        titleTV.setText(item);
    }
}
