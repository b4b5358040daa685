/*
 * Shows a small menu with two actions, new SMS and new group, and dims the host Activity while it
 * is open. showPopUp lowers the window alpha to 0.7 and positions the menu above its anchor.
 * dismiss restores alpha 1.0. Each menu item calls the listener if one is set, then dismisses. The
 * context must be an Activity, because both methods cast it.
 */
package com.android.naveco.ui.widet.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.android.naveco.R;
import com.android.zjctools.utils.ZDimen;

public class NewSMSPopupWindow extends PopupWindow {

    private Context context;
    private View mMenuView;
    private onNewSmsWindowListener listener;

    public void setListener(onNewSmsWindowListener listener) {
        this.listener = listener;
    }

    public NewSMSPopupWindow(Context context) {
        super(context);
        this.context = context;
        mMenuView = LayoutInflater.from(context).inflate(R.layout.add_popup_dialog, null);
        // Measuring with UNSPECIFIED makes getMeasuredHeight available in showPopUp before the
        // view has been laid out.
        mMenuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mMenuView.findViewById(R.id.tv_new_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNewSMS();
                }
                dismiss();
            }
        });

        mMenuView.findViewById(R.id.tv_new_sms_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNewGroup();
                }
                dismiss();
            }
        });

        this.setContentView(mMenuView);
        this.setWidth((int) (ZDimen.getScreenWidth() * 0.75));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popup_sms_style);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The alpha is restored here, so every close path that goes through dismiss brings the
        // Activity back to full opacity.
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = 1.0f;
        ((Activity) context).getWindow().setAttributes(params);
    }

    public void showPopUp(View view) {
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = 0.7f;
        ((Activity) context).getWindow().setAttributes(params);
        // The x offset centres the menu on the anchor. With a 1080 px screen the menu is 810 wide,
        // and a 100 px anchor gives x = -(405 - 50) = -355. The y offset places the menu's bottom
        // at the anchor's top: a 300 px menu and a 100 px anchor give y = -400.
        showAsDropDown(view, -((int) (ZDimen.getScreenWidth() * 0.75 * 0.5) - view.getWidth() / 2)
                , -mMenuView.getMeasuredHeight() - view.getHeight());
    }

    public interface onNewSmsWindowListener {
        void onNewSMS();

        void onNewGroup();
    }
}
