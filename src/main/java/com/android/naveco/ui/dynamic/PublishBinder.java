/*
 * Shows one picture cell per ZPictureBean: the image with a delete button when the bean has a url
 * or path, otherwise an add placeholder. Taps reach the OnItemClick listener as action 1 from the
 * delete button or action 0 from the cell.
 */
package com.android.naveco.ui.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.naveco.R;
import com.android.naveco.glide.IMGLoader;
import com.android.zjctools.base.AppItemBinder;
import com.android.zjctools.pick.bean.ZPictureBean;

public class PublishBinder extends AppItemBinder<ZPictureBean> {
    public PublishBinder(Context context) {
        mContext = context;
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_image;
    }

    @Override
    protected void onBindView(AppHolder holder, ZPictureBean item) {
        ImageView ivImage = holder.getView(R.id.ivImage);
        ImageView ivAdd = holder.getView(R.id.ivAdd);
        ImageView ibDelete = holder.getView(R.id.ibtnDelete);
        // All three views start hidden because holders are reused; the branches below show only
        // what this item needs.
        ibDelete.setVisibility(View.GONE);
        ivAdd.setVisibility(View.GONE);
        ivImage.setVisibility(View.GONE);
        String imageUri ="";
        // A non-empty url wins over path; a bean with both empty or null becomes the add cell.
        if (!TextUtils.isEmpty(item.url)) {
            imageUri = item.url;
        }else if (!TextUtils.isEmpty(item.path)){
            imageUri = item.path;
        }
        if (!TextUtils.isEmpty(imageUri)){
            ivImage.setVisibility(View.VISIBLE);
            ibDelete.setVisibility(View.VISIBLE);
            IMGLoader.load(mContext, ivImage, imageUri);
        } else {
            ivAdd.setVisibility(View.VISIBLE);
        }
        ibDelete.setOnClickListener(v -> {
            if (mOnItemClick != null) {
                // The position is read when the tap happens, not at bind time, so it follows rows
                // moved since binding.
                mOnItemClick.onClick(1, holder.getAdapterPosition(), item);
            }
        });
        holder.getView().setOnClickListener(v -> {
            if (mOnItemClick != null) {
                mOnItemClick.onClick(0, holder.getAdapterPosition(), item);
            }
        });

    }

    OnItemClick mOnItemClick;
    public interface OnItemClick{
        void onClick(int action, int position, ZPictureBean item);
    }
    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }
}
