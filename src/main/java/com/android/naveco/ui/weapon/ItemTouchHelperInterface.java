/*
 * Callbacks for dragging list rows: a row moving between positions, a dismissed row, and a row's
 * drag start and end.
 */
package com.android.naveco.ui.weapon;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchHelperInterface {
    void onItemMove(int fromPosition,int toPosition);
    void onItemDissmiss(RecyclerView.ViewHolder viewHolder);

    void onItemSelect(RecyclerView.ViewHolder viewHolder);
    void onItemClear(RecyclerView.ViewHolder viewHolder);
}
