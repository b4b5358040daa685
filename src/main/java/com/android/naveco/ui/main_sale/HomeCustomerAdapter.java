/*
 * A PagerAdapter that builds one page per CustomerInfo by calling CustomerUtils.getCustomerView
 * with the activity and the refresh layout. Each page's key object is the view itself, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.android.naveco.ui.main_sale;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.android.naveco.bean.CustomerInfo;
import com.android.naveco.utils.CustomerUtils;

import java.util.List;

/**
 * Pager of today's follow-ups on the home tab, one customer card per page. It keeps the caller's
 * list, so the caller refills that list and calls notifyDataSetChanged.
 */
public class HomeCustomerAdapter extends PagerAdapter {
    private final Activity mActivity;
    private final List<CustomerInfo> mDatas;
    private final View mRefreshLayout;

    public HomeCustomerAdapter(Activity activity, List<CustomerInfo> datas, View refreshLayout) {
        mActivity = activity;
        mDatas = datas;
        mRefreshLayout = refreshLayout;
    }

    @Override
    public int getCount() {
        // Reads the shared list each time; changing its size without calling notifyDataSetChanged
        // makes ViewPager throw.
        return mDatas.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all live pages, so
        // cards show new data at the cost of rebuilding their views.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = CustomerUtils.getCustomerView(mActivity, mRefreshLayout, mDatas.get(position), false);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
