/*
 * Static helpers that load a URL into an ImageView through Glide, optionally with a placeholder
 * resource and a circular crop. The avatar overload without a placeholder falls back to
 * R.drawable.ic_avatar.
 */
package com.android.naveco.glide;

import android.content.Context;
import android.widget.ImageView;

import com.android.naveco.R;
import com.bumptech.glide.Glide;

/**
 * Glide loads for the app's images. A placeholder also stands in for a missing or failed image.
 */
public class IMGLoader {

    /**
     * Glide.with(context) ties the request to that context's lifecycle, so the load stops when an
     * Activity context is destroyed.
     */
    public static void load(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void load(Context context, ImageView imageView, String url, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void loadCircleAvatar(Context context, ImageView imageView, String url) {
        loadCircleAvatar(context, imageView, url, R.drawable.ic_avatar);
    }

    public static void loadCircleAvatar(Context context, ImageView imageView, String url, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).circleCrop().into(imageView);
    }
}
