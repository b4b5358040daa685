/*
 * Binds each string of a popup list into widget_window_item by writing it to the title text view;
 * no click handling is attached here.
 */
package com.android.naveco.ui.widet.dialog;

import android.widget.TextView;

import com.android.naveco.R;
import com.android.zjctools.base.AppItemBinder;

//弹窗列表文本项
public class WindowItemBinder extends AppItemBinder<String> {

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
