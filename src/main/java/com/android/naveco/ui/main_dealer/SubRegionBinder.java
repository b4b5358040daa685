/*
 * Binds each SubRegionInfo as a checkbox labelled with its name. The box is checked only when its
 * ID equals the ID of the sub-region held by the binder. setSubRegionInfo swaps that held
 * selection and refreshes the adapter. Tapping a box reports the item to the item click listener
 * with action 0.
 */
package com.android.naveco.ui.main_dealer;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.android.naveco.R;
import com.android.naveco.bean.SubRegionInfo;
import com.android.zjctools.base.AppItemBinder;

/**
 * 选择门店时分区
 */
public class SubRegionBinder extends AppItemBinder<SubRegionInfo> {

    SubRegionInfo subRegionInfo;

    public SubRegionBinder(Context context, SubRegionInfo subRegionInfo) {
        super(context);
        this.subRegionInfo = subRegionInfo;
    }

    public void setSubRegionInfo(SubRegionInfo subRegionInfo) {
        this.subRegionInfo = subRegionInfo;
        getAdapter().notifyDataSetChanged();

    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_select_area;
    }

    @Override
    protected void onBindView(AppHolder holder, SubRegionInfo item) {

        CheckBox chkArea = holder.getView(R.id.chkArea);

        // A null held selection or a null held ID leaves every box unchecked.
        if (subRegionInfo != null) {
            if (subRegionInfo.getSubRegionId() != null && subRegionInfo.getSubRegionId().equals(item.getSubRegionId())) {
                chkArea.setChecked(true);
            } else {
                chkArea.setChecked(false);
            }
        } else {
            chkArea.setChecked(false);
        }

        chkArea.setText(item.getSubRegionName());

        // The tap itself toggles the box; the next rebind sets it again from the held selection.
        chkArea.setOnClickListener(v -> {

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(0, item);

            }
        });


    }
}
