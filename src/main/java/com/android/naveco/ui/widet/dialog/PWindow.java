/*
 * Full-screen popup anchored to the bottom, offering reply, hide/show, delete and no-comment
 * actions. Each action reports a fixed index to OnWindowListener and then closes the popup. The
 * constructor wires the views and handlers. dismiss discards the PopupWindow, so each instance
 * shows once and a new PWindow is needed afterwards.
 */
package com.android.naveco.ui.widet.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.naveco.R;

//底部弹出的操作菜单窗口
public class PWindow {
    private Activity mActivity;
    private View mView;
    private PopupWindow mPWindow;
    private TextView tvCancel;
    private TextView tvReply;
    private TextView tvHide;
    private TextView tvDelete;
    private TextView tvNoComment;
    private int mStatus;
    private OnWindowListener mListener;

    public interface OnWindowListener {
        void onItemClick(int pos);
    }

    public PWindow(Activity activity, int status, OnWindowListener listener) {
        // For a missing or finishing activity nothing is built, and show and dismiss then do
        // nothing.
        if(activity == null||activity.isFinishing()) return;
        this.mActivity = activity;
        this.mStatus = status;
        this.mListener = listener;
        mView = LayoutInflater.from(activity).inflate(R.layout.widget_dialog_text, null);
        tvCancel = mView.findViewById(R.id.tvCancel);
        tvReply = mView.findViewById(R.id.tvReply);
        tvHide = mView.findViewById(R.id.tvHide);
        tvDelete = mView.findViewById(R.id.tvDelete);
        tvNoComment = mView.findViewById(R.id.tvNoComment);
        // status 1 labels the toggle "hide" and any other value labels it "show"; both send index
        // 1.
        if (mStatus == 1) {
            tvHide.setText("隐藏");
        } else {
            tvHide.setText("显示");
        }
        initWindow();
    }

    private void initWindow() {
        if (mPWindow == null) {
            mPWindow = new PopupWindow(mActivity);
            mPWindow.setContentView(mView);
            // The window fills the screen with no background, so taps outside the menu land on
            // mView, whose click handler dismisses.
            mPWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mPWindow.setFocusable(true);
            mPWindow.setTouchable(true);
            mPWindow.setOutsideTouchable(true);
            mPWindow.setBackgroundDrawable(null);
            mView.setOnClickListener(view -> dismiss());
            tvCancel.setOnClickListener(view -> {
                dismiss();
            });
            tvReply.setOnClickListener(view -> {
                // Indexes are reply 0, hide/show 1, delete 2 and no comment 3; cancel reports
                // nothing.
                mListener.onItemClick(0);
                dismiss();
            });
            tvHide.setOnClickListener(view -> {
                mListener.onItemClick(1);
                dismiss();
            });
            tvDelete.setOnClickListener(view -> {
                mListener.onItemClick(2);
                dismiss();
            });
            tvNoComment.setOnClickListener(view -> {
                mListener.onItemClick(3);
                dismiss();
            });
        }
    }

    public void setWindowListener(OnWindowListener listener) {
        this.mListener = listener;
    }

    public void show() {
        if (mPWindow != null && !mPWindow.isShowing()) {
            // Anchored to the activity's decor view with bottom gravity; a second call while
            // showing is ignored.
            mPWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismiss() {
        if (mPWindow != null && mPWindow.isShowing()) {
            mPWindow.dismiss();
            // Nulling the window makes later show and dismiss calls do nothing.
            mPWindow = null;
        }
    }
}
