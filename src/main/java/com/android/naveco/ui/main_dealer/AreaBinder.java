/*
 * Shows selectable regions as check boxes, ticking the one whose region id matches the held
 * AreaInfo. Taps are reported to the shared item-click listener with code 0, and the caller then
 * decides the new selection.
 */
package com.android.naveco.ui.main_dealer;

import android.content.Context;
import android.widget.CheckBox;

import com.android.naveco.R;
import com.android.naveco.bean.AreaInfo;
import com.android.zjctools.base.AppItemBinder;

public class AreaBinder extends AppItemBinder<AreaInfo> {

    private AreaInfo areaInfo;

    public AreaBinder(Context context, AreaInfo areaInfo) {
        super(context);
        this.areaInfo = areaInfo;
    }

    /**
     * Replacing the selection rebinds every row, so the old tick clears and the new one appears.
     */
    public void setAreaInfo(AreaInfo areaInfo) {
        this.areaInfo = areaInfo;
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_select_area;
    }

    @Override
    protected void onBindView(AppHolder holder, AreaInfo item) {
        CheckBox chkArea = holder.getView(R.id.chkArea);
        // Both branches set the state because recycled rows keep their last value; a null
        // selection or null region id leaves every row unticked.
        if (areaInfo != null && areaInfo.getRegionId() != null && areaInfo.getRegionId().equals(item.getRegionId()))
        {
            chkArea.setChecked(true);
        } else {
            chkArea.setChecked(false);
        }
        chkArea.setText(item.getRegionName());

        chkArea.setOnClickListener(v -> {
            if (mOnItemClickListener != null)
                mOnItemClickListener.onClick(0, item);
        });
    }
}
