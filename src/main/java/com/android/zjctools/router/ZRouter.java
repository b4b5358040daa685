package com.android.zjctools.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

/**
 * Starts screens. A Context that is not an Activity starts them in a new task; overlayResult
 * takes an Activity, an androidx Fragment or (without a result) any Context.
 */
public class ZRouter {
    /** The extra that putParams fills. */
    public static final String KEY_PARAMS = "zjc_router_params";

    public static void forward(Context context, Class<?> cls, int flags) {
        start(context, new Intent(context, cls).addFlags(flags));
    }

    public static void overlay(Context context, Class<?> cls) {
        start(context, new Intent(context, cls));
    }

    public static void overlay(Context context, Intent intent) {
        start(context, intent);
    }

    public static void overlayResult(Object from, Intent intent, int requestCode) {
        if (from instanceof Activity) {
            ((Activity) from).startActivityForResult(intent, requestCode);
        } else if (from instanceof Fragment) {
            ((Fragment) from).startActivityForResult(intent, requestCode);
        } else {
            start((Context) from, intent);
        }
    }

    /** params: a Parcelable or a Serializable. */
    public static void putParams(Intent intent, Object params) {
        if (params instanceof Parcelable) {
            intent.putExtra(KEY_PARAMS, (Parcelable) params);
        } else {
            intent.putExtra(KEY_PARAMS, (Serializable) params);
        }
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
