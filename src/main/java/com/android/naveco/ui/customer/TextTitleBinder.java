/*
 * Binds a plain string title into either a left-aligned or a centred text view. The constructor
 * flag picks which one, and the same choice applies to every row this binder handles.
 */
package com.android.naveco.ui.customer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.zjctools.base.AppItemBinder;

public class TextTitleBinder extends AppItemBinder<String> {

    /**
     * True shows tvLeft and false shows tvCenter; it is set once in the constructor and never
     * changed.
     */
    boolean mIsLeft;

    public TextTitleBinder(Context context, boolean isLeft) {
        super(context);
        mIsLeft = isLeft;
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_text_title;
    }

    @Override
    protected void onBindView(AppHolder holder, String item) {
        TextView tvLeftTitle = holder.getView(R.id.tvLeft);
        TextView tvCenterTitle = holder.getView(R.id.tvCenter);
        if (mIsLeft) {
            tvLeftTitle.setVisibility(View.VISIBLE);
            tvCenterTitle.setVisibility(View.GONE);
        } else {
            tvLeftTitle.setVisibility(View.GONE);
            tvCenterTitle.setVisibility(View.VISIBLE);
        }
        // Both views get the same text, so switching visibility would need no rebind of the text.
        tvLeftTitle.setText(item);
        tvCenterTitle.setText(item);
    }
}
