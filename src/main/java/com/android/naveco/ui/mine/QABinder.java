/*
 * Shows each QAInfo's question text, and on a row tap opens the QA detail page through
 * Router.goCommonWeb. The page address is built from the server base URL and the item's QA id.
 */
package com.android.naveco.ui.mine;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.naveco.BuildConfig;
import com.android.naveco.R;
import com.android.naveco.bean.QAInfo;
import com.android.naveco.router.Router;
import com.android.zjctools.base.AppItemBinder;

public class QABinder extends AppItemBinder<QAInfo> {

    public QABinder(Context context) {
        super(context);
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_qa;
    }

    @Override
    protected void onBindView(AppHolder holder, QAInfo item) {
        TextView tvQA = holder.getView(R.id.tvQA);
        tvQA.setText(item.getQuestion());
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is appended as the query string's id parameter, so each row opens the
                // page for its own QAInfo.
                Router.goCommonWeb(
                        mContext,
                        "QA详情",
                        BuildConfig.SERVER_URL + "SudokuAndPoster_V1/Qa.html?id=" + item.getQAId(),
                        false);
            }
        });
    }
}
