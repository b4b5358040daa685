/*
 * Binds a row that holds a nested three-column grid of report tiles drawn by HomeFormBinder. Each
 * bind builds a fresh adapter and binder over item.infos. A tap on any tile passes that tile's
 * WarType to HomeInterface.goFormDetail.
 */
package com.android.naveco.ui.main_dealer.home_binder;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.naveco.R;
import com.android.naveco.bean.HomeFormInfo;
import com.android.naveco.bean.HomeTableBean;
import com.android.naveco.ui.main_dealer.HomeFormBinder;
import com.android.naveco.ui.main_dealer.home_holder.HomeInterface;
import com.android.zjctools.base.AppItemBinder;

import me.drakeet.multitype.MultiTypeAdapter;

public class FormTablesBinder extends AppItemBinder<HomeTableBean> {
    Context mContext;
    HomeInterface mHomeInterface;

    public FormTablesBinder(Context context, HomeInterface homeInterface) {
        super(context);
        mContext = context;
        mHomeInterface = homeInterface;
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_home_table_recycleview;
    }

    @Override
    protected void onBindView(AppHolder holder, HomeTableBean item) {
        // Null infos skip the whole bind, including the grid setup and click wiring.
        if (item.infos == null) return;
        RecyclerView recyclerView = holder.getView(R.id.recycleViewForms);
        // Three spans match HomeFormBinder's position rule, which drops the divider on every third
        // tile.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter();
        HomeFormBinder formBinder = new HomeFormBinder();
        multiTypeAdapter.register(HomeFormInfo.class, formBinder);
        multiTypeAdapter.setItems(item.infos);
        recyclerView.setAdapter(multiTypeAdapter);
        // The listener goes on the binder instance registered above, so it covers every tile in
        // this grid.
        formBinder.setOnItemClickListener((action, data) -> {
            if (mHomeInterface != null) mHomeInterface.goFormDetail(data.WarType);
        });
    }
}
