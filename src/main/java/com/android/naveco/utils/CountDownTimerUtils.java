package com.android.naveco.utils;

import android.os.CountDownTimer;

/**
 * Forwards ticks to currentListener with isFinished false. The end is reported as (0, true).
 * setCurrentListener must be called before start(), because both callbacks dereference the
 * listener.
 */
public class CountDownTimerUtils extends CountDownTimer {
    /**
     * @param millisInFuture    The number of millis in the future from the call to
     *                          {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }




    @Override
    public void onTick(long millisUntilFinished) {
        currentListener.currentTime(millisUntilFinished, false);
    }

    @Override
    public void onFinish() {
        currentListener.currentTime(0, true);
    }

    public CurrentListener getCurrentListener() {
        return currentListener;
    }

    public void setCurrentListener(CurrentListener currentListener) {
        this.currentListener = currentListener;
    }


    CurrentListener currentListener;

    public interface CurrentListener {
        void currentTime(long millisUntilFinished, boolean isFinished);
    }

}
