package com.android.zjctools.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Android bug 5497: with a transparent status bar, adjustResize no longer shrinks the layout
 * when the soft keyboard opens. This fits the content view to the visible area instead.
 */
public class Z5497Workaround {
    private final View mChild;
    private int mLastHeight;

    public static void assistActivity(Activity activity) {
        new Z5497Workaround(activity);
    }

    private Z5497Workaround(Activity activity) {
        mChild = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        mChild.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect r = new Rect();
        mChild.getWindowVisibleDisplayFrame(r);
        int full = mChild.getRootView().getHeight();
        // More than a quarter of the screen hidden means the keyboard is open.
        int height = full - r.bottom > full / 4 ? r.bottom : ViewGroup.LayoutParams.MATCH_PARENT;
        if (height != mLastHeight) {
            mLastHeight = height;
            mChild.getLayoutParams().height = height;
            mChild.requestLayout();
        }
    }
}
