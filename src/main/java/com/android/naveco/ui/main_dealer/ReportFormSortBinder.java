/*
 * Binds each OverTimeSortInfo as a "name(count)" row. Colours mark the row as highlighted (dark
 * text on white) or plain (grey text on a light background). The list type, form type and selected
 * ID are held on the binder. Each setter refreshes the whole adapter, so every visible row is
 * rebound with the new state.
 */
package com.android.naveco.ui.main_dealer;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.OverTimeSortInfo;
import com.android.zjctools.base.AppItemBinder;
import com.android.zjctools.utils.ZColor;

/**
 * 首页查报表
 */
public class ReportFormSortBinder extends AppItemBinder<OverTimeSortInfo> {
    private int mListType;
    private int mFormType = 1;
    private String selectId;

    public ReportFormSortBinder(Context context, int listType, int formType) {
        super(context);
        this.mListType = listType;
        this.mFormType = formType;
    }

    public void setListType(int listType) {
        this.mListType = listType;
        getAdapter().notifyDataSetChanged();

    }

    public void setSelectStr(String id) {
        this.selectId = id;
        getAdapter().notifyDataSetChanged();

    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_report_forms;
    }

    @Override
    protected void onBindView(AppHolder holder, OverTimeSortInfo item) {
        RelativeLayout rvLayout = holder.getView(R.id.rvLayout);
        TextView tvTitle = holder.getView(R.id.tvTitle);
        tvTitle.setText(item.Name + "(" + item.Count + ")");
        // Defaults are reset first because a recycled row may still carry a highlight from an
        // earlier bind.
        tvTitle.setTextColor(ZColor.byRes(R.color.zjcGray9));
        rvLayout.setBackgroundColor(ZColor.byRes(R.color.white_f4));
        if (mListType == 3 && mFormType == 1) {
            tvTitle.setTextColor(ZColor.byRes(R.color.black33));
            rvLayout.setBackgroundColor(ZColor.byRes(R.color.white));
        } else if (mListType == 4) {
            tvTitle.setTextColor(ZColor.byRes(R.color.black33));
            rvLayout.setBackgroundColor(ZColor.byRes(R.color.white));
        } else {
            // Only in the remaining list types does the selected ID pick out a row; a null
            // selectId highlights none.
            if (selectId != null && selectId.equals(item.ID)) {
                tvTitle.setTextColor(ZColor.byRes(R.color.black33));
                rvLayout.setBackgroundColor(ZColor.byRes(R.color.white));
            }
        }
    }
}
