/*
 * Binds the top header: a sign icon shown only when the item needs signing, and a sort icon. Taps
 * on them go through HomeInterface to goSign and goOverTimeSort, and do nothing when the interface
 * is null.
 */
package com.android.naveco.ui.main_dealer.home_binder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.naveco.R;
import com.android.naveco.bean.HomeHeadHeaderBean;
import com.android.naveco.ui.main_dealer.home_holder.HomeInterface;
import com.android.zjctools.base.AppItemBinder;

/**
 * 显示顶部登陆头
 */
public class HeadHeaderBinder extends AppItemBinder<HomeHeadHeaderBean> {
    Context mContext;
    HomeInterface mHomeInterface;
    public HeadHeaderBinder(Context context, HomeInterface homeInterface) {
        super(context);
        mContext = context;
        mHomeInterface = homeInterface;
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_home_head_header;
    }

    @Override
    protected void onBindView(AppHolder holder, HomeHeadHeaderBean item) {
        ImageView ivSign = holder.getView(R.id.ivSign);
        // Both branches set the visibility, so a recycled header never keeps the icon state of a
        // previous item.
        if(item.isNeedSign){
            ivSign.setVisibility(View.VISIBLE);
        }else{
            ivSign.setVisibility(View.GONE);
        }
        // The listener is set even when the icon is GONE; a hidden view receives no taps.
        ivSign.setOnClickListener(v->{
            if(mHomeInterface!=null){
                mHomeInterface.goSign();
            }
        });
        View ivSort = holder.getView(R.id.ivSort);
        ivSort.setOnClickListener(v->{
            if(mHomeInterface!=null){
                mHomeInterface.goOverTimeSort();
            }
        });

    }
}
