package com.android.zjctools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.naveco.R;

/**
 * The header's toolbar (layout/zjc_layout_header): back icon, centre title, end text and end
 * image. setTitle writes the centre title.
 */
public class ZTopBar extends Toolbar {

    public ZTopBar(Context context) {
        this(context, null);
    }

    public ZTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView titleView = findViewById(R.id.zjcCenterTitle);
        if (titleView != null) {
            titleView.setText(title);
        } else {
            super.setTitle(title);
        }
    }
}
