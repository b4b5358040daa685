/*
 * Owns the small dialog shown during a recording, with a text label and a microphone level view.
 * showRecordingDialog must run first. Every other method does nothing unless that dialog exists
 * and is showing, so calls made before it is shown or after it is dismissed are ignored.
 */
package com.android.naveco.ui.widet.voice;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.ui.widet.AudioRecordMicView;
import com.android.zjctools.utils.ZDimen;

public class AudioDialogManager {

    private Dialog mDialog;
    private TextView mLable;
    private AudioRecordMicView micView;

    private Context mContext;

    public AudioDialogManager(Context context) {
        mContext = context;
    }

    /**
     * Builds a new dialog on each call and points the label and mic fields at its views.
     */
    public void showRecordingDialog() {
        mDialog = new Dialog(mContext, R.style.Theme_AudioDialog);

        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_recorder, null);
        // The width is half the screen width, for example 540 px on a 1080 px screen, and the
        // height wraps its content.
        mDialog.setContentView(view, new LinearLayout.LayoutParams((int) (0.5 * ZDimen.getScreenWidth()), LinearLayout.LayoutParams.WRAP_CONTENT));
        mLable = mDialog.findViewById(R.id.tv_recorder_info);
        micView = mDialog.findViewById(R.id.mic_recoder);
        mDialog.show();
    }

    public void recording() {
        if (mDialog != null && mDialog.isShowing()) {
            mLable.setText("手指上滑，取消保存");
        }
    }

    public void wantToCancel() {
        if (mDialog != null && mDialog.isShowing()) {
            mLable.setText("松开手指，取消保存");
        }
    }

    public void reconginzing() {
        if (mDialog != null && mDialog.isShowing()) {
            mLable.setText("识别中...");
        }
    }

    public void tooShort() {
        if (mDialog != null && mDialog.isShowing()) {
            mLable.setText("录音时间过短");
        }
    }

    /**
     * Clearing the reference makes later updates no-ops until showRecordingDialog builds a new
     * dialog.
     */
    public void dimissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * The level goes straight to the mic view; the caller picks the scale.
     */
    public void updateVoiceLevel(int level) {
        if (mDialog != null && mDialog.isShowing()) {
            micView.setLevel(level);
        }
    }

}
