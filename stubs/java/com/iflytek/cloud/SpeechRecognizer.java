// Stand-in for iFlytek MSC's SpeechRecognizer: no engine here, so a session hears no speech. It
// begins, and when stopped or after the vad_bos silence it ends with one empty final result
// (callbacks on the main thread); cancel drops what is pending; written for this project.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;

public class SpeechRecognizer {

    private static final String EMPTY_RESULT = "{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[]}";
    private final Handler main = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> params = new HashMap<>();
    private final Runnable silence = this::stopListening;
    private RecognizerListener listener; // the running session's, else null

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        recognizer.main.post(() -> initListener.onInit(ErrorCode.SUCCESS));
        return recognizer;
    }

    /** PARAMS set to null clears every parameter. */
    public synchronized boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) params.clear();
        else params.put(key, value);
        return true;
    }

    public synchronized int startListening(final RecognizerListener l) {
        cancel();
        listener = l;
        post(l::onBeginOfSpeech, 0);
        String bos = params.get(SpeechConstant.VAD_BOS);
        post(silence, bos == null ? 5000 : Long.parseLong(bos));
        return ErrorCode.SUCCESS;
    }

    public synchronized void stopListening() {
        if (listener == null) return;
        final RecognizerListener l = listener;
        listener = null;
        main.removeCallbacks(silence);
        post(() -> {
            l.onEndOfSpeech();
            l.onResult(new RecognizerResult(EMPTY_RESULT), true);
        }, 0);
    }

    public synchronized void cancel() {
        listener = null;
        main.removeCallbacksAndMessages(this);
    }

    public synchronized boolean isListening() {
        return listener != null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private void post(Runnable r, long delayMillis) {
        main.postAtTime(r, this, SystemClock.uptimeMillis() + delayMillis);
    }
}
