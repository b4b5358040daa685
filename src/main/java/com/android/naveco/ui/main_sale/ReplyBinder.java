/*
 * Renders a single reply row inside a comment's nested list. It shows the avatar, nickname and
 * time, hides the reply icon, and writes the text as the reply marker, the replied-to user, a
 * colon and the comment.
 */
package com.android.naveco.ui.main_sale;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.ReplyInfo;
import com.android.naveco.glide.IMGLoader;
import com.android.zjctools.base.AppItemBinder;

import java.util.ArrayList;

public class ReplyBinder extends AppItemBinder<ReplyInfo> {

    ArrayList<ReplyInfo> mReplyList;

    public ReplyBinder(Context context, ArrayList<ReplyInfo> replyList) {
        this.mContext = context;
        this.mReplyList = replyList;
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_prely;
    }

    @Override
    protected void onBindView(AppHolder holder, ReplyInfo item) {
        ImageView ivAvatar = holder.getView(com.android.uat.R.id.ivAvatar);
        ImageView ivReply = holder.getView(R.id.ivReply);

        TextView tvNick = holder.getView(R.id.tvNick);
        TextView tvTime = holder.getView(R.id.tvTime);
        TextView tvContent = holder.getView(com.android.uat.R.id.tvContent);
        View viewLine = holder.getView(R.id.viewLine);

        // Hidden on every bind, so reply rows never offer a reply action.
        ivReply.setVisibility(View.GONE);

        IMGLoader.loadCircleAvatar(mContext, ivAvatar, item.Avatar);
        if (item.NickName != null) {
            tvNick.setText(item.NickName);
        } else {
            tvNick.setText("未知");
        }

        // Null ReplyUser or Comment values appear as "null" in the concatenated text.
        tvContent.setText("回复" + item.ReplyUser + "：" + item.Comment);
        tvTime.setText(item.Time);
    }
}
