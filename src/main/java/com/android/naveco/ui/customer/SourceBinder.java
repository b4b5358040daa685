/*
 * Shows ChannelBean sources as a single-choice checkbox grid, where a row is checked when its id
 * matches mChannelBean. Unlike the sibling binders, setSource does not refresh the adapter, so the
 * caller must trigger the redraw. SourceTypeBinder does this by refreshing its outer list, which
 * rebuilds this grid.
 */
package com.android.naveco.ui.customer;

import android.view.View;
import android.widget.CheckBox;

import com.android.naveco.R;
import com.android.naveco.bean.ChannelBean;
import com.android.zjctools.base.AppItemBinder;

public class SourceBinder extends AppItemBinder<ChannelBean> {

    /**
     * Currently chosen source; null leaves every row unchecked.
     */
    ChannelBean mChannelBean;

    public SourceBinder(ChannelBean channelBean) {
        this.mChannelBean = channelBean;
    }

    public void setSource(ChannelBean channelBean) {
        // Only stores the value; rows already bound keep their checked state until something
        // rebinds them.
        this.mChannelBean = channelBean;
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_sub_customer_source;
    }

    @Override
    protected void onBindView(AppHolder holder, final ChannelBean item) {
        CheckBox chkSourceName = holder.getView(R.id.chkSourceName);
        chkSourceName.setText(item.getName());
        // Compared by id with ==, not by instance.
        if (mChannelBean != null && (mChannelBean.getId() == item.getId())) {
            chkSourceName.setChecked(true);
        } else {
            chkSourceName.setChecked(false);
        }
        // Clears any row-level listener left on a recycled view, so only the checkbox reports
        // clicks.
        holder.getView().setOnClickListener(null);
        chkSourceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The action is always 0; SourceTypeBinder ignores it and uses the item.
                    mOnItemClickListener.onClick(0, item);
                }
            }
        });
    }
}
