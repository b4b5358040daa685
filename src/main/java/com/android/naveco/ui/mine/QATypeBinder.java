/*
 * Renders each QATypeInfo as a radio button labelled with its type name and reports taps to the
 * item click listener with type 0.
 */
package com.android.naveco.ui.mine;

import android.view.View;
import android.widget.RadioButton;

import com.android.naveco.R;
import com.android.naveco.bean.QATypeInfo;
import com.android.zjctools.base.AppItemBinder;

public class QATypeBinder extends AppItemBinder<QATypeInfo> {

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_qa_type;
    }

    @Override
    protected void onBindView(AppHolder holder, QATypeInfo item) {
        RadioButton rbtnQA = holder.getView(R.id.rbtnQA);
        rbtnQA.setText(item.getTypeName());
        // The checked state comes from the item on every bind, so selection lives in the data and
        // a recycled button keeps no stale check.
        rbtnQA.setChecked(item.isSelected());
        rbtnQA.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(0, item);
            }
        });
    }
}
