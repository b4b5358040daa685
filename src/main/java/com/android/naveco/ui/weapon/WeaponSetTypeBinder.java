/*
 * Binds weapon-type entries to list rows, showing each name and a marker for the default entry.
 * When a row is dragged, it reorders the adapter's own item list in place and then reports the
 * move to the adapter. A dragged row is enlarged on select and restored on clear.
 */
package com.android.naveco.ui.weapon;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.naveco.R;
import com.android.naveco.bean.WeaponTypeInfo;
import com.android.zjctools.base.AppItemBinder;

import java.util.ArrayList;
import java.util.Collections;

public class WeaponSetTypeBinder extends AppItemBinder<WeaponTypeInfo> implements ItemTouchHelperInterface{
    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_weapon_type;
    }

    @Override
    protected void onBindView(AppHolder holder, WeaponTypeInfo item) {
        TextView tvTypeName = holder.getView(R.id.tvTitle);
        TextView tvDefault = holder.getView(R.id.tvDefault);
        if(item.isIsDefault()){
            tvDefault.setVisibility(View.VISIBLE);
        }else{
            tvDefault.setVisibility(View.GONE);
        }

        tvTypeName.setText(item.getArsenalName());
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The adapter's list is changed in place, so its data and the move reported by
        // notifyItemMoved stay in step without rebuilding the items.
        ArrayList<WeaponTypeInfo> items = (ArrayList<WeaponTypeInfo>) getAdapter().getItems();
        // Positions at or past the end of the list are ignored, and nothing is reported.
        if(items.size()>fromPosition&&items.size()>toPosition){
            // Adjacent swaps carry the moved item step by step and shift the rows between by one.
            // Moving from 1 to 3 swaps (1,2) then (2,3), so the item lands at 3 and the old rows 2
            // and 3 move to 1 and 2.
            if(fromPosition < toPosition){
                for(int i = fromPosition;i<toPosition;i++){
                    Collections.swap(items,i,i+1);
                }
            }else{
                for(int i= fromPosition;i >toPosition;i--){
                    Collections.swap(items,i,i-1);
                }
            }
            getAdapter().notifyItemMoved(fromPosition,toPosition);
        }
    }

    @Override
    public void onItemDissmiss(RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void onItemSelect(RecyclerView.ViewHolder viewHolder) {
        // The 1.2 scale marks the row being dragged; onItemClear sets it back to 1.0.
        viewHolder.itemView.setScaleX(1.2f);
        viewHolder.itemView.setScaleY(1.2f);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
    }
}
