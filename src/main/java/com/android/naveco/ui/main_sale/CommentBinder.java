/*
 * Renders one comment with avatar, nickname, time and text. When the comment has replies, it fills
 * a nested list of ReplyBinder rows. The reply icon reports the comment to the item click listener
 * with action 2.
 */
package com.android.naveco.ui.main_sale;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.naveco.R;
import com.android.naveco.bean.CommentInfo;
import com.android.naveco.bean.ReplyInfo;
import com.android.naveco.glide.IMGLoader;
import com.android.zjctools.base.AppItemBinder;

import me.drakeet.multitype.MultiTypeAdapter;

public class CommentBinder extends AppItemBinder<CommentInfo> {

    public CommentBinder(Context context) {
        this.mContext = context;
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_comment;
    }

    @Override
    protected void onBindView(AppHolder holder, CommentInfo item) {
        ImageView ivAvatar = holder.getView(com.android.uat.R.id.ivAvatar);
        ImageView ivReply = holder.getView(R.id.ivReply);

        TextView tvNick = holder.getView(R.id.tvNick);
        TextView tvTime = holder.getView(R.id.tvTime);
        TextView tvContent = holder.getView(com.android.uat.R.id.tvContent);

        RecyclerView recycleView = holder.getView(com.android.uat.R.id.recycleView);
        // 回复内容
        if (item.ReplyList != null && item.ReplyList.size() > 0) {
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            ReplyBinder binder = new ReplyBinder(mContext, item.ReplyList);

            recycleView.setVisibility(View.VISIBLE);
            adapter.register(ReplyInfo.class, binder);
            adapter.setItems(item.ReplyList);
            recycleView.setAdapter(adapter);
        } else {
            recycleView.setVisibility(View.GONE);
        }

        IMGLoader.loadCircleAvatar(mContext, ivAvatar, item.Avatar);
        // A missing nickname or comment shows the placeholder "未知" (unknown) instead.
        if (item.NickName != null) {
            tvNick.setText(item.NickName);
        } else {
            tvNick.setText("未知");
        }

        if (item.Comment != null) {
            tvContent.setText(item.Comment);
        } else {
            tvContent.setText("未知");
        }

        // The time is shown exactly as received, with no formatting.
        tvTime.setText(item.Time);

        ivReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(2, item);
                }
            }
        });
    }
}
