/*
 * Binds sales-lead rows and handles the actions on each row: calling the lead's phone, sending it
 * back, and completing or binding it to a customer. Completing a lead with status 2 first asks the
 * server whether the phone already belongs to a customer: if not, it opens customer creation; if
 * the match is the current user's, it stores that customer id and asks to bind; otherwise it shows
 * a notice. Binding posts the lead id and customer id and, on success, tells the clue screen to
 * reload.
 */
package com.android.naveco.ui.customer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.ClueInfo;
import com.android.naveco.bean.CustomerCheckPhotoInfo;
import com.android.naveco.bean.CustomerInfo;
import com.android.naveco.http.HttpUtils;
import com.android.naveco.http.MyStringCallBack;
import com.android.naveco.router.Router;
import com.android.naveco.ui.sign.UserHelper;
import com.android.naveco.ui.widet.PhoneSmsDialog;
import com.android.zjctools.base.AppItemBinder;
import com.android.zjctools.utils.ZColor;
import com.android.zjctools.utils.ZDialogUtils;
import com.android.zjctools.utils.ZToast;
import com.jeremyliao.liveeventbus.LiveEventBus;

public class CustomerClueBinder extends AppItemBinder<ClueInfo> {
    /**
     * Click handlers cast this context to Activity, so the binder must be built with an Activity.
     */
    Context mContext;

    public CustomerClueBinder(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_clue;
    }

    @Override
    protected void onBindView(AppHolder holder, ClueInfo clueInfo) {
        TextView tvName = holder.getView(com.android.uat.R.id.tvName);
        TextView tvPhone = holder.getView(com.android.uat.R.id.tvPhone);
        TextView tvRemark = holder.getView(R.id.tvRemark);
        RelativeLayout rvPhone = holder.getView(R.id.rvPhone);
        TextView tvSourceName = holder.getView(R.id.tvSourceName);
        Button btnComplete = holder.getView(R.id.btnComplete);
        Button btnReturn = holder.getView(R.id.btnReturn);
        LinearLayout lvRejectReason = holder.getView(R.id.lvRejectReason);
        TextView tvReason = holder.getView(com.android.uat.R.id.tvReason);

        tvName.setText(clueInfo.getFullName());
        tvPhone.setText(clueInfo.getPhoneNumber());
        // The button colour and clickability are reset on every bind, so a reused row does not
        // keep the grey, unclickable state of a bound lead.
        btnComplete.setBackgroundColor(ZColor.byRes(R.color.green_34));
        btnComplete.setClickable(true);
        // A null remark shows a fixed fallback text. The source name is prefixed with "#" when
        // present, and a fixed placeholder is shown when it is empty.
        if (clueInfo.getRemark() != null){
            tvRemark.setText(clueInfo.getRemark());
        }else {
            tvRemark.setText("未找到相关备注");
        }
        if (!TextUtils.isEmpty(clueInfo.getSourceName())) {
            tvSourceName.setText("#" + clueInfo.getSourceName());
        } else {
            tvSourceName.setText("未知");
        }
        // Status 1 labels the button as already bound, greys it out and makes it unclickable;
        // every other status shows the label for completing the lead.
        if (clueInfo.getClueStatus() == 1) {
            btnComplete.setText("已绑定客户");
            btnComplete.setClickable(false);
            btnComplete.setBackgroundColor(ZColor.byRes(R.color.white_dd));
        } else {
            btnComplete.setText("完善客户线索");
        }
        // The reject-reason block is shown only when a reject cause is present and is hidden
        // otherwise, so reused rows do not keep an old reason.
        if (!TextUtils.isEmpty(clueInfo.getRejectCause())) {
            lvRejectReason.setVisibility(View.VISIBLE);
            tvReason.setText(clueInfo.getRejectCause());
        } else {
            lvRejectReason.setVisibility(View.GONE);
        }
        btnComplete.setEnabled(clueInfo.getClueStatus() == 1 ? false : true);

        // The phone dialog takes a CustomerInfo, so one is built from just the lead's name and
        // phone number.
        rvPhone.setOnClickListener(v -> {
            CustomerInfo customerInfo = new CustomerInfo();
            customerInfo.CustomerName = clueInfo.getFullName();
            customerInfo.PhoneNumber = clueInfo.getPhoneNumber();
            PhoneSmsDialog.showPhoneDialog((Activity) mContext, customerInfo);
        });
        //退回
        btnReturn.setOnClickListener(v -> {
            // A lead with status 1 is refused with a notice; any other status opens the return
            // screen with the lead id.
            if(clueInfo.getClueStatus() == 1){
                ZToast.create().showNormal("已绑定的线索不可退回");
            }else {
                Router.goReturn((Activity) mContext, clueInfo.getId());
            }
        });
        //建档
        btnComplete.setOnClickListener(v -> {
            // Status 1 goes straight to the bind prompt and status 2 checks the phone first; other
            // statuses do nothing.
            if (clueInfo.getClueStatus() == 1) {
                showBindSourceDialog(clueInfo);
            } else if (clueInfo.getClueStatus() == 2) {
                requestCheckPhone(clueInfo);
            }
        });
    }

    /**
     * The dialog starts the bind request only when the user confirms.
     */
    private void showBindSourceDialog(ClueInfo clueInfo) {
        ZDialogUtils.showSelectDialog(mContext, "消息", "该用户已存在，是否绑定？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestBindSource(clueInfo);
            }
        });
    }


    /**
     * Sends the lead id as a string together with the lead's customer id, which requestCheckPhone
     * may have filled in first. Success only acts when the context is the clue activity: it posts
     * an update event and reloads the list.
     */
    private void requestBindSource(ClueInfo clueInfo) {
        HttpUtils.getInstance().postTwoParam(mContext, "api/SourceClue/BindSourceClue", "Id", clueInfo.getId() + "",
                "CustomerId", clueInfo.getCustomerId(), new MyStringCallBack(mContext) {
                    @Override
                    protected void onSuccess(Object data) {
                        if (mContext instanceof CustomerClueActivity) {
                            LiveEventBus.get("event_update_clue", boolean.class).post(true);
                            CustomerClueActivity activity = (CustomerClueActivity) mContext;
                            activity.getData(true);
                        }
                    }
                });
    }

    /**
     * Looks up the lead's phone on the server. A null result means no customer exists, so customer
     * creation opens with the lead.
     */
    private void requestCheckPhone(ClueInfo clue) {
        HttpUtils.getInstance().postOneParam(mContext, "api/customer/check/customer/phone", "Phone",
                clue.getPhoneNumber(), new MyStringCallBack<CustomerCheckPhotoInfo>(mContext) {
                    @Override
                    protected void onSuccess(CustomerCheckPhotoInfo data) {
                        Log.e("CustomerClue", "---" + UserHelper.getUserId());
                        if (data == null) {
                            Router.goBuildCustomer(mContext, clue, false);
                        } else {
                            // The customer id is set on the lead before the dialog because
                            // requestBindSource reads it from the lead. A match owned by another
                            // user, or with a null owner, shows a notice instead.
                            if (data.UserId != null && data.UserId.equals(UserHelper.getUserId())) {
                                clue.setCustomerId(data.Customer.CustomerId);
                                showBindSourceDialog(clue);
                            } else {
                                ZToast.create().showNormal("该客户已被他人建档");
                            }
                        }
                    }
                });
    }
}
