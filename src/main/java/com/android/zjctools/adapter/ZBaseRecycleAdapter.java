/*
 * Inflates one layout per view type and leaves binding to subclasses: initViews receives the
 * holder before setUI is called with the position. The list is kept by reference, so its current
 * contents always decide the item count.
 */
package com.android.zjctools.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter over a list: getLayoutId maps a view type to its layout; each bind calls initViews and
 * then setUI for the position.
 */
public abstract class ZBaseRecycleAdapter<T> extends RecyclerView.Adapter<ZRecycleViewHolder> {
    protected List<T> mList;

    public ZBaseRecycleAdapter(List<T> list) {
        // Stored as given, not copied; getItemCount reads its size, so it must not be null.
        mList = list;
    }

    protected abstract int getLayoutId(int viewType);

    protected abstract void initViews(ZRecycleViewHolder holder, int viewType);

    protected abstract void setUI(int position);

    @NonNull
    @Override
    public ZRecycleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false the parent's layout params apply, while RecyclerView adds the
        // row itself.
        return new ZRecycleViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ZRecycleViewHolder holder, int position) {
        // initViews must come first: setUI receives only the position, so it can use only views
        // the subclass stored from this holder.
        initViews(holder, holder.getItemViewType());
        setUI(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
