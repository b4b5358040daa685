/*
 * Binds channel rows as checkboxes and marks as checked the one whose id equals the currently
 * selected channel. The selection is held in this binder, not in the items, so it is changed
 * through the setter, which redraws the list.
 */
package com.android.naveco.ui.common;

import android.content.Context;
import android.widget.CheckBox;

import com.android.naveco.R;
import com.android.naveco.bean.CommonChannel;
import com.android.zjctools.base.AppItemBinder;

public class CommonChannelBinder extends AppItemBinder<CommonChannel> {

    /**
     * The selected channel; when null, no row is checked.
     */
    CommonChannel channelBean;

    public CommonChannelBinder(Context mContext, CommonChannel channelBean) {
        super(mContext);
        this.channelBean = channelBean;
    }

    public void setChannelBean(CommonChannel channelBean){
        this.channelBean = channelBean;
        // A full redraw is needed because the previously checked row and the newly selected row
        // can both change.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_sub_customer_source;
    }

    @Override
    protected void onBindView(AppHolder holder, CommonChannel item) {
        CheckBox chkChannelName = holder.getView(R.id.chkSourceName);

        chkChannelName.setText(item.getName());
        // Both branches set the checked state, so a reused row never keeps an old tick; ids are
        // compared with equals.
        if (channelBean != null && channelBean.getId().equals(item.getId())) {
            chkChannelName.setChecked(true);
        } else {
            chkChannelName.setChecked(false);
        }

        chkChannelName.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(0, item);
            }
        });
    }
}
