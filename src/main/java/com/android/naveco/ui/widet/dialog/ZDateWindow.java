/*
 * Shows a full-screen popup with a spinner-style DatePicker, limited to dates up to now and
 * optionally from a minimum date, and returns the picked date as a string through
 * DateSelectListener. showDate seeds the picker and an internal date string, keeps that string
 * updated from the picker's change callback, and wires confirm to dismiss and report it.
 * initWindow then wraps the inflated view in a PopupWindow. dismiss discards the popup, so each
 * instance shows only once.
 */
package com.android.naveco.ui.widet.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.utils.DateTimeUtils;
import com.android.zjctools.utils.ZColor;

import java.util.Calendar;

/**
 * Description:应用框架下自定义选择时间控件<br>
 */
public class ZDateWindow {
    private PopupWindow mPWindow;
    private View mView;
    private TextView mTitleTV, mCancelBtn, mConfirmBtn;
    /**
     * Selected date as unpadded year-month-day with a 1-based month, written by showDate and by
     * the picker's change callback.
     */
    private String mSelectDate = "";

    DateSelectListener mDateSelectListener;
    private Activity mActivity;
    DatePicker mDatePicker;

    public ZDateWindow(Activity activity, String strDate, String minDate, DateSelectListener dateListener) {
        super();
        if (activity != null && !activity.isFinishing()) {
            mDateSelectListener = dateListener;
            mActivity = activity;
            mView = LayoutInflater.from(activity).inflate(R.layout.zjc_widget_window_date, null);
            mDatePicker = mView.findViewById(R.id.datePick);
            mTitleTV = mView.findViewById(R.id.window_title_tv);
            mCancelBtn = mView.findViewById(R.id.window_cancel_btn);
            mConfirmBtn = mView.findViewById(R.id.window_confirm_btn);
            showDate(strDate, minDate);
            initWindow();
        }
    }

    /**
     * Can be called again to reseed the picker. It also replaces the confirm listener each time.
     */
    public void showDate(final String strDate, String minDate) {
        Calendar cal = Calendar.getInstance();
        int year, monthOfYear, dayOfMonth;
        // Only values of 10 or more characters are parsed. An unpadded form such as yyyy-M-d is 8
        // characters, so it falls back to today.
        if (TextUtils.isEmpty(strDate) || strDate.length() < 10) {// 设置当前日期
            year = cal.get(Calendar.YEAR);
            monthOfYear = cal.get(Calendar.MONTH) + 1;
            dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        } else {// 初始化上次选择的日期
            // Expects numeric parts separated by "-". A longer value such as "yyyy-MM-dd HH:mm"
            // leaves "dd HH:mm" as the third part, and Integer.parseInt throws on it.
            year = Integer.parseInt(strDate.split("-")[0]);
            monthOfYear = Integer.parseInt(strDate.split("-")[1]);
            dayOfMonth = Integer.parseInt(strDate.split("-")[2]);
        }
        // Seeded here so that confirming without touching the picker still reports the initial
        // date.
        mSelectDate = year + "-" + monthOfYear + "-" + dayOfMonth;
        DatePicker.OnDateChangedListener changedListener = (view, year1, monthOfYear1, dayOfMonth1) -> {
            // The picker passes a 0-based month, so 1 is added back to match the seeded format.
            mSelectDate = year1 + "-" + (monthOfYear1 + 1) + "-" + dayOfMonth1;
        };
        mDatePicker.setCalendarViewShown(false);
        if (!TextUtils.isEmpty(minDate)) {
            // minDate is parsed with the pattern yyyy-MM-dd. An empty or null minDate leaves the
            // minimum unset.
            mDatePicker.setMinDate(DateTimeUtils.strDate2Long("yyyy-MM-dd", minDate));
        }
        // Dates after the current moment cannot be picked.
        mDatePicker.setMaxDate(System.currentTimeMillis());
        // Converts the 1-based month back to the picker's 0-based month.
        mDatePicker.init(year, monthOfYear - 1, dayOfMonth, changedListener);
        mConfirmBtn.setOnClickListener(v -> {
            // The popup is dismissed before reporting, and it closes even when no listener is set.
            dismiss();
            if (mDateSelectListener != null) {
                // The unpadded string goes through DateTimeUtils.formatDateString before it
                // reaches the listener.
                mDateSelectListener.setDate(DateTimeUtils.formatDateString(mSelectDate));
            }
        });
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

            // The content view fills the screen, so a click that reaches the root view closes the
            // popup.
            mView.setOnClickListener(v -> dismiss());
            mCancelBtn.setOnClickListener(v -> dismiss());
        }
    }

    public void setTitle(String title) {
        mTitleTV.setText(title);
        mTitleTV.setVisibility(View.VISIBLE);
    }

    public void setCancelColor(int colorId) {
        mCancelBtn.setTextColor(ZColor.byRes(colorId));
    }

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
        void setDate(String date);
    }

}
