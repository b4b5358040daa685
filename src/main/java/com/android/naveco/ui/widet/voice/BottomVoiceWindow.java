/*
 * A full-screen popup with a checkbox that toggles cloud dictation and passes recognized text to
 * an OnResultListener. Checking the box creates a new recognizer, configures it for Mandarin JSON
 * results with punctuation, and starts listening. Each parsed result chunk is sent to the listener
 * as it arrives. Unchecking the box, reaching the end of speech, tapping the background or tapping
 * the close button all lead to dismiss. dismiss stops listening and closes the popup.
 */
package com.android.naveco.ui.widet.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.utils.XunfeiJsonParser;
import com.android.zjctools.utils.ZToast;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class BottomVoiceWindow {

    /**
     * Receives each result chunk separately; chunks are not concatenated here.
     */
    private OnResultListener mListener;

    private PopupWindow mPWindow;
    private Activity mActivity;
    private View mView;
    private ImageButton mCancelBtn;
    private TextView tvSpeechTip;

    CheckBox chkVoice;
    SpeechRecognizer mIat;


    public BottomVoiceWindow(Activity activity) {
        // An early return leaves mPWindow null, so show() and dismiss() then do nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.mActivity = activity;
        mView = LayoutInflater.from(activity).inflate(R.layout.window_bottom_voice, null);
        mCancelBtn = mView.findViewById(com.android.uat.R.id.ibtnClose);
        tvSpeechTip = mView.findViewById(com.android.uat.R.id.tvSpeechTip);
        chkVoice = mView.findViewById(com.android.uat.R.id.chkVoice);
        initWindow();
        initListener();
    }

    private void initWindow() {
        if (mPWindow == null) {
            mPWindow = new PopupWindow(mActivity);
            mPWindow.setContentView(mView);
            mPWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mPWindow.setFocusable(true);
            mPWindow.setTouchable(true);
            mPWindow.setOutsideTouchable(true);
            mPWindow.setBackgroundDrawable(null);
            // A tap on any area of the root view that a child does not consume closes the window.
            mView.setOnClickListener(v -> dismiss());
            mCancelBtn.setOnClickListener(v -> dismiss());
        }
    }


    private void initListener() {
        // isChecked already reflects the toggle from this click, so checked means start and
        // unchecked means stop.
        chkVoice.setOnClickListener(v -> {
            if (chkVoice.isChecked()) {
                startVoiceListener();
            } else {
                // Stops the recognizer created by the previous check.
                mIat.stopListening();
                dismiss();
            }
        });

    }


    @SuppressLint("ShowToast")
    private void startVoiceListener() {
        Log.e("voice_tag","startVoiceListener");
        // A new recognizer is made on every check. Its init result comes back through onInit, and
        // a nonzero code only shows a toast.
        mIat = SpeechRecognizer.createRecognizer(mActivity, new InitListener() {
            @Override
            public void onInit(int code) {
                if (code != 0) {
                    ZToast.create().showNormal("初始化失败，错误码：" + code);
                }
            }
        });

        // Clearing PARAMS first drops earlier settings before the individual ones are applied.
        mIat.setParameter(SpeechConstant.PARAMS, null);
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, "cloud");
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
        // The front and back end-point silence limits are set to the same value.
        mIat.setParameter(SpeechConstant.VAD_BOS, "10000");
        mIat.setParameter(SpeechConstant.VAD_EOS, "10000");
        mIat.setParameter(SpeechConstant.ASR_PTT, "1");

        // Stops any session still running on this recognizer before a new one starts.
        if (null != mIat && mIat.isListening()) {
            mIat.stopListening();
        }

        mIat.startListening(new RecognizerListener() {
            @Override
            public void onBeginOfSpeech() {
                tvSpeechTip.setText("现在开始语音输入，请说话");
            }

            @Override
            public void onError(SpeechError error) {

            }

            @Override
            public void onEndOfSpeech() {
                // The end of speech closes the whole window, which also stops listening.
                dismiss();
                tvSpeechTip.setText("点击说话");
            }

            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                // A null result is ignored, so the listener is only called with parsed text.
                if (null == result) {
                    return;
                }
                String text = XunfeiJsonParser.parseIatResult(result.getResultString());
                Log.e("voice_tag", "text:" + text);
                if (mListener != null) {
                    mListener.setResult(text);
                }
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

            }

            @Override
            public void onVolumeChanged(int volume, byte[] data) {

            }
        });
    }

    public void setWindowListener(OnResultListener listener) {
        this.mListener = listener;
    }

    public void show() {
        if (mPWindow != null && !mPWindow.isShowing()) {
            // Anchored to the decor view at the bottom; with MATCH_PARENT size it covers the
            // screen.
            mPWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Listening stops before the popup closes.
     */
    public void dismiss() {
        if (mIat != null && mIat.isListening()) {
            mIat.stopListening();
        }
        if (mPWindow != null && mPWindow.isShowing()) {
            mPWindow.dismiss();
            // Dropping the popup means a dismissed instance cannot be shown again, because show()
            // then finds mPWindow null.
            mPWindow = null;
        }
    }


    public interface OnResultListener {
        void setResult(String result);
    }
}
