/*
 * Shows a bottom popup with a record button that drives cloud speech dictation and hands the
 * recognized text to a RecordFinishListener. show() creates the recognizer. When the button
 * reports onPrepare, parameters are set and listening starts, and onBeginOfSpeech starts a timer
 * thread that caps a take at 60 seconds. onFinish either cancels a take shorter than half a second
 * or stops listening so that results arrive. onResult gathers parsed chunks in buffer until the
 * last one, then delivers the whole text and dismisses. isRecording and mTime are shared between
 * the main thread and the timer thread, which is why both are volatile.
 */
package com.android.naveco.ui.widet.voice;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.utils.XunfeiJsonParser;
import com.android.zjctools.utils.ZToast;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

public class VoiceWindow extends PopupWindow implements AudioButton.AudioButtonListener {
    private Context context;
    private View contentView;
    private AudioButton audioRecoderButton;
    private AudioDialogManager mDialogManager;
    private final TextView tv_title;
    private String title;

    /**
     * Collects the text of every result chunk of one take; reset() empties it.
     */
    private StringBuffer buffer;
    /**
     * 是否正在录音
     */
    private volatile boolean isRecording = false;
    /**
     * 是否需要标点符号
     */
    private boolean needPunctuation = false;
    /**
     * 录音计时
     */
    private volatile float mTime;
    /***
     * 讯飞语音组件
     *
     */
    // 语音听写对象
    private SpeechRecognizer mIat;
    /**
     * Last return code of startListening; 0 means listening began.
     */
    private int ret;


    public VoiceWindow(Context context) {
        this(context, false);
    }

    public VoiceWindow(Context context, boolean needPunctuation) {
        setFocusable(true);
        setTouchable(true);
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.layout_popu_audio, null);
        setContentView(contentView);
        setAnimationStyle(R.style.style_voice_popup);
        setBackgroundDrawable(new ColorDrawable(0xaa000000));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        audioRecoderButton = contentView.findViewById(R.id.btn_recorder);

        audioRecoderButton.setAudioButtonListener(this);
        mDialogManager = new AudioDialogManager(context);
        tv_title = contentView.findViewById(R.id.tv_title);
        buffer = new StringBuffer();
        this.needPunctuation = needPunctuation;

        // 设置你申请的应用appid
        SpeechUtility.createUtility(context, "appid=" + "YOUR_IFLYTEK_APPID");
    }

    /**
     * Returns to the idle state between takes; clearing isRecording also ends the loop in
     * maxTimeRunnable.
     */
    private void reset() {
        mTime = 0;
        isRecording = false;
        if (buffer != null)
            buffer.delete(0, buffer.length());
    }


    /**
     * Creates a new recognizer on each call, and dismiss destroys it, so each show gets a fresh
     * one. setParam, onPrepare and dismiss all use mIat, so show must run before them.
     */
    public void initVoiceTransLate() {
        mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
    }


    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    public interface RecordFinishListener {
        /**
         * 录音完成
         *
         * @param result 录音转码的结果
         */
        void onResult(String result);
    }

    /**
     * Runs before each startListening in onPrepare. The "params" reset comes first so settings
     * from an earlier session are dropped, and asr_ptt follows the needPunctuation value fixed in
     * the constructor.
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域
        mIat.setParameter("accent", "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "10000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "10000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", needPunctuation ? "1" : "0");
    }

    private RecordFinishListener listener;

    public void setListener(RecordFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the title and creates the recognizer before showing the popup full width along the
     * bottom of the window that holds view.
     */
    public void show(View view) {
        tv_title.setText("");
        initVoiceTransLate();
        super.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        // Cancel drops any session in progress before destroy releases the recognizer. onResult
        // also calls this after delivering the text.
        mIat.cancel();
        mIat.destroy();
        super.dismiss();
    }


    @Override
    public void onPrepare() {
        setParam();
        ret = mIat.startListening(mRecognizerListener);
        // A nonzero code means listening did not start, so the user sees the code and the button
        // is told the take is over.
        if (ret != 0) {
            ZToast.create().showNormal("听写失败,错误码：" + ret);
            audioRecoderButton.setFinish();
        }
    }

    @Override
    public void onFinish() {
        // mTime grows by 0.1 per 100 ms tick. A release after about 300 ms reads near 0.3, so the
        // take is cancelled with no result. Otherwise stopListening lets the recognizer send its
        // final results to onResult.
        if (mTime < 0.5f) {
            mIat.cancel();
            ZToast.create().showNormal("录音时间太短");
            mDialogManager.dimissDialog();
            reset();
        } else {
            mIat.stopListening();
            mDialogManager.reconginzing();
        }
    }

    /**
     * Runs on its own thread and adds 0.1 to mTime every 100 ms while isRecording is true. About
     * 600 steps reach 60, where it clears isRecording and has onFinish run on the main thread. The
     * loop also ends when reset() clears isRecording. An interrupt is only logged and the loop goes on.
     */
    private Runnable maxTimeRunnable = new Runnable() {
        @Override
        public void run() {
            while (isRecording) {
                try {
                    Thread.sleep(100);
                    mTime += 0.1f;
                    if (mTime >= 60) { //60s强制结束
                        isRecording = false;
                        // onFinish shows a toast and changes the dialog, so it is posted to the
                        // main thread instead of running on this timer thread.
                        new Handler(Looper.getMainLooper()).post(() -> onFinish());
                        return;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /***
     * 讯飞语音回调
     */

    // 初始化监听器。
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            if (code != 0) {
                ZToast.create().showNormal("初始化失败，错误码：" + code);
            }
        }
    };
    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            // isRecording must be true before the thread starts, or the thread's while loop would
            // exit at once.
            isRecording = true;
            mDialogManager.showRecordingDialog();
            new Thread(maxTimeRunnable).start();
        }

        @Override
        public void onError(SpeechError error) {
            // Every error gives the same message, whatever its code; reset also stops the timer
            // loop.
            ZToast.create().showNormal("麦克风未检测到您说的话！请检查录音权限和网络是否开启，并说话");
            mDialogManager.dimissDialog();
            reset();
        }

        @Override
        public void onEndOfSpeech() {
            mDialogManager.reconginzing();
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Results arrive in chunks. Each one is parsed and appended until isLast, so the
            // listener gets the whole text at once.
            String text = XunfeiJsonParser.parseIatResult(results.getResultString());
            buffer.append(text);
            if (isLast) {
                mDialogManager.dimissDialog();
                // Without a listener, the window stays shown and buffer keeps the text.
                if (listener != null) {
                    listener.onResult(buffer.toString());
                    reset();
                    dismiss();
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // The volume is scaled by a fixed factor and truncated to int before the dialog draws
            // its level.
            mDialogManager.updateVoiceLevel((int) (volume * 0.23333333f));
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    public void setTitle(String title) {
        this.title = title;
    }
}
