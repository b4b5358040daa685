package com.android.naveco.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.android.zjctools.pick.ZPicker;
import com.android.zjctools.pick.bean.ZPictureBean;

import java.io.OutputStream;
import java.util.List;

public class PictureUtil {

    /**
     * Opens the picker (result request code 10000) with the grid's list, add cell included.
     */
    public static void gotoImageSelect(Activity activity, List<ZPictureBean> list, int max) {
        ZPicker.getInstance().pick(activity, list, max);
    }

    /**
     * Whether the list holds the grid's "add" cell: a bean with neither url nor path.
     */
    public static boolean isHasCamera(List<ZPictureBean> list) {
        for (ZPictureBean bean : list) {
            if (TextUtils.isEmpty(bean.url) && TextUtils.isEmpty(bean.path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the bitmap as name.jpg (or name.png when jpeg is false) through the media store, so it
     * shows in the gallery at once.
     */
    public static void saveBmp2Gallery(Bitmap bmp, String name, Context context, boolean jpeg) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + (jpeg ? ".jpg" : ".png"));
        values.put(MediaStore.Images.Media.MIME_TYPE, jpeg ? "image/jpeg" : "image/png");
        ContentResolver resolver = context.getContentResolver();
        try {
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                bmp.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
