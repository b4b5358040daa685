/*
 * Password field that flips between masked and plain text when its right compound drawable is
 * tapped, swapping that drawable between two eye icons. Each tap on the icon area changes
 * isShowing, the transformation method and the icon together, so the three stay in agreement.
 */
package com.android.naveco.ui.widet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.naveco.R;

public class PasswordEditText extends AppCompatEditText {
    private Drawable mHideDrawable; //隐藏密码图标
    private Drawable mShowDrawable; //显示密码图标
    private boolean isShowing = false;
    public PasswordEditText(Context context) {
        this(context,null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right-hand drawable; one set in the layout becomes the hide icon,
        // otherwise a bundled closed-eye icon is used.
        mHideDrawable = getCompoundDrawables()[2];
        if (mHideDrawable == null) {
            mHideDrawable = getResources().getDrawable(R.drawable.icon_eye_close);
        }
        // setCompoundDrawables draws with each drawable's own bounds, so without these the icons
        // would have zero size.
        mHideDrawable.setBounds(0, 0, mHideDrawable.getIntrinsicWidth(), mHideDrawable.getIntrinsicHeight());
        if (mShowDrawable == null) {
            mShowDrawable = getResources().getDrawable(R.drawable.icon_eye_open);
        }
        mShowDrawable.setBounds(0, 0, mShowDrawable.getIntrinsicWidth(), mShowDrawable.getIntrinsicHeight());
        // isShowing starts false, so the right slot starts with mShowDrawable.
        setHideIcon(isShowing);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap counts only on ACTION_UP with x inside the right drawable's strip, between the
            // start of the total right padding and the start of the plain right padding. For
            // example, width 600, total right padding 80 and right padding 16 give 520 < x < 584.
            boolean touchable = getCompoundDrawables()[2] != null
                    && event.getX() > (getWidth() - getTotalPaddingRight())
                    && (event.getX() < ((getWidth() - getPaddingRight())));

            if (touchable) {
                isShowing = !isShowing;
                if (isShowing) {
                    setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                setHideIcon(isShowing);
            }

        }
        // The event still goes to the superclass, so normal focus and cursor handling also happen
        // for taps on the icon.
        return super.onTouchEvent(event);
    }

    protected void setHideIcon(boolean isShowing) {
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], isShowing ? mHideDrawable : mShowDrawable, getCompoundDrawables()[3]);
    }
}
