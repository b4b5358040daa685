/*
 * Binds an SMS template to its list row, highlights the row whose id matches the selected bean,
 * and shows the edit and delete controls only in edit mode. Taps go to the item click listener
 * with an action code: ACTION_EDIT from the edit control and 0 from the row itself.
 */
package com.android.naveco.ui.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.SMSBean;
import com.android.zjctools.base.AppItemBinder;
import com.android.zjctools.utils.ZColor;

public class SmsItemInfoBinder extends AppItemBinder<SMSBean> {

    public static final int ACTION_EDIT = 2;

    boolean isEdit;
    SMSBean selectBean;

    public SmsItemInfoBinder(SMSBean selectBean, boolean isEdit) {
        this.selectBean = selectBean;
        this.isEdit = isEdit;
    }

    /**
     * Refreshes the whole adapter so both the old and the new selected rows redraw their
     * background.
     */
    public void setSelectBean(SMSBean selectBean) {
        this.selectBean = selectBean;
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_sms_item_info;
    }

    @Override
    protected void onBindView(AppHolder holder, SMSBean item) {

        RelativeLayout layoutSMSBg = holder.getView(R.id.layoutSMSBg);
        TextView sms_name = holder.getView(R.id.sms_name);
        TextView sms_content = holder.getView(R.id.sms_content);
        LinearLayout edit_tv = holder.getView(R.id.edit_tv);
        LinearLayout delet_tv = holder.getView(R.id.delet_tv);

        // Selection compares ids, not objects, so a separately built bean with the same id, such
        // as the one loadSMSTemp returns, still highlights its row.
        if (selectBean != null && selectBean.getId() == item.getId()) {
            layoutSMSBg.setBackgroundColor(ZColor.byRes(R.color.white_dd));
        } else {
            layoutSMSBg.setBackgroundColor(ZColor.byRes(R.color.white));
        }

        // The label is the row's current adapter position, so the numbers change when rows move.
        sms_name.setText("#" + holder.getAdapterPosition());
        sms_content.setText(item.getSMSTemplateContent());

        if (isEdit) {
            edit_tv.setVisibility(View.VISIBLE);
            delet_tv.setVisibility(View.VISIBLE);
        } else {
            edit_tv.setVisibility(View.GONE);
            delet_tv.setVisibility(View.GONE);
        }

        edit_tv.setOnClickListener(v->{
            if (mOnItemClickListener != null){
                mOnItemClickListener.onClick(ACTION_EDIT,item);
            }
        });
        // Listeners are set again on every bind so they capture the current item, not the item a
        // recycled row showed before.
        holder.getView().setOnClickListener(v->{
            if (mOnItemClickListener != null){
                mOnItemClickListener.onClick(0,item);
            }
        });
    }
}
