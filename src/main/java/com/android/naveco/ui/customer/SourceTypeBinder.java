/*
 * Binds each CustomerSourceTypeInfo as an expandable group: a header with the group name and an
 * expand icon, over a two-column grid of its ChannelBean sources drawn by a nested SourceBinder.
 * The chosen source in mChannelBean is shared by all groups. Picking a source in any group
 * refreshes the whole outer list, which rebuilds each nested grid so only the new choice is
 * checked. A header tap flips the item's isExpand flag, so the expanded state lives on the data
 * and survives recycling.
 */
package com.android.naveco.ui.customer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.naveco.R;
import com.android.naveco.bean.ChannelBean;
import com.android.naveco.bean.CustomerSourceTypeInfo;
import com.android.zjctools.base.AppItemBinder;

import me.drakeet.multitype.MultiTypeAdapter;

public class SourceTypeBinder extends AppItemBinder<CustomerSourceTypeInfo> {

    /**
     * Single selection shared across every group; it starts from the constructor value, and null
     * means nothing is checked.
     */
    ChannelBean mChannelBean;
    Context mContext;
    /**
     * Optional; it is checked for null before each call.
     */
    SelectSourceListener mListener;

    public SourceTypeBinder(Context context, ChannelBean channelBean, SelectSourceListener listener) {
        mContext = context;
        this.mChannelBean = channelBean;
        mListener = listener;
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_customer_source;
    }

    @Override
    protected void onBindView(AppHolder holder, final CustomerSourceTypeInfo item) {
        RelativeLayout rvType = holder.getView(R.id.rvType);
        TextView tvTypesName = holder.getView(R.id.tvTypesName);
        tvTypesName.setText(item.getName());
        RecyclerView rvISource = holder.getView(R.id.rvISource);
        ImageView ivExpand = holder.getView(R.id.ivExpand);
        rvISource.setFocusableInTouchMode(false);
        rvISource.requestFocus();
        // An expanded group shows the grid and the ic_un_expand icon. A collapsed group hides the
        // grid with GONE, so it takes no space.
        if (item.isExpand) {
            ivExpand.setImageResource(R.drawable.ic_un_expand);
            rvISource.setVisibility(View.VISIBLE);
        } else {
            rvISource.setVisibility(View.GONE);
            ivExpand.setImageResource(R.drawable.ic_expand);
        }
        rvType.setOnClickListener(v -> {
            item.isExpand = !item.isExpand;
            // Refreshes the whole list, which also rebuilds every nested grid, even though only
            // this row changed.
            getAdapter().notifyDataSetChanged();
        });

        // A new layout manager, adapter and SourceBinder are made on every bind, so nothing
        // carries over from a recycled view. The current shared choice is passed in so the grid
        // checks it.
        rvISource.setLayoutManager(new GridLayoutManager(mContext, 2));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        SourceBinder binder = new SourceBinder(mChannelBean);
        adapter.register(ChannelBean.class, binder);
        adapter.setItems(item.getChannel());
        rvISource.setAdapter(adapter);
        binder.setOnItemClickListener((action, datum) -> {
            // The choice is stored at the outer level before the refresh, so every group's rebuilt
            // grid reads it.
            mChannelBean = datum;
            binder.setSource(mChannelBean);
            getAdapter().notifyDataSetChanged();
            if (mListener != null) {
                // The listener gets both the chosen source and the group it came from.
                mListener.selected(datum, item);
            }
        });
    }


    /**
     * Callback for a source pick, with the source and its group.
     */
    public interface SelectSourceListener {
        void selected(ChannelBean source, CustomerSourceTypeInfo sourceType);
    }
}
