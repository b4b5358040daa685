/*
 * Inflates a fixed row layout into itself as a horizontal, vertically centred LinearLayout, looks
 * up its four child views by id, then applies the XML attributes once in the constructor. The
 * setters change the title, description and arrow afterwards. tvPoint and rightArrow are public,
 * so callers may also toggle them directly.
 */
package com.android.zjctools.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.naveco.R;

/**
 * A form row: required mark (tvPoint), title, description and right arrow. XML attrs (styleable
 * ZSettingView): settingTitle, settingDesc, settingHint, settingShowArrow (default true) and
 * settingShowPoint (default false; a hidden mark stays INVISIBLE to keep the titles aligned).
 */
public class ZSettingView extends LinearLayout {
    public TextView tvPoint;
    public View rightArrow;
    private final TextView mTitleView;
    private final TextView mDescView;

    public ZSettingView(Context context) {
        this(context, null);
    }

    public ZSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflating with this as root attaches the layout's views as children, which the
        // findViewById calls below depend on.
        inflate(context, R.layout.zjc_widget_setting_view, this);
        tvPoint = findViewById(R.id.zjcSettingPoint);
        mTitleView = findViewById(R.id.zjcSettingTitle);
        mDescView = findViewById(R.id.zjcSettingDesc);
        rightArrow = findViewById(R.id.zjcSettingArrow);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZSettingView);
        // A missing attribute comes back as null, which leaves that text or hint empty.
        mTitleView.setText(a.getString(R.styleable.ZSettingView_settingTitle));
        mDescView.setText(a.getString(R.styleable.ZSettingView_settingDesc));
        mDescView.setHint(a.getString(R.styleable.ZSettingView_settingHint));
        setRightArrowShow(a.getBoolean(R.styleable.ZSettingView_settingShowArrow, true));
        tvPoint.setVisibility(a.getBoolean(R.styleable.ZSettingView_settingShowPoint, false) ? VISIBLE : INVISIBLE);
        // Recycling returns the TypedArray to the system pool; it must not be read afterwards.
        a.recycle();
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setDesc(String desc) {
        mDescView.setText(desc);
    }

    /** The description text, "" when empty. */
    public String getDesc() {
        return mDescView.getText().toString();
    }

    public void setRightArrowShow(boolean show) {
        // GONE frees the arrow's space, unlike the mark, which the constructor only ever makes
        // INVISIBLE.
        rightArrow.setVisibility(show ? VISIBLE : GONE);
    }
}
