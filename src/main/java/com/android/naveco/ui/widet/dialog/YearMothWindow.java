/*
 * Shows a full-screen popup with wheel pickers for a year and a month, and reports the choice
 * through DateSelectListener when confirm is tapped. The constructor inflates the layout, builds
 * the PopupWindow and fills the year and month lists. It then calls switchType once, which flips
 * mType from its initial 2 to 1 so the month wheel starts visible, and finally binds the lists to
 * the wheels and wires confirm. The switch label is hidden here, so both a year and a month are
 * reported. Each instance can be shown only once, because dismiss discards the popup.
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
import com.android.naveco.utils.DateTimeUtils;
import com.android.naveco.utils.TimeUtils;
import com.android.zjctools.utils.ZColor;
import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:YearMothWindow <br>
 */
public class YearMothWindow {
    private PopupWindow mPWindow;
    private View mView;
    private LoopView loopYear, loopMon;
    private TextView mTitleTV, tvSwitch, mCancelBtn, mConfirmBtn;
    /**
     * Selection mode: 1 is year and month, 2 is year only. The constructor's switchType call turns
     * the initial 2 into 1.
     */
    int mType=2;
    List<String> years = new ArrayList<>();
    List<String> months = new ArrayList<>();
    DateSelectListener mDateSelectListener;

    private Activity mActivity;

    public YearMothWindow(Activity activity, DateSelectListener dateListener) {
        super();
        // With a null or finishing activity nothing is built, and every later call on this
        // instance would then reach null views.
        if (activity != null && !activity.isFinishing()) {
            mDateSelectListener = dateListener;
            mActivity = activity;
            mView = LayoutInflater.from(activity).inflate(R.layout.zjc_widget_window_year_month, null);
            loopYear = mView.findViewById(R.id.loopYear);
            loopMon = mView.findViewById(R.id.loopMon);
            mTitleTV = mView.findViewById(R.id.window_title_tv);
            tvSwitch = mView.findViewById(R.id.tvSwitch);
            mCancelBtn = mView.findViewById(R.id.window_cancel_btn);
            mConfirmBtn = mView.findViewById(R.id.window_confirm_btn);
            tvSwitch.setVisibility(View.GONE);
            initWindow();
            setYearsMonthDatas();
            switchType();
            setDatas();
        }
    }

    public void hideSwitch(){
        tvSwitch.setVisibility(View.GONE);
    }

    /**
     * 自定义年和月
     */
    private void setDatas() {
        loopYear.setNotLoop();
        loopMon.setNotLoop();
        loopYear.setItems(years);
        loopMon.setItems(months);
        // The popup is dismissed first, so it closes even when no listener was given.
        mConfirmBtn.setOnClickListener(v -> {
            dismiss();
            if (mDateSelectListener == null) {
                return;
            }
            if (mType == 1) {
                // getSelectedItem is used as an index into the same lists handed to the wheels, so
                // those lists must stay in step with the wheels after setDatas.
                mDateSelectListener.setYearAndMonth(years.get(loopYear.getSelectedItem()), months.get(loopMon.getSelectedItem()));
            } else {
                // In year-only mode the month argument is an empty string.
                mDateSelectListener.setYearAndMonth(years.get(loopYear.getSelectedItem()), "");
            }
        });
    }

    public void setYearsMonthDatas() {
        // Adds each year from TimeUtils.getCurrentYear() up to DateTimeUtils.getYear() + 5. If
        // both return year Y, the list is Y through Y+5, which is six entries. Calling this method
        // again appends another run to the same lists.
        for (int i = TimeUtils.getCurrentYear(); i < DateTimeUtils.getYear() + 6; i++) {
            years.add(String.valueOf(i));
        }
        // Months are the strings "1" to "12", without zero padding.
        for (int i = 1; i < 13; i++) {
            months.add(String.valueOf(i));
        }
    }

    private void switchType() {
        if (mType == 1) {
            mType = 2;
        } else {
            mType = 1;
        }
        if (mType == 1) {//显示年月
            tvSwitch.setText("按月选择");
            loopMon.setVisibility(View.VISIBLE);
        } else {//显示年
            tvSwitch.setText("按年选择");
            loopMon.setVisibility(View.GONE);
        }
    }

    private void initWindow() {
        if (mPWindow == null) {
            mPWindow = new PopupWindow(mActivity);
            mPWindow.setContentView(mView);
            mPWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            // 设置弹出窗体可点击
            mPWindow.setFocusable(true);
            mPWindow.setTouchable(true);
            mPWindow.setOutsideTouchable(true);
            mPWindow.setBackgroundDrawable(null);

            // The content view fills the screen, so any click that reaches the root view closes
            // the popup.
            mView.setOnClickListener(v -> dismiss());
            tvSwitch.setOnClickListener(v -> switchType());
            mCancelBtn.setOnClickListener(v -> {
                dismiss();
            });
        }
    }

    public void setTitle(String title) {
        mTitleTV.setText(title);
        mTitleTV.setVisibility(View.VISIBLE);
    }

    public void setCancelColor(int colorId) {
        mCancelBtn.setTextColor(ZColor.byRes(colorId));
    }

    /**
     * size goes to TextView.setTextSize(float), which reads it as scaled pixels. colorId is a
     * color resource id, resolved through ZColor.byRes.
     */
    public void setCancelText(int colorId, int size) {
        mCancelBtn.setTextSize(size);
        mCancelBtn.setTextColor(ZColor.byRes(colorId));
    }

    public TextView getTextCancel() {
        return mCancelBtn;
    }

    public void setConfirmColor(int colorId) {
        mConfirmBtn.setTextColor(ZColor.byRes(colorId));
    }

    public void setConfirmText(int colorId, int size) {
        mConfirmBtn.setTextSize(size);
        mConfirmBtn.setTextColor(ZColor.byRes(colorId));
    }

    public TextView getTextConfirm() {
        return mConfirmBtn;
    }

    private OnWindowListener mListener;

    public void setWindowListener(OnWindowListener listener) {
        mListener = listener;
    }

    /**
     * This replaces the default listener that dismisses, so the given listener must call dismiss
     * itself if the popup should close.
     */
    public void setCancelClick(View.OnClickListener listener) {
        mCancelBtn.setVisibility(View.VISIBLE);
        mCancelBtn.setOnClickListener(listener);
    }

    public void setCancelClick(int id, View.OnClickListener listener) {
        mCancelBtn.setVisibility(View.VISIBLE);
        mCancelBtn.setText(id);
        mCancelBtn.setOnClickListener(listener);
    }

    public void show() {
        if (null != mPWindow && !mPWindow.isShowing()) {
            // Anchored to the activity's decor view with bottom gravity. It does nothing if the
            // constructor skipped building the window or the popup was already dismissed.
            mPWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismiss() {
        if (null != mPWindow && mPWindow.isShowing()) {
            mPWindow.dismiss();
            // Once the field is cleared, show does nothing, so a new instance is needed to show
            // the picker again.
            mPWindow = null;
        }
    }

    public interface OnWindowListener {
        public void onItemClick(int id);
    }

    public interface DateSelectListener {
        void setYearAndMonth(String year, String month);
    }

}
