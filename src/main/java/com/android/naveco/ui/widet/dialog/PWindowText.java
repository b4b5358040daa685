/*
 * Popup listing strings in a vertical RecyclerView; it reports the tapped item's position to
 * OnWindowListener and then closes. The constructor copies the list into mItems, which the adapter
 * shares, so items appended by setMessage appear after notifyDataSetChanged. It can open at the
 * screen bottom or below an anchor. dismiss discards the window, so each instance opens once.
 */
package com.android.naveco.ui.widet.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.naveco.R;
import com.android.zjctools.widget.dialog.ZWindowItemBinder;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

//文本列表弹出窗口
public class PWindowText {
    private Activity mActivity;
    private View mView;
    private PopupWindow mPWindow;
    private RecyclerView mRecyclerView;

    private Items mItems = new Items();
    private ZWindowItemBinder mItemBinder;
    private MultiTypeAdapter mAdapter;

    private OnWindowListener mListener;


    public interface OnWindowListener {
        void onItemClick(int pos);
    }

    public PWindowText(Activity activity, List<String> list) {
        // With no usable activity, no views or window are built, so every show call returns
        // without effect.
        if (activity == null || activity.isFinishing()) return;
        this.mActivity = activity;
        mItems.addAll(list);
        mView = LayoutInflater.from(mActivity).inflate(R.layout.pw_recycle_text, null);
        mRecyclerView = mView.findViewById(R.id.rvTextRecycleView);
        initView();
        initWindow();
    }

    private void initView() {
        mAdapter = new MultiTypeAdapter();
        mItemBinder = new ZWindowItemBinder();
        mAdapter.register(String.class, mItemBinder);
        mAdapter.setItems(mItems);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        mItemBinder.setOnItemClickListener((view, text) -> {
            if (mListener != null) {
                // The position comes from indexOf on the text, so duplicates map to the first
                // match: in ["A","B","A"], tapping the last row reports 0. The window closes even
                // when no listener is set.
                mListener.onItemClick(mItems.indexOf(text));
            }
            dismiss();
        });
    }

    private void initWindow() {
        if (mPWindow == null) {
            mPWindow = new PopupWindow(mActivity);
            mPWindow.setContentView(mView);
            mPWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mPWindow.setFocusable(true);
            mPWindow.setTouchable(true);
            mPWindow.setOutsideTouchable(true);
            // The window is full-screen with no background, so a tap outside the list reaches
            // mView and dismisses.
            mPWindow.setBackgroundDrawable(null);
            mView.setOnClickListener(view -> dismiss());
        }
    }

    public void showAsDropDown(final View anchor, final int xoff, final int yoff) {
        if (mPWindow == null) {
            return;
        } else {
            // On API 24 and up, the height is cut to the space from the anchor's visible bottom to
            // the display's bottom. With a 1920 px display and the anchor bottom at 400, the
            // height becomes 1520. Older versions keep MATCH_PARENT.
            if (Build.VERSION.SDK_INT >= 24) {
                Rect visibleFrame = new Rect();
                anchor.getGlobalVisibleRect(visibleFrame);
                int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                mPWindow.setHeight(height);
                mPWindow.showAsDropDown(anchor, xoff, yoff);
            } else {
                mPWindow.showAsDropDown(anchor, xoff, yoff);
            }
        }
    }

    public void setMessage(List<String> list) {
        // Appends to the current items; nothing is cleared first. A window built for a finishing
        // activity has no adapter to refresh.
        mItems.addAll(list);
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    public void setWindowListener(OnWindowListener listener) {
        this.mListener = listener;
    }

    public void show() {
        if (mPWindow != null && !mPWindow.isShowing()) {
            // Opens at the bottom of the activity's decor view; a call while already showing is
            // ignored.
            mPWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismiss() {
        if (mPWindow != null && mPWindow.isShowing()) {
            mPWindow.dismiss();
            // Dropping the window makes later show and showAsDropDown calls do nothing.
            mPWindow = null;
        }
    }
}
