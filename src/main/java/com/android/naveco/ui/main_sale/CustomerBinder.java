/*
 * Binds a customer row. It fills the name, level, contact, profession and car model, and hands
 * status-specific views and buttons to CustomerUtils. In selection mode, set through setCheck, the
 * content shifts right to reveal a check box whose state lives in item.isSelect. Taps open
 * follow-up, edit, detail, phone or SMS screens; customers in status 9 first get a confirmation
 * dialog.
 */
package com.android.naveco.ui.main_sale;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.CustomerInfo;
import com.android.naveco.router.Router;
import com.android.naveco.ui.widet.PhoneSmsDialog;
import com.android.naveco.ui.widet.dialog.PDialog;
import com.android.naveco.utils.CustomerUtils;
import com.android.zjctools.base.AppItemBinder;
import com.android.zjctools.utils.ZDimen;

public class CustomerBinder extends AppItemBinder<CustomerInfo> {

    /**
     * Selection mode flag; it only affects rows bound after it changes.
     */
    boolean mIsCheck;

    Context mContext;
    View mAtLocationView;
    /**
     * Kept so that a tap while the dialog is already showing does not open a second one.
     */
    PDialog mDialog;                // 注意泄露

    public CustomerBinder(Context context, View atLocationView) {
        super(context);
        this.mContext = context;
        this.mAtLocationView = atLocationView;
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_home_today;
    }

    /**
     * This does not refresh the list; the caller must notify the adapter for visible rows to
     * shift.
     */
    public void setCheck(boolean isCheck) {
        mIsCheck = isCheck;
    }

    @Override
    protected void onBindView(AppHolder holder, CustomerInfo item) {
        FrameLayout frameLayout = holder.getView(R.id.layoutContainer);
        CheckBox chkSelect = holder.getView(R.id.chkSelect);
        TextView btnFollowUp = holder.getView(com.android.uat.R.id.btnFollowUp);
        Button btnEditUserInfo = holder.getView(R.id.btnEditUserInfo);
        ImageView ivStatus = holder.getView(R.id.ivStatus);

        TextView tvName = holder.getView(com.android.uat.R.id.tvName);
        TextView tvLevel = holder.getView(R.id.tvLevel);
        TextView tvContactName = holder.getView(R.id.tvContactName);
        TextView tvCustomerPro = holder.getView(R.id.tvCustomerPro);
        TextView tvCarModel = holder.getView(com.android.uat.R.id.tvCarModel);
        TextView tvDate = holder.getView(com.android.uat.R.id.tvDate);
        TextView tvStatus = holder.getView(R.id.tvStatus);
        ImageView ivPhone = holder.getView(R.id.ivPhone);
        ImageView ivMsg = holder.getView(R.id.ivMsg);
        ImageView ivStar = holder.getView(R.id.ivStar);


        tvName.setText(item.CustomerName);

        tvLevel.setText(CustomerUtils.getLevel(item.CustomerLevel));
        // The contact line is the contact's name, a space, then the text CustomerUtils maps from
        // the gender value. A null name prints as "null".
        tvContactName.setText(item.LinkmanName + " " + CustomerUtils.getSex(item.LinkmanGender));
        ivStar.setVisibility(item.IsStar ? View.VISIBLE : View.GONE);

        if (item.CustomerProfession != null) {
            tvCustomerPro.setText(item.CustomerProfession);
        } else {
            tvCustomerPro.setText("未知");
        }
        if (item.FirstIntentionCarType != null) {
            tvCarModel.setText(item.FirstIntentionCarType);
        } else {
            tvCarModel.setText("未知");
        }

        // 状态为 2 的客户隐藏电话和短信
        if (item.CustomerStatus == 2) {
            ivPhone.setVisibility(View.GONE);
            ivMsg.setVisibility(View.GONE);
        } else {
            ivPhone.setVisibility(View.VISIBLE);
            ivMsg.setVisibility(View.VISIBLE);
        }


        // 设置客户状态显示和支持的按钮
        CustomerUtils.setCustomerStatusViews(item, tvStatus, tvDate, ivStatus, btnFollowUp, btnEditUserInfo, true);

        // 选择模式下内容右移, 露出勾选框
        int offx = 0;
        // Selection mode shifts the content by 40dp converted to pixels. Scrolling to a negative x
        // moves the content right, so an offset of 120 px becomes scrollTo(-120, 0).
        if (mIsCheck) {
            offx = ZDimen.dp2px(40);
        }
        // Outside selection mode this scrolls back to 0, undoing a shift left on a recycled row.
        frameLayout.scrollTo(offx * -1, 0);
        chkSelect.setChecked(item.isSelect);
        chkSelect.setOnClickListener(v -> {
            // Customers in status 5 cannot be selected; the tap has already toggled the box, so it
            // is unchecked again and the model stays unchanged.
            if (item.CustomerStatus == 5) {
                chkSelect.setChecked(false);
                return;
            }
            // The model flag is the source of truth; rebinding the row at its current position
            // redraws the box from it.
            item.isSelect = !item.isSelect;
            getAdapter().notifyItemChanged(holder.getAdapterPosition());
        });

        // 跟进页面
        btnFollowUp.setOnClickListener(v -> {
            // 审批中的客户先弹窗确认
            if (item.CustomerStatus == 9) {
                showDialog(item);
            } else {
                // Status 9 opens the confirmation dialog; other statuses go straight to follow-up
                // with the customer's id and status.
                Router.goFollowUp(mContext, item.CustomerId, item.CustomerStatus);
            }
        });

        // 电话
        ivPhone.setOnClickListener(v -> PhoneSmsDialog.showPhoneDialog((Activity) mContext, item));

        // 短信
        ivMsg.setOnClickListener(v -> PhoneSmsDialog.showSmsDialog((Activity) mContext, item));

        // 编辑客户信息
        btnEditUserInfo.setOnClickListener(v -> {
            // Each button's listener consumes its own tap, so only taps elsewhere on the row reach
            // the row listener below and open the detail page.
            Router.goCustomerEdit(mContext, item.CustomerId);
        });

        // 点击
        holder.getView().setOnClickListener(v -> {
            Router.goCustomerDetail(mContext, item);
        });
    }

    /**
     * A new dialog is built for each call unless one is still showing. Confirming opens follow-up
     * with the same arguments as the direct path.
     */
    private void showDialog(final CustomerInfo item) {
        if (mDialog != null && mDialog.isShowing()) return;

        mDialog = new PDialog(mContext, PDialog.Type.SELECT);
        mDialog.setMessage("该客户正在N级审批中，立即跟进则撤回原申请，是否对客户继续跟进。");
        mDialog.setConfirmClick(v -> {
            Router.goFollowUp(mContext, item.CustomerId, item.CustomerStatus);
        });

        mDialog.show();
    }

}
