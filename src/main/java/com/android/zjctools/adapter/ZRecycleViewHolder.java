/*
 * Row holder that looks up child views by id on demand, without caching them.
 */
package com.android.zjctools.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ZRecycleViewHolder extends RecyclerView.ViewHolder {

    public ZRecycleViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Searches the row on every call; null when the id is not in it.
     */
    public View getView(int id) {
        return itemView.findViewById(id);
    }

    public View getItemView() {
        return itemView;
    }
}
