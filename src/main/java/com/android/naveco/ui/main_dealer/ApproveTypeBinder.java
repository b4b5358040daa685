/*
 * Binds one approval category into the item_approve_type row as its name and its count.
 */
package com.android.naveco.ui.main_dealer;

import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.ApproveCountsInfo;
import com.android.zjctools.base.AppItemBinder;

/*
审批管理界面类型显示
 */
public class ApproveTypeBinder extends AppItemBinder<ApproveCountsInfo> {

    /**
     * Selected category string; replacing it through setSelectStr rebinds every row.
     */
    String mSelectStr;

    public ApproveTypeBinder(String selectStr) {
        mSelectStr = selectStr;
    }

    public void setSelectStr(String selectStr) {
        mSelectStr = selectStr;
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_approve_type;
    }

    @Override
    protected void onBindView(AppHolder holder, ApproveCountsInfo item) {
        TextView tvTitle = holder.getView(R.id.tvTitle);
        TextView tvCounts = holder.getView(R.id.tvCounts);

        tvTitle.setText(item.Name);
        // String.valueOf is needed because setText with a bare int would be read as a string
        // resource id.
        tvCounts.setText(String.valueOf(item.Count));
    }
}
