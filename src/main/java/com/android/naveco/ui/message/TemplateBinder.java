/*
 * Binds an SMS template group to its list row with the group name and, in edit mode, delete and
 * rename controls. Taps go to the item click listener with an action code: 0 for the name, 1 for
 * delete and ACTION_RENAME for rename.
 */
package com.android.naveco.ui.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.SMSGroup;
import com.android.zjctools.base.AppItemBinder;

public class TemplateBinder extends AppItemBinder<SMSGroup> {

    public static final int ACTION_RENAME = 5;

    boolean isEdit;

    public TemplateBinder(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /**
     * Refreshes every row so the controls appear or hide at once when edit mode is toggled.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_smtemplate;
    }

    @Override
    protected void onBindView(AppHolder holder, SMSGroup item) {

        TextView tv_ContentTitle = holder.getView(R.id.tv_ContentTitle);
        LinearLayout view_delete = holder.getView(R.id.view_delete);
        LinearLayout view_rename = holder.getView(R.id.view_rename);

        tv_ContentTitle.setText(item.getGroupName());

        // Both controls need edit mode and a deletable group, so a group that is not deletable can
        // be neither deleted nor renamed from this row.
        if (isEdit && item.isIsDeletable()) {
            view_delete.setVisibility(View.VISIBLE);
            view_rename.setVisibility(View.VISIBLE);
        } else {
            view_delete.setVisibility(View.GONE);
            view_rename.setVisibility(View.GONE);
        }

        // The tap target for opening a group is the title text, not the whole row.
        tv_ContentTitle.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(0, item);
            }
        });

        view_delete.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(1, item);
            }
        });

        view_rename.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(ACTION_RENAME, item);
            }
        });
    }
}
