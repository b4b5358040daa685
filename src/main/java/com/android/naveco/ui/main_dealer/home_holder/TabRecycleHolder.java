/*
 * Binds a HomeTableBean into a nested three-column grid of form entries. Each bind builds a fresh
 * MultiTypeAdapter with a HomeFormBinder and fills it with the bean's infos. Tapping an entry
 * forwards its WarType to HomeInterface.goFormDetail.
 */
package com.android.naveco.ui.main_dealer.home_holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.naveco.bean.HomeFormInfo;
import com.android.naveco.bean.HomeTableBean;
import com.android.naveco.ui.main_dealer.HomeFormBinder;
import com.android.uat.R;
import com.android.zjctools.base.AppItemBinder;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 表单数据 RecycleView
 */
public class TabRecycleHolder extends BaseViewHolder {

    Context mContext;
    HomeInterface mHomeInterface;

    public TabRecycleHolder(View itemView, Context context, HomeInterface homeInterface) {
        super(itemView);

        this.mContext = context;
        this.mHomeInterface = homeInterface;
    }

    @Override
    public <T> void onBindView(T t, int position) {
        if (t instanceof HomeTableBean) {
            HomeTableBean tableBean = (HomeTableBean) t;
            // A null list returns before anything is set, so the grid keeps the adapter and items
            // from its previous bind.
            if (tableBean.infos == null) {
                return;
            }

            RecyclerView recyclerView = get(R.id.recycleViewForms);
            // A new layout manager and adapter are made on every bind. With three spans, seven
            // entries lay out as rows of 3, 3 and 1.
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            MultiTypeAdapter adapter = new MultiTypeAdapter();

            HomeFormBinder homeFormBinder = new HomeFormBinder();
            adapter.register(HomeFormInfo.class, homeFormBinder);

            adapter.setItems(tableBean.infos);
            recyclerView.setAdapter(adapter);

            // The listener goes on the binder instance registered above, so each click passes the
            // tapped HomeFormInfo. A null interface makes the tap a no-op.
            homeFormBinder.setOnItemClickListener(new AppItemBinder.OnItemClickListener<HomeFormInfo>() {
                @Override
                public void onClick(int action, HomeFormInfo item) {
                    if (mHomeInterface != null) mHomeInterface.goFormDetail(item.WarType);
                }
            });
        }
    }
}
