/*
 * Binds each ZPictureBean to an item_image cell in a picture grid. A bean with a url or a local
 * path shows that image, and a bean with neither shows the add placeholder. Image cells also show
 * a delete button when the binder was built with editing on. Taps on the cell and on the delete
 * button go to the callback set through setOnItemClick.
 */
package com.android.naveco.ui.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.naveco.R;
import com.android.naveco.glide.IMGLoader;
import com.android.zjctools.base.AppItemBinder;
import com.android.zjctools.pick.bean.ZPictureBean;

public class PictureBinder extends AppItemBinder<ZPictureBean> {

    public interface OnItemClick {
        //0 click view,1 click 删除图标
        void onClick(int type, int position, ZPictureBean item);
    }

    OnItemClick mOnItemClick;
    boolean isCanEdit;

    public PictureBinder(boolean isCanEdit, Context context) {
        this.isCanEdit = isCanEdit;
        this.mContext = context;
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
        // All three views are hidden first so a recycled holder never keeps the previous item's
        // visibility; the branches below turn on only what this item needs.
        ibDelete.setVisibility(View.GONE);
        ivAdd.setVisibility(View.GONE);
        ivImage.setVisibility(View.GONE);
        String imageUri = "";
        // A remote url wins over a local path: url "" with path "/sdcard/a.jpg" gives the path,
        // and both empty leave imageUri empty.
        if (!TextUtils.isEmpty(item.url)) {
            imageUri = item.url;
        } else if (!TextUtils.isEmpty(item.path)) {
            imageUri = item.path;
        }
        if (!TextUtils.isEmpty(imageUri)) {
            ivImage.setVisibility(View.VISIBLE);
            if (isCanEdit)
                ibDelete.setVisibility(View.VISIBLE);
            IMGLoader.load(mContext, ivImage, imageUri);
        } else {
            ivAdd.setVisibility(View.VISIBLE);
        }

        // The position is read from the holder when the tap happens, not at bind time, so it
        // follows items that have moved since binding.
        ibDelete.setOnClickListener(v -> {
            if (mOnItemClick != null)
                mOnItemClick.onClick(1, holder.getAdapterPosition(), item);

        });
        holder.getView().setOnClickListener(v -> {
            if (mOnItemClick != null)
                mOnItemClick.onClick(0, holder.getAdapterPosition(), item);
        });


    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }
}
