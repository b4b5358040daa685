/*
 * Reports whether external storage is currently mounted for reading and writing.
 */
package com.android.zjctools.utils;

import android.os.Environment;

public class ZFile {
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
