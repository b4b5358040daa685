/*
 * Binds plain strings, such as search words, into a text row and reports taps on the whole row
 * with position 0.
 */
package com.android.naveco.ui.common;

import android.widget.TextView;

import com.android.naveco.R;
import com.android.zjctools.base.AppItemBinder;

public class HotSearchBinder extends AppItemBinder<String> {

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_search_history;
    }

    @Override
    protected void onBindView(AppHolder holder, String item) {
        TextView tvHistory = holder.getView(R.id.tvHistory);
        tvHistory.setText(item);
        holder.getView().setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(0, item);
            }
        });
    }
}
