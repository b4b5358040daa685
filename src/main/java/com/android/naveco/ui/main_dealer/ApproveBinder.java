/*
 * Binds one approval request into the item_defeat_approval row: date and applicant, customer
 * summary, reason or remark, and either pass/reject buttons or a status stamp. Which parts appear
 * depends on the logged-in user's position id, the item's Status and Stage, and the list type held
 * in mType. Taps on the row and on the buttons go to the shared item-click listener with the
 * action codes below, and the listener performs the approval itself.
 */
package com.android.naveco.ui.main_dealer;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.ApplyInfo;
import com.android.naveco.ui.sign.UserHelper;
import com.android.naveco.utils.CustomerUtils;
import com.android.naveco.utils.TimeUtils;
import com.android.zjctools.base.AppItemBinder;
import com.android.zjctools.utils.ZColor;

public class ApproveBinder extends AppItemBinder<ApplyInfo.ItemsBean> {

    /**
     * Action codes sent to the item-click listener; a tap on the row itself reports 0.
     */
    public static final int ACTION_REJECT = 4;
    public static final int ACTION_PASS = 5;

    /**
     * List type chosen by the caller; type 3 lets any Status 1 item show the buttons, whatever the
     * user's position.
     */
    private int mType;

    public ApproveBinder(Context context, int type) {
        super(context);
        mType = type;
    }

    /**
     * Does not notify the adapter, so rows already bound keep the old type until they are rebound.
     */
    public void setType(int type) {
        mType = type;
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_defeat_approval;
    }

    @Override
    protected void onBindView(AppHolder holder, ApplyInfo.ItemsBean item) {
        TextView tvTimeName = holder.getView(R.id.tvTimeName);
        TextView tvCustomer = holder.getView(R.id.tvCustomer);
        TextView tvReason = holder.getView(R.id.tvReason);
        TextView tvReasonText = holder.getView(R.id.tvReasonText);
        TextView tvRemind = holder.getView(R.id.tvRemind);
        TextView tvAreaApproveDesc = holder.getView(R.id.tvAreaApproveDesc);
        Button btnReject = holder.getView(R.id.btnReject);
        Button btnPass = holder.getView(R.id.btnPass);
        LinearLayout layoutButton = holder.getView(R.id.layoutButton);
        ImageView ivStatus = holder.getView(R.id.ivStatus);

        // A zero timestamp gives an empty date, so the line then starts with a space before the
        // user name.
        String time = item.getCreateTime() == 0 ? "" : TimeUtils.timeStampToStringWithOutHMS((item.getCreateTime()));

        tvTimeName.setText(time + " " + item.getUserName());
        tvCustomer.setText(item.getCustomerName() + " " + CustomerUtils.getLevel(item.getCustomerLevel()) + " " + item.getCustomerPhone());
        tvReason.setText(item.Cause == null ? "" : item.Cause);
        // Hidden first because rows are recycled; only the final else of the next branch shows the
        // stamp again.
        ivStatus.setVisibility(View.GONE);

        //按职位和审批状态决定是否显示通过/驳回按钮
        if (UserHelper.loadUser().getPositionId().equals("3159") && item.Status == 1 && item.Stage == 1) {
            layoutButton.setVisibility(View.VISIBLE);
        } else if (UserHelper.loadUser().getPositionId().equals("3164") && item.Status == 1) {
            layoutButton.setVisibility(View.VISIBLE);
        } else if (mType == 3 && item.Status == 1) {
            layoutButton.setVisibility(View.VISIBLE);
        } else {
            layoutButton.setVisibility(View.GONE);
            ivStatus.setVisibility(View.VISIBLE);
        }

        // Only position 3159 sees the Stage 2 progress line: Status 3 reads as passed, 2 as
        // rejected, and anything else as pending.
        if (UserHelper.loadUser().getPositionId().equals("3159") && item.Stage == 2) {
            tvAreaApproveDesc.setVisibility(View.VISIBLE);
            if (item.Status == 3 && item.Stage == 2) {
                tvAreaApproveDesc.setTextColor(ZColor.byRes(R.color.color_area_approve_pass));
                tvAreaApproveDesc.setText("小区经理已通过");
            } else if (item.Status == 2 && item.Stage == 2) {
                tvAreaApproveDesc.setTextColor(ZColor.byRes(R.color.color_area_approve_reject));
                tvAreaApproveDesc.setText("小区经理已驳回");
            } else {
                tvAreaApproveDesc.setTextColor(ZColor.byRes(R.color.color_area_approve_ing));
                tvAreaApproveDesc.setText("小区经理审批中");
            }
        } else {
            tvAreaApproveDesc.setVisibility(View.GONE);
        }

        // For position 3159, a Stage 2 item always gets the pass image. Otherwise Status 2 picks
        // reject, Status 3 picks pass, and any other status clears the image.
        if (UserHelper.loadUser().getPositionId().equals("3159") && item.Stage == 2) {
            ivStatus.setImageResource(R.mipmap.green_pass);
        } else if (item.Status == 2) {
            ivStatus.setImageResource(R.mipmap.red_reject);
        } else if (item.Status == 3) {
            ivStatus.setImageResource(R.mipmap.green_pass);
        } else {
            ivStatus.setImageDrawable(null);
        }

        // ListType 1 labels the text as a reason and shows the remind view; every other list type
        // labels it as a remark and hides that view.
        if (item.ListType != 1) {
            tvRemind.setVisibility(View.GONE);
            tvReasonText.setText("备注：");
        } else {
            tvReasonText.setText("原因：");
            tvRemind.setVisibility(View.VISIBLE);
        }
        btnReject.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(ACTION_REJECT, item);
            }
        });
        btnPass.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(ACTION_PASS, item);
            }
        });

        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(0, item);
            }
        });
    }
}
