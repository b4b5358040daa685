package com.android.zjctools;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application Context for the helpers that take none (ZColor, ZStr, ZDimen, ZToast,
 * ZSPUtil). Call init from Application.onCreate.
 */
public class ZTools {
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Context getContext() {
        return sApp;
    }
}
