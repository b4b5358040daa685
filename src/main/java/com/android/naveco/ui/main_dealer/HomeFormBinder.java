/*
 * Binds one report tile per HomeFormInfo: its name, plus either the plain count or a rate with the
 * count in brackets after it. The divider shows on every tile except positions 2, 5, 8 and so on.
 */
package com.android.naveco.ui.main_dealer;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.HomeFormInfo;
import com.android.zjctools.base.AppItemBinder;

/**
 * 首页查报表
 */
public class HomeFormBinder extends AppItemBinder<HomeFormInfo> {

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_home_form;
    }

    @Override
    protected void onBindView(AppHolder holder, HomeFormInfo item) {
        View viewLine = holder.getView(R.id.viewLine);
        TextView tvCount = holder.getView(R.id.tvCount);
        TextView tvContent = holder.getView(R.id.tvContent);
        TextView tvAll = holder.getView(R.id.tvAll);
        tvContent.setText(item.Name);
        viewLine.setVisibility(View.VISIBLE);
        // A count of "-" always shows as it is with the bracket text hidden, even when a rate is
        // set.
        if (item.Count.equals("-")) {
            tvAll.setVisibility(View.GONE);
            tvCount.setText(item.Count);
        } else {
            if (TextUtils.isEmpty(item.Rate)) {
                tvAll.setVisibility(View.GONE);
                tvCount.setText(item.Count);
            } else {
                // Example: Rate "12" and Count "5" show "12" as the main text and "%(5)" beside
                // it.
                tvAll.setVisibility(View.VISIBLE);
                tvCount.setText(item.Rate);
                tvAll.setText("%(" + item.Count + ")");

            }

        }
        // Hide the divider on the last item of each row of three
        if ((holder.getAdapterPosition() + 1) % 3 == 0) {
            viewLine.setVisibility(View.GONE);
        }
    }
}
