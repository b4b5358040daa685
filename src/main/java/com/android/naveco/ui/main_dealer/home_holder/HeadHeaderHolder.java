/*
 * Binds the top header of the home list. It shows the sign-in icon only when the bean asks for
 * sign-in. It sends sign-in and overtime-sort taps to the HomeInterface when one is present.
 */
package com.android.naveco.ui.main_dealer.home_holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.naveco.bean.HomeHeadHeaderBean;
import com.android.uat.R;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public class HeadHeaderHolder extends BaseViewHolder {


    HomeInterface mHomeInterface;
    Context mContext;


    public HeadHeaderHolder(View itemView, Context context, HomeInterface homeInterface) {
        super(itemView);

        this.mContext = context;
        this.mHomeInterface = homeInterface;
    }

    @Override
    public <T> void onBindView(T t, int position) {
        if (t instanceof HomeHeadHeaderBean) {
            HomeHeadHeaderBean headerBean = (HomeHeadHeaderBean) t;

            // 签到
            ImageView ivSign = get(R.id.ivSign);
            // Both branches set visibility, so a recycled row never keeps the previous item's
            // state.
            if (headerBean.isNeedSign) {
                ivSign.setVisibility(View.VISIBLE);
            } else {
                ivSign.setVisibility(View.GONE);
            }
            // The listener is attached even while the icon is GONE; a hidden view receives no
            // taps, so it only acts once visible.
            ivSign.setOnClickListener(v ->{
                if (mHomeInterface != null) {
                    mHomeInterface.goSign();
                }
            });

            // 超时排序
            get(R.id.ivSort).setOnClickListener(v->{
                if (mHomeInterface != null) {
                    mHomeInterface.goOverTimeSort();
                }
            });
        }
    }
}
