/*
 * Pages through a list of RemindsBeanX follow-up records, inflating one view_follow page per
 * record in instantiateItem and filling it in setItemViews. Each page shows the remind date,
 * follow-up type with icon, a one-character status label, the level text from CustomerUtils, a
 * yes/no try flag, a remark and a new marker. Tapping a page routes to the follow detail for that
 * record. Because getItemPosition always returns POSITION_NONE, every notifyDataSetChanged drops
 * and re-creates all pages.
 */
package com.android.naveco.ui.customer;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.naveco.R;
import com.android.naveco.bean.RemindsBeanX;
import com.android.naveco.router.Router;
import com.android.naveco.utils.CustomerUtils;
import com.android.naveco.utils.TimeUtils;

import java.util.ArrayList;

public class VerticalPagerAdapter extends PagerAdapter {
    /**
     * Held by reference, not copied. getCount reads its size on each call, so changes to the list
     * must be followed by notifyDataSetChanged.
     */
    private ArrayList<RemindsBeanX> mDatas;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private String mCustomerId;

    public VerticalPagerAdapter(final Context context, String customerId, final ArrayList<RemindsBeanX> datas) {
        mLayoutInflater = LayoutInflater.from(context);
        mDatas = datas;
        mContext = context;
        mCustomerId = customerId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public int getItemPosition(final Object object) {
        // Tells the pager that no existing page keeps its place, so a data change rebuilds every
        // page from mDatas.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        Log.e("VerticalPager", "position:" + position);
        // Inflated without attaching, then added to the container by hand, because the pager
        // expects each page to be in the container once instantiateItem returns.
        View view = mLayoutInflater.inflate(R.layout.view_follow, container, false);
        setItemViews(mDatas.get(position), view);
        container.addView(view);
        // The page view itself is the key object, which is why isViewFromObject compares the view
        // with the object.
        return view;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // The cast holds because instantiateItem returns the View as the key.
        container.removeView((View) object);
    }

    private void setItemViews(RemindsBeanX bean, View view) {
        TextView tvRemindTime = view.findViewById(R.id.tvRemindTime);
        TextView tvType = view.findViewById(R.id.tvType);
        ImageView ivType = view.findViewById(R.id.ivType);
        TextView tvLevel = view.findViewById(R.id.tvLevel);
        TextView tvLevelString = view.findViewById(R.id.tvLevelString);
        ImageView ivYesNo = view.findViewById(R.id.ivYesNo);
        TextView tvYesNo = view.findViewById(R.id.tvYesNo);
        TextView tvIsNew = view.findViewById(R.id.tvIsNew);
        TextView tvRemark = view.findViewById(R.id.tvRemark);

        // Passes both the record and its RemindId to the detail route.
        view.setOnClickListener(v -> Router.goFollowDetail(mContext, bean, bean.RemindId));

        // A remind time of 0 is treated as unknown and shown as fixed placeholder text instead of
        // being formatted by TimeUtils.
        if (bean.getRemindTime() != 0) {
            tvRemindTime.setText(TimeUtils.timeStampToStringWithOutHMS(bean.getRemindTime()));
        } else {
            tvRemindTime.setText("未知");
        }

        // Types 1 to 7 each set a label and a mipmap icon. Any other value sets neither, leaving
        // both views as the layout inflated them.
        switch (bean.getFollowUpType()) {
            case 1:
                tvType.setText("短信");
                ivType.setImageResource(R.mipmap.sms);
                break;
            case 2:
                tvType.setText("电话");
                ivType.setImageResource(R.mipmap.mobile);
                break;
            case 3:
                tvType.setText("到店");
                ivType.setImageResource(R.mipmap.shop);
                break;
            case 4:
                tvType.setText("建档");
                ivType.setImageResource(R.mipmap.build_doc);
                break;
            case 5:
                tvType.setText("QQ");
                ivType.setImageResource(R.mipmap.icon_qq);
                break;
            case 6:
                tvType.setText("微信");
                ivType.setImageResource(R.mipmap.icon_wechat);
                break;
            case 7:
                tvType.setText("上门拜访");
                ivType.setImageResource(R.mipmap.icon_visit);
                break;
            default:
                break;
        }

        // Status 1 gets one label, 2 and 3 share a second, and every other value, 0 included,
        // falls to the third.
        switch (bean.getCustomerStatus()) {
            case 1:
                tvLevel.setText("建");
                break;
            case 2:
            case 3:
                tvLevel.setText("成");
                break;
            default:
                tvLevel.setText("败");
                break;
        }
        tvLevelString.setText(CustomerUtils.getLevel(bean.getCustomerLevel()));
        // Only the value 1 counts as yes; 0 or any other value shows the no icon and text.
        if (bean.getIsTry() == 1) {
            ivYesNo.setImageResource(R.mipmap.yes);
            tvYesNo.setText("是");
        } else {
            ivYesNo.setImageResource(R.mipmap.no);
            tvYesNo.setText("否");
        }
        // A null remark is shown as blank text.
        if (bean.getRemark() != null) {
            tvRemark.setText(bean.getRemark());
        } else {
            tvRemark.setText("");
        }
        // isFirst alone decides whether the new marker shows.
        if (bean.isFirst) {
            tvIsNew.setVisibility(View.VISIBLE);
        } else {
            tvIsNew.setVisibility(View.GONE);
        }
    }
}
