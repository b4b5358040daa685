package com.android.zjctools.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.zjctools.ZTools;

/** Short toasts, shown on the main looper so any thread may call them. */
public class ZToast {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static ZToast create() {
        return new ZToast();
    }

    public void showNormal(String msg) {
        MAIN.post(() -> Toast.makeText(ZTools.getContext(), msg, Toast.LENGTH_SHORT).show());
    }
}
