/*
 * Base for MultiType item binders: it inflates the layout the subclass names, lets onBindView wire
 * the row, then decides whether the row itself should report taps. The holder's mRowTap flag
 * records whether this class installed the row listener, so a recycled row drops that listener
 * before the next bind and it is not mistaken for one the subclass set.
 */
package com.android.zjctools.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * MultiType binder with one layout per item. A row whose binder sets no click listener of its own
 * (on the row or any child) reports a tap as mOnItemClickListener.onClick(0, item).
 */
public abstract class AppItemBinder<T> extends ItemViewBinder<T, AppItemBinder.AppHolder> {
    /**
     * Comes from the constructor, or else from the first parent seen in onCreateViewHolder.
     */
    protected Context mContext;
    protected OnItemClickListener<T> mOnItemClickListener;

    public AppItemBinder() {
    }

    public AppItemBinder(Context context) {
        mContext = context;
    }

    protected abstract int loadItemLayoutId();

    protected abstract void onBindView(AppHolder holder, T item);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    protected AppHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (mContext == null) mContext = parent.getContext();
        return new AppHolder(inflater.inflate(loadItemLayoutId(), parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull AppHolder holder, @NonNull T item) {
        View row = holder.itemView;
        // Clears only the listener this class added on an earlier bind, so the check below sees
        // just what onBindView sets for the new item.
        if (holder.mRowTap) row.setOnClickListener(null);
        onBindView(holder, item);
        // Checked after onBindView because it judges what the subclass just set; one listener
        // anywhere in the row, even on a child, turns the row tap off.
        holder.mRowTap = !hasClickListener(row);
        if (holder.mRowTap) {
            row.setOnClickListener(v -> {
                // Read at tap time, so a listener set after binding still receives it; action 0
                // marks a whole-row tap.
                if (mOnItemClickListener != null) mOnItemClickListener.onClick(0, item);
            });
        }
    }

    /**
     * Depth-first search over the row and all its descendants, stopping at the first view with an
     * OnClickListener.
     */
    private static boolean hasClickListener(View view) {
        if (view.hasOnClickListeners()) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasClickListener(group.getChildAt(i))) return true;
            }
        }
        return false;
    }

    public interface OnItemClickListener<T> {
        void onClick(int action, T item);
    }

    public static class AppHolder extends RecyclerView.ViewHolder {
        /**
         * True while the row's click listener is the one onBindViewHolder installed.
         */
        boolean mRowTap;

        public AppHolder(View itemView) {
            super(itemView);
        }

        public <V extends View> V getView(int id) {
            return itemView.findViewById(id);
        }

        /** The row's root view. */
        public View getView() {
            return itemView;
        }
    }
}
