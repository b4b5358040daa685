/*
 * Tells whether a call came within 500 ms of the previous one, using static state shared app-wide.
 */
package com.android.naveco.utils;

/**
 *  防止双击
 */
public class NoDoubleClickUtils {
    private static long lastClickTime;
    private static final int SPACE_TIME = 500;

    public static synchronized boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isDClick;
        if (currentTime - lastClickTime > SPACE_TIME) {
            isDClick = false;
        } else {
            isDClick = true;
        }
        // Updated even for rejected taps, so taps 400 ms apart all count as double clicks.
        lastClickTime = currentTime;
        return isDClick;
    }


}
