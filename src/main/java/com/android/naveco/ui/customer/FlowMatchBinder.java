/*
 * Binds FlowInfo entries as rows showing the entry time as HH:mm, name, demand, car model, receive
 * type, flow level and a status colour. Two fields decide which block shows: a sayc equal to the
 * fixed text checked here shows the no-document block, an empty customer id shows the wait-match
 * label, and otherwise the customer block appears. Tapping the waiting-match area routes to the
 * flow binding screen with this flow's id. The Context constructor supplies the mContext used by
 * that route.
 */
package com.android.naveco.ui.customer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.FlowInfo;
import com.android.naveco.router.Router;
import com.android.naveco.utils.DateTimeUtils;
import com.android.zjctools.base.AppItemBinder;
import com.android.zjctools.utils.ZColor;

public class FlowMatchBinder extends AppItemBinder<FlowInfo> {

    public FlowMatchBinder(Context context) {
        super(context);
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_today_waiting_match;
    }

    @Override
    protected void onBindView(AppHolder holder, final FlowInfo item) {
        TextView tvTime = holder.getView(R.id.tvTime);
        TextView tvWaitMatch = holder.getView(R.id.tvWaitMatch);
        LinearLayout layoutNoDoc = holder.getView(R.id.layoutNoDoc);
        LinearLayout layoutCustomer = holder.getView(R.id.layoutCustomer);
        TextView tvName = holder.getView(R.id.tvName);
        TextView tvService = holder.getView(R.id.tvService);
        TextView tvCarModel = holder.getView(R.id.tvCarModel);
        TextView tvChannelName = holder.getView(R.id.tvChannelName);
        TextView tvStatus = holder.getView(R.id.tvStatus);

        // Only hours and minutes of getInTime are shown, so the date part is dropped.
        tvTime.setText(DateTimeUtils.long2strDate("HH:mm", item.getInTime()));
        // The tvWaitMatch visibility set here is overwritten below from the customer id, so the
        // same check is repeated after that.
        if (item.getSayc() != null && item.getSayc().equals("未留档")) {
            layoutNoDoc.setVisibility(View.VISIBLE);
            tvWaitMatch.setVisibility(View.GONE);
        } else {
            layoutNoDoc.setVisibility(View.GONE);
        }

        // Every row routes with a fixed 0 as the third argument; only the flow id differs.
        holder.getView(R.id.layoutWaitingMatch).setOnClickListener(v -> Router.goCustomerBindFlow(mContext, item.getId(), 0));
        // The customer block and the wait-match label are opposites. For example, a customerId
        // that is null or "" gives label VISIBLE and block GONE, and any non-empty id reverses
        // both.
        layoutCustomer.setVisibility(TextUtils.isEmpty(item.getCustomerId()) ? View.GONE : View.VISIBLE);
        tvWaitMatch.setVisibility(TextUtils.isEmpty(item.getCustomerId()) ? View.VISIBLE : View.GONE);
        // Applied after the customer-id rule so that, in the no-document case, the wait-match
        // label is always hidden whatever the customer id.
        if (item.getSayc() != null && item.getSayc().equals("未留档")) {
            tvWaitMatch.setVisibility(View.GONE);
        }
        tvName.setText(item.getFullName());
        tvService.setText(item.getCustomerDemand());
        tvCarModel.setText(item.getCarTypeName());
        tvChannelName.setText(item.getReceiveType());
        tvStatus.setText(item.getFlowLevel());
        int colorId;
        // Flow status 2 or 3 gives green, 4 or 5 gives red, and any other value, such as 0 or 1,
        // gives purple_light. The same colour fills both the strip and the status label.
        if ((item.getFlowStatus() == 2) || (item.getFlowStatus() == 3)) {
            colorId = R.color.green34B460;
        } else if ((item.getFlowStatus() == 4) || (item.getFlowStatus() == 5)) {
            colorId = R.color.redE75E4A;
        } else {
            colorId = R.color.purple_light;
        }
        holder.getView(R.id.viewStatusColor).setBackgroundColor(ZColor.byRes(colorId));
        tvStatus.setBackgroundColor(ZColor.byRes(colorId));
    }
}
