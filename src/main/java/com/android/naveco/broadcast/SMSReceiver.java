/*
 * Turns a broadcast's result code into success (only Activity.RESULT_OK) or failure and reports it
 * to the listener once, then clears the listener, so one must be set again before each expected
 * broadcast.
 */
package com.android.naveco.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SMSReceiver extends BroadcastReceiver {
    private OnSMSListener listener;

    public interface OnSMSListener {
        void onFinish(boolean isSuccess);
    }

    @Override
    public synchronized void onReceive(Context c, Intent intent) {
        boolean isSendSuccess;
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                isSendSuccess = true;
                break;
            default:
                isSendSuccess = false;
                break;
        }
        if (listener != null) {
            listener.onFinish(isSendSuccess);
            // Later broadcasts that arrive with no listener set are dropped.
            listener = null;
        }
    }

    public void setListener(OnSMSListener listener) {
        this.listener = listener;
    }
}
