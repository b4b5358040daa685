/*
 * Binds one points-history record into the item_integral row, showing the source description, the
 * creation time text and the signed change in points.
 */
package com.android.naveco.ui.integral;

import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.Integral;
import com.android.zjctools.base.AppItemBinder;

public class IntegralBinder extends AppItemBinder<Integral> {

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_integral;
    }

    @Override
    protected void onBindView(AppHolder holder, Integral item) {
        TextView integralTitleTv = holder.getView(R.id.integralTitleTv);
        TextView integralTimeTv = holder.getView(R.id.integralTimeTv);
        TextView integralCountTv = holder.getView(R.id.integralCountTv);

        integralTitleTv.setText(item.getSourceDesc());
        integralTimeTv.setText(item.getCreateTimeStr());
        // Only positive changes get an explicit plus, so 5 shows "+5". A negative value already
        // carries its minus, so -3 shows "-3", and zero shows "0".
        if (item.getChangePointsNum() > 0){
            integralCountTv.setText("+"+item.getChangePointsNum());
        }else {
            integralCountTv.setText(""+item.getChangePointsNum());
        }
    }
}
