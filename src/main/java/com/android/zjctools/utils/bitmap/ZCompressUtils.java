/*
 * A caller passes pictures to compressPictures, which walks them on one new background thread,
 * sends each eligible path through compress and writes the returned file path back into the bean.
 * The listener hears onComplete after all beans, or onError at the first exception, with any later
 * beans left untouched. compress decodes at a power-of-two sample size, scales and rotates by the
 * EXIF tag, and writes a new cache file on every call.
 */
package com.android.zjctools.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.zjctools.ZTools;
import com.android.zjctools.pick.bean.ZPictureBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Compresses local pictures (path set, no url) in the background to JPEGs of at most about
 * MAX_SIDE px in the cache dir, sets compressPath, then calls the listener once on the main thread.
 */
public class ZCompressUtils {
    private static final int MAX_SIDE = 1280;

    public interface CompressImageListener {
        void onComplete();

        void onError(String errorMsg);
    }

    public void compressSinglePicture(ZPictureBean bean, CompressImageListener listener) {
        compressPictures(Collections.singletonList(bean), listener);
    }

    public void compressPictures(List<ZPictureBean> beans, CompressImageListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                for (ZPictureBean bean : beans) {
                    if (!TextUtils.isEmpty(bean.path) && TextUtils.isEmpty(bean.url)) {
                        bean.compressPath = compress(bean.path);
                    }
                }
                main.post(listener::onComplete);
            } catch (Exception e) {
                main.post(() -> listener.onError("图片压缩失败"));
            }
        }).start();
    }

    private static String compress(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the sampled longer side still exceeds twice MAX_SIDE: a
        // 6000 px side stops at 4 (1500 px), and the matrix below does the exact shrink.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE * 2) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) throw new IOException("not an image: " + path);
        // The scale is capped at 1, so small images are never enlarged; the 1500 px example gets
        // 1280/1500, about 0.853.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Only the three plain rotation tags are applied; mirrored or unknown orientations leave
        // the image unrotated.
        matrix.postRotate(orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
        Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File file = new File(ZTools.getContext().getCacheDir(), "zcompress_" + System.nanoTime() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        }
        return file.getAbsolutePath();
    }
}
