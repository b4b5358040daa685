/*
 * A full-screen popup that creates a customer record from dictated speech. show() creates the
 * recognizer and resets the result page. A long press on the AudioButton calls onPrepare, which
 * configures and starts listening. When speech begins, the recording dialog opens and a background
 * timer starts that forces onFinish at 60 s. On release, onFinish cancels sessions under 0.5 s and
 * otherwise stops listening to await results. Result chunks build up in a buffer, and the final
 * one is parsed for a phone, gender and name. A valid phone fills the result page and calls
 * onCheckPhone, and the confirm icon hands the bean to onBuild.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.android.naveco.R;
import com.android.naveco.bean.BuildCustomerNormal;
import com.android.naveco.ui.widet.FullyLinearLayoutManager;
import com.android.naveco.utils.StringFormatUtils;
import com.android.naveco.utils.XunfeiJsonParser;
import com.android.zjctools.utils.ZToast;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

public class BuildVoiceWindow extends PopupWindow implements AudioButton.AudioButtonListener {
    /**
     * Collects the result chunks of one session; reset() empties it.
     */
    private StringBuffer buffer;
    private SpeechRecognizer mIat;
    private BuildVoiceListener listener;
    private View contentView;
    private AudioButton audioRecoderButton;
    private Context context;
    /**
     * Volatile because the timer thread reads isRecording and writes mTime while the main thread
     * resets both.
     */
    private volatile boolean isRecording = false;
    /**
     * Seconds counted by the timer thread; onFinish compares it with 0.5.
     */
    private volatile float mTime;
    private AudioDialogManager mDialogManager;
    /**
     * The return code of startListening, where nonzero means the session did not start.
     */
    private int ret;
    private ViewFlipper viewFlipper;
    private View viewCheck;
    private View viewResult;
    private ImageView imgClose;
    private ImageView imgOk;
    private final TextView tv_title;
    private TextView mTvWords;
    private TextView tvTips;
    private TextView tvName;
    private TextView tvgender;
    private TextView tvPhone;
    private TextView tvCheckInfo;
    private RecyclerView rvCheck;
    private boolean needPunctuation = false;
    /**
     * The last successfully parsed customer, or null; the confirm icon only forwards a non-null
     * bean.
     */
    private BuildCustomerNormal bean;

    /**
     * Adds 0.1 s per 100 ms sleep while recording. About 600 ticks reach 60 s and force a finish,
     * which runs on the main thread.
     * Sleep overshoot makes the real time somewhat longer.
     */
    private Runnable maxTimeRunnable = new Runnable() {
        @Override
        public void run() {
            while (isRecording) {
                try {
                    Thread.sleep(100);
                    mTime += 0.1f;
                    if (mTime >= 60) {
                        isRecording = false;
                        // onFinish touches the recognizer, toasts and the dialog, so it is posted
                        // to the main looper; returning ends the timer thread.
                        new Handler(Looper.getMainLooper()).post(() -> onFinish());
                        return;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != 0) {
                ZToast.create().showNormal("初始化失败，错误码：" + code);
            }
        }
    };
    public BuildVoiceWindow(Context context) {
        this(context, false);
    }

    public BuildVoiceWindow(Context context,boolean needPunctuation) {
        super();
        setFocusable(true);
        setTouchable(true);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(
                R.layout.layout_popu_audio_build, null);
        setContentView(contentView);
        setAnimationStyle(R.style.style_voice_popup);
        // The 0xaa alpha gives a semi-transparent black backdrop behind the content.
        setBackgroundDrawable(new ColorDrawable(0xaa000000));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        audioRecoderButton = contentView
                .findViewById(R.id.btn_recorder);
        // The window itself is the button's listener, so a long press reaches onPrepare and a
        // release reaches onFinish.
        audioRecoderButton.setAudioButtonListener(this);
        mDialogManager = new AudioDialogManager(context);


        tv_title =  contentView.findViewById(R.id.tv_title);
        mTvWords =  contentView.findViewById(R.id.tv_words);

        viewFlipper =  contentView.findViewById(R.id.vf_prepare);
        tvTips =  contentView.findViewById(R.id.tv_result);
        viewCheck = contentView.findViewById(R.id.layout_check);

        viewResult = contentView.findViewById(R.id.layout_result);
        imgClose =  contentView.findViewById(R.id.icon_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        imgOk =  contentView.findViewById(R.id.icon_confirm);
        imgOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm dismisses in every case but only reports a parsed customer.
                if(listener!=null&&bean!=null){
                    listener.onBuild(bean);
                }
                dismiss();

            }
        });
        tvName =  contentView.findViewById(com.android.uat.R.id.tv_name);
        tvgender =  contentView.findViewById(R.id.tv_gender);
        tvPhone =  contentView.findViewById(R.id.tv_phone);
        tvCheckInfo =  contentView.findViewById(R.id.tv_check_info);
        rvCheck =  contentView.findViewById(R.id.rv_check_customer);
        rvCheck.setLayoutManager(new FullyLinearLayoutManager(context));
        buffer = new StringBuffer();
        this.needPunctuation = needPunctuation;
        // The SDK is registered with its app id here, before show() creates any recognizer.
        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
    }
    /**
     * Called when a session ends. Setting isRecording to false makes the timer loop exit after its
     * current sleep, and mTime restarts from 0.
     */
    private void reset(){
        mTime=0;
        isRecording = false;
        if(buffer!=null){
            buffer.delete(0,buffer.length());
        }
    }

    private void hideOptionsWindow() {
        contentView.findViewById(R.id.view_options).setVisibility(View.GONE);
    }


    /**
     * dismiss() destroys the recognizer, so show() must create a new one each time.
     */
    public void initVoiceTransLate() {
        mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
    }

    private void setWords(String words) {
        mTvWords.setText("“"+words+"”");
    }

    /**
     * Returns to the first flipper page with empty text, forgets the last customer and hides
     * confirm until a new parse succeeds.
     */
    private void initResult() {
        clearWords();
        viewFlipper.setDisplayedChild(0);
        tvTips.setText("");
        bean = null;
        imgOk.setVisibility(View.INVISIBLE);
    }

    private void clearWords(){
        mTvWords.setText("");
    }


    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    /**
     * Runs before every session, because clearing PARAMS wipes the previous configuration.
     */
    public void setParam() {
        mIat.setParameter(SpeechConstant.PARAMS, null);

        mIat.setParameter(SpeechConstant.ENGINE_TYPE, "cloud");
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");

        mIat.setParameter(SpeechConstant.ACCENT, "mandarin");


        mIat.setParameter(SpeechConstant.VAD_BOS, "10000");

        mIat.setParameter(SpeechConstant.VAD_EOS, "10000");

        mIat.setParameter(SpeechConstant.ASR_PTT, needPunctuation ? "1" : "0");//是否显示标点符号
    }

    public void setListener(BuildVoiceListener listener) {
        this.listener = listener;
    }


    /**
     * 显示popupWindow
     */
    public void show(View view) {
        // The recognizer must exist before a press can reach onPrepare, which uses mIat.
        initVoiceTransLate();
        initResult();
        super.showAtLocation(view, Gravity.BOTTOM,
                0, 0);
    }

    @Override
    public void dismiss() {
        hideOptionsWindow();
        initResult();
        // The session is cancelled before the recognizer is destroyed; mIat is unusable until the
        // next show().
        mIat.cancel();
        mIat.destroy();
        super.dismiss();
    }

    @Override
    public void onPrepare() {
        setParam();
        initResult();
        // A failed start shows the code and returns the button to its normal look while the finger
        // may still be down.
        ret = mIat.startListening(mRecognizerListener);
        if (ret != 0) {
            ZToast.create().showNormal("听写失败,错误码：" + ret);
            audioRecoderButton.setFinish();
        }
    }

    @Override
    public void onFinish() {
        // mTime only advances after onBeginOfSpeech, so a release before speech begins counts as
        // 0. For example, 0.3 s cancels with a toast, while 2.4 s stops listening and waits for
        // onResult.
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

    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // isRecording is set before the thread starts so its loop runs; each begin of speech
            // starts its own timer thread.
            isRecording = true;
            mDialogManager.showRecordingDialog();
            new Thread(maxTimeRunnable).start();
        }

        @Override
        public void onError(SpeechError error) {
            // An error ends the session: the message appears in the words area, the dialog closes
            // and the timer stops.
            setWords("麦克风未检测到您说的话！请检查录音权限和网络是否开启，并说话");
            mDialogManager.dimissDialog();
            reset();

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onEndOfSpeech() {
            mDialogManager.reconginzing();
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            String text = XunfeiJsonParser.parseIatResult(results.getResultString());
            // Every chunk is appended, so the words view shows the text accumulated so far.
            buffer.append(text);
            setWords(buffer.toString());
            // Only the last chunk triggers parsing, and the whole buffer is parsed at once.
            if (isLast) {
                mDialogManager.dimissDialog();
                BuildCustomerNormal buildCustomerNormal = getParams(buffer.toString());
                if (buildCustomerNormal != null) {
                    setListenResult(buildCustomerNormal);
                    if(listener!=null){
                        listener.onCheckPhone(buildCustomerNormal.getPhone());
                    }
                } else {
                    setUnRecognizeTips();
                }
                // Clears the buffer and ends the timer loop whether or not parsing succeeded.
                reset();
            }

        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Scales the volume by 0.7/3 before passing it to the mic view; for example, 12
            // becomes 2 after truncation.
            mDialogManager.updateVoiceLevel((int) (volume * (0.7f / 3f)));
        }
    };

    private void setUnRecognizeTips(){
        tvTips.setText("(T＿T)没能明白您的意思~");
        // Stays on the first flipper page and shows the not-understood hint.
        viewFlipper.setDisplayedChild(0);
    }

    public void setListenResult(BuildCustomerNormal bean) {
        tvName.setText(bean.getCustomerName());
        // Gender 2 shows the female label and anything else the male label, matching the 2 and 1
        // set by getParams.
        tvgender.setText(bean.getGender() == 2 ? "女" : "男");
        tvPhone.setText(bean.getPhone());
        viewFlipper.setDisplayedChild(1);
        this.bean = bean;
        imgOk.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null unless the extracted phone passes the accuracy check. Gender is 2 when the text
     * contains 女士 and 1 otherwise, and both honorifics are removed from the extracted name.
     */
    private BuildCustomerNormal getParams(String result) {
        String phone = StringFormatUtils.getSerialPhone(result);
        if (!StringFormatUtils.isAccuracyPhone(phone)) {
            return null;
        }
        int gender = result.contains("女士") ? 2 : 1;
        String name = StringFormatUtils.getSerialName(result).replaceAll("先生", "")
                .replaceAll("女士", "");
        BuildCustomerNormal bean = new BuildCustomerNormal();
        bean.setCustomerName(name);
        bean.setGender(gender);
        bean.setPhone(phone);
        return bean;
    }


    /**
     * onCheckPhone fires as soon as a final result parses, before any confirm; onBuild fires only
     * from the confirm icon.
     */
    public interface BuildVoiceListener {
        void onBuild(BuildCustomerNormal customer);

        void onCheckPhone(String phone);
    }

}
