/*
 * Sets up full-screen popups that close when their content is tapped, and shows them as drop-downs
 * below an anchor.
 */
package com.android.naveco.utils;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopUpWindowUtils {


    /**
     * 所有在popupwindow的设置
     */
    public static void windowSetting(final PopupWindow mPWindow, View mView) {
        // A null window is ignored, but mView must not be null.
        if (mPWindow != null) {
            // 设置布局View
            mPWindow.setContentView(mView);
            // 宽高铺满屏幕
            mPWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            mPWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            mPWindow.setFocusable(true);
            mPWindow.setTouchable(true);
            mPWindow.setOutsideTouchable(true);
            mPWindow.setBackgroundDrawable(null);
            // 设置PopupWindow的View点击事件
            mView.setOnClickListener((view) -> mPWindow.dismiss());
        }
    }

    /**
     * Android 7.0及以上将弹窗高度限制为锚点下方的屏幕区域后再显示
     */
    public static void showAsDropDown(PopupWindow mPWindow, View anchor, int xoff, int yoff) {
        if (mPWindow == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Height from the anchor's visible bottom to the screen bottom: a 2000 px screen with
            // the anchor bottom at 300 gives 1700. This replaces the MATCH_PARENT height.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            mPWindow.setHeight(h);
            mPWindow.showAsDropDown(anchor, xoff, yoff);
        } else {
            mPWindow.showAsDropDown(anchor, xoff, yoff);

        }


    }
}
