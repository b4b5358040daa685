// Stand-in for GroupedRecyclerViewAdapter: groups of an optional header, children and an optional
// footer laid out one after another in a RecyclerView; written for this project.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEADER = 1, CHILD = 2, FOOTER = 3;
    private static final int TYPE_HEADER = -1, TYPE_CHILD = -2, TYPE_FOOTER = -3;

    protected Context mContext;
    /** view type -> HEADER, CHILD or FOOTER, so onCreateViewHolder knows which layout to ask for */
    private final SparseIntArray kinds = new SparseIntArray();

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public int getHeaderViewType(int groupPosition) {
        return TYPE_HEADER;
    }

    public int getChildViewType(int groupPosition, int childPosition) {
        return TYPE_CHILD;
    }

    private int groupSize(int group) {
        return (hasHeader(group) ? 1 : 0) + getChildrenCount(group) + (hasFooter(group) ? 1 : 0);
    }

    /** Adapter position of a group's first item. */
    private int groupStart(int group) {
        int position = 0;
        for (int g = 0; g < group; g++) position += groupSize(g);
        return position;
    }

    /** {group, HEADER/CHILD/FOOTER, child} of an adapter position. */
    private int[] locate(int position) {
        for (int g = 0; g < getGroupCount(); g++) {
            int size = groupSize(g);
            if (position < size) {
                if (hasHeader(g)) {
                    if (position == 0) return new int[]{g, HEADER, 0};
                    position--;
                }
                return position < getChildrenCount(g) ? new int[]{g, CHILD, position} : new int[]{g, FOOTER, 0};
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() {
        return groupStart(getGroupCount());
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        // Footers always get TYPE_FOOTER in this stub because it has no overridable footer view
        // type, unlike the library, whose getFooterViewType a subclass can override as it can the
        // header and child ones.
        int type = at[1] == HEADER ? getHeaderViewType(at[0])
                : at[1] == CHILD ? getChildViewType(at[0], at[2]) : TYPE_FOOTER;
        kinds.put(type, at[1]);
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int kind = kinds.get(viewType);
        int layout = kind == HEADER ? getHeaderLayout(viewType)
                : kind == FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        BaseViewHolder h = (BaseViewHolder) holder;
        if (at[1] == HEADER) onBindHeaderViewHolder(h, at[0]);
        else if (at[1] == CHILD) onBindChildViewHolder(h, at[0], at[2]);
        else onBindFooterViewHolder(h, at[0]);
    }

    public void notifyHeaderChanged(int groupPosition) {
        if (hasHeader(groupPosition)) notifyItemChanged(groupStart(groupPosition));
    }

    public void notifyChildChanged(int groupPosition, int childPosition) {
        notifyItemChanged(groupStart(groupPosition) + (hasHeader(groupPosition) ? 1 : 0) + childPosition);
    }
}
