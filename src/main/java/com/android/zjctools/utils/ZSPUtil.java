package com.android.zjctools.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.zjctools.ZTools;

import java.util.Objects;

/** One SharedPreferences file; values are kept as Strings (a null value removes the key). */
public class ZSPUtil {
    private static SharedPreferences sp() {
        return ZTools.getContext().getSharedPreferences("zjc_sp", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        sp().edit().putString(key, Objects.toString(value, null)).apply();
    }

    /** The stored String, or def when the key is absent. */
    public static Object get(String key, Object def) {
        Object value = sp().getAll().get(key);
        return value == null ? def : value;
    }

    public static void clear() {
        sp().edit().clear().apply();
    }
}
