/*
 * Colors the two home tabs, chart and forms. Each tab is drawn twice: once in the main header and
 * once in a floating copy shown on top after pull-to-refresh scrolls. The constructor loads the
 * four tab icons, and setViews must run before setDefaultTabViews or switchTab. switchTab first
 * greys both tabs through setDefaultTabViews and then paints the chosen one blue.
 */
package com.android.naveco.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.zjctools.utils.ZColor;

/**
 * 界面上文字、线条色值的变化
 */
public class HomeViewUtils {

    Context mContext;
    TextView tvChart, tvForms;
    View lineChart, lineForms;
    //下拉刷新滑动之后显示在最上层的布局
    TextView tvChartFloat, tvFormsFloat;
    View lineChartFloat, lineFormsFloat;
    /**
     * Each icon gets its bounds in the constructor, because setCompoundDrawables draws a drawable
     * with the bounds it already carries.
     */
    Drawable drawableChartSelected, drawableChartUnSelected;
    Drawable drawableFormSelected, drawableFormUnSelected;
    /**
     * Starts at -1; switchTab returns at once when its argument equals this value.
     */
    int currentTabIndex = -1;


    public HomeViewUtils(Context mContext) {
        this.mContext = mContext;
        drawableChartSelected = mContext.getResources().getDrawable(R.drawable.ic_chart_selected);
        // The bounds use the drawable's minimum width and height, which is the size it draws at
        // beside the text.
        drawableChartSelected.setBounds(0, 0, drawableChartSelected.getMinimumWidth(), drawableChartSelected.getMinimumHeight());
        drawableChartUnSelected = mContext.getResources().getDrawable(R.drawable.ic_chart_un_selet);
        drawableChartUnSelected.setBounds(0, 0, drawableChartUnSelected.getMinimumWidth(), drawableChartUnSelected.getMinimumHeight());

        drawableFormSelected = mContext.getResources().getDrawable(R.drawable.ic_form_selected);
        drawableFormSelected.setBounds(0, 0, drawableFormSelected.getMinimumWidth(), drawableFormSelected.getMinimumHeight());
        drawableFormUnSelected = mContext.getResources().getDrawable(R.drawable.ic_form_un_select);
        drawableFormUnSelected.setBounds(0, 0, drawableFormUnSelected.getMinimumWidth(), drawableFormUnSelected.getMinimumHeight());
    }

    /**
     * The floating views may be null, but the four main views must not be, since
     * setDefaultTabViews and switchTab use them unchecked.
     */
    public void setViews(TextView tvChart, TextView tvChartFloat, View lineChart, View lineChartFloat,
                         TextView tvForms, TextView tvFormsFloat, View lineForms, View lineFormsFloat) {
        this.tvChart = tvChart;
        this.tvChartFloat = tvChartFloat;
        this.lineChart = lineChart;
        this.lineChartFloat = lineChartFloat;

        this.tvForms = tvForms;
        this.tvFormsFloat = tvFormsFloat;
        this.lineForms = lineForms;
        this.lineFormsFloat = lineFormsFloat;
    }

    public void setDefaultTabViews() {
        tvChart.setTextColor(ZColor.byRes(R.color.gray_a));
        lineChart.setBackgroundColor(ZColor.byRes(R.color.gray_a));
        tvForms.setTextColor(ZColor.byRes(R.color.gray_a));
        lineForms.setBackgroundColor(ZColor.byRes(R.color.gray_a));
        // Only the main texts get icons; the floating copies change color alone.
        tvChart.setCompoundDrawables(drawableChartUnSelected, null, null, null);
        tvForms.setCompoundDrawables(drawableFormUnSelected, null, null, null);

        // Each floating view is skipped when null, so a layout without the floating header still
        // works.
        if (tvChartFloat != null) {
            tvChartFloat.setTextColor(ZColor.byRes(R.color.gray_a));
        }
        if (lineChartFloat != null) {
            lineChartFloat.setBackgroundColor(ZColor.byRes(R.color.gray_a));
        }

        if (tvFormsFloat != null) {
            tvFormsFloat.setTextColor(ZColor.byRes(R.color.gray_a));
        }
        if (lineFormsFloat != null) {
            lineFormsFloat.setBackgroundColor(ZColor.byRes(R.color.gray_a));
        }
    }

    public void switchTab(int index) {
        // Skips the reset and recolor when the index matches currentTabIndex.
        if (currentTabIndex == index) return;
        setDefaultTabViews();
        // Index 1 selects the chart tab; every other value, 0 included, selects the forms tab.
        if (index == 1) {
            tvChart.setTextColor(ZColor.byRes(R.color.app_blue_009));
            tvChart.setCompoundDrawables(drawableChartSelected, null, null, null);
            lineChart.setBackgroundColor(ZColor.byRes(R.color.app_blue_009));
            if (tvChartFloat != null) {
                tvChartFloat.setTextColor(ZColor.byRes(R.color.app_blue_009));
            }
            if (lineChartFloat != null) {
                lineChartFloat.setBackgroundColor(ZColor.byRes(R.color.app_blue_009));
            }
        } else {
            tvForms.setTextColor(ZColor.byRes(R.color.app_blue_009));
            tvForms.setCompoundDrawables(drawableFormSelected, null, null, null);
            lineForms.setBackgroundColor(ZColor.byRes(R.color.app_blue_009));
            if (tvFormsFloat != null) {
                tvFormsFloat.setTextColor(ZColor.byRes(R.color.app_blue_009));
            }
            if (lineFormsFloat != null) {
                lineFormsFloat.setBackgroundColor(ZColor.byRes(R.color.app_blue_009));
            }
        }
    }

}
