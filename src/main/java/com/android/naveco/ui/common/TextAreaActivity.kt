/*
 * Lets the user type or dictate text of up to 500 characters and returns it to the caller as an OK
 * result under "content". initUI reads the title, FROM_TYPE, min_size and the shared isNeedTenCN
 * flag from the intent, picks a matching hint, then wires the character counter and the voice
 * panel. Saving applies one of three rules: at least 5 characters and 5 Chinese characters for
 * clue returns, a caller-given min_size, or 10 different Chinese characters when isNeedTenCN
 * holds. Dictation uses the iFlytek recognizer, which is created on each listen and released in
 * onDestroy.
 */
package com.android.naveco.ui.common

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.utils.StringUtils
import com.android.naveco.utils.TextEditUtils
import com.android.naveco.utils.XunfeiJsonParser
import com.android.zjctools.permission.ZPermission
import com.android.zjctools.permission.ZPermissionBean
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZToast
import com.iflytek.cloud.ErrorCode
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechConstant
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.iflytek.cloud.SpeechUtility
import kotlinx.android.synthetic.main.activity_text_area.*

class TextAreaActivity : AppActivity() {
    // Set from the FROM_TYPE extra; the value "from_clue_return" switches both the hint and the
    // save check.
    var fromType: String? = null
    // Recognizer from the latest listen call; it is null until the user first starts dictation.
    private var mIat: SpeechRecognizer? = null

    companion object {
        /**
         * Lives in the companion object, so every instance shares it; initUI overwrites it from
         * the intent, defaulting to true.
         */
        var isNeedTenCN = true
        private const val CHAR_MAX = 500
    }


    override fun layoutId(): Int = R.layout.activity_text_area

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        val title = intent.getStringExtra("title")
        if (title != null) {
            centerTitleView.text = title
        } else {
            centerTitleView.text = "输入情况"
        }
        fromType = intent.getStringExtra("FROM_TYPE")
        isNeedTenCN = intent.getBooleanExtra("is_need_ten_cn", true)
        // The hint priority mirrors the save checks: clue return first, then min_size, then the
        // ten-character rule. A min_size of -1 means the caller sent none.
        if (fromType == "from_clue_return") {
            etWord.hint = "请填写退回原因（最少5个字）"
        } else if (intent.getIntExtra("min_size", -1) != -1) {
            etWord.hint = "请填写(不少于" + intent.getIntExtra("min_size", -1) + "个字)"
        } else if (isNeedTenCN) {
            etWord.hint = "输入的字符数量不能少于15个(且包含10个汉字)"
        }
        initEditInput()
        initVoiceInput()
        endTvView.visibility = View.VISIBLE
        endTvView.setOnClickListener {
            onSave()
        }
    }

    override fun initData() {
    }


    /**
     * 打开麦克风权限
     */
    private fun openAudioPermission() {
        val permissionBean = ZPermissionBean(Manifest.permission.RECORD_AUDIO, "语音", "请允许我们使用语音权限")
        ZPermission.getInstance(mActivity).setPermission(permissionBean).requestPermission(object : ZPermission.PCallback {
            override fun onComplete() {
                // After permission is granted, the voice panel opens only if the toggle is still
                // checked.
                layoutVoice.visibility = if (chkShowVoiceMenu.isChecked) View.VISIBLE else View.GONE
            }

            override fun onReject() {
            }
        })
    }

    /**
     * 初始化文本输入框
     */
    private fun initEditInput() {
        TextEditUtils.maxInputFilter(etWord, CHAR_MAX)
        etWord.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Shows the typed length against the cap; for example, 12 characters gives
                // "12/500".
                tvCharCount.text = "${s.length}/$CHAR_MAX"
            }

        })
        val message = intent.getStringExtra("content")
        // Set after the watcher is attached, so the counter also reflects preloaded content.
        etWord.text = Editable.Factory.getInstance().newEditable(message ?: "")
    }

    /**
     * 保存
     */
    private fun onSave() {
        if (fromType == "from_clue_return") {
            // Both checks must pass: the plain length rule first, then a count of Chinese
            // characters from StringUtils.
            if (etWord.text.toString().length < 5) {
                ZToast.create().showNormal("至少包含5个汉字")
                return
            } else if (StringUtils.getCNCounts(etWord.text.toString()) < 5) {
                ZToast.create().showNormal("至少包含5个汉字")
                return
            }
        } else {
            if (!isCanSave()) {
                return
            }
        }

        // Puts the result into the launching intent, so its other extras travel back as well.
        setResult(Activity.RESULT_OK, intent.putExtra("content", etWord.text.toString()))
        finish()
    }

    /**
     * 判断是否可以提交
     */
    private fun isCanSave(): Boolean {
        // min_size takes precedence; when it is set, the Chinese-character rule is not applied at
        // all.
        if (intent.getIntExtra("min_size", -1) != -1) {
            // For example, with min_size 20, a text of 19 characters is rejected.
            if (etWord.text.isNullOrEmpty() || etWord.text.toString().length < intent.getIntExtra("min_size", -1)) {
                ZToast.create().showNormal("不少于" + intent.getIntExtra("min_size", -1) + "个字")
                return false
            }
        } else if (isNeedTenCN) {
            val temp = StringUtils.getCNLists(etWord.text.toString())
            // Requires at least ten Chinese characters and also the isHasTenDifferentCounts check
            // on that list.
            if (temp.size < 10 || !StringUtils.isHasTenDifferentCounts(temp)) {
                ZToast.create().showNormal("至少包含10个不同汉字")
                return false
            }
        }
        return true
    }


    /**
     * 语音识别文本
     */
    private fun listen() {
        //初始化识别无UI识别对象
        mIat = SpeechRecognizer.createRecognizer(this, InitListener { code ->
            if (code != ErrorCode.SUCCESS) {
                ZToast.create().showNormal("初始化失败，错误码：$code")
            }
        })
        //设置参数
        mIat?.apply {
            // 清空参数
            this.setParameter(SpeechConstant.PARAMS, null)
            // 设置听写引擎
            this.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD)
            // 设置返回结果格式
            this.setParameter(SpeechConstant.RESULT_TYPE, "json")
            // 设置语言
            this.setParameter(SpeechConstant.LANGUAGE, "zh_cn")
            // 设置语言区域
            this.setParameter(SpeechConstant.ACCENT, "mandarin")
            // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
            this.setParameter(SpeechConstant.VAD_BOS, "10000")
            // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
            this.setParameter(SpeechConstant.VAD_EOS, "10000")
            // 设置标点符号：1（有标点）
            this.setParameter(SpeechConstant.ASR_PTT, "1")
        }

        // Local to this session: each result chunk is appended, and the whole buffer replaces the
        // text box, so earlier typed text is overwritten once dictation yields a result.
        val buffer = StringBuffer()
        if (mIat?.isListening == true) {
            mIat?.stopListening()
        }
        mIat?.startListening(object : RecognizerListener {
            override fun onVolumeChanged(volume: Int, data: ByteArray?) {

            }

            override fun onResult(result: RecognizerResult?, isLast: Boolean) {
                val text = XunfeiJsonParser.parseIatResult(result?.resultString)
                buffer.append(text)
                etWord.text = Editable.Factory().newEditable(buffer.toString())
            }

            override fun onBeginOfSpeech() {
                tvSpeechTip.text = "现在开始语音输入，请说话"
            }

            override fun onEndOfSpeech() {
                // When speech ends, the panel closes and the prompt resets for the next session.
                layoutVoice.visibility = View.GONE
                tvSpeechTip.text = "点击说话"
            }

            override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {

            }

            override fun onError(err: SpeechError?) {

            }

        })

    }


    /**
     * 初始化语音输入框
     */
    private fun initVoiceInput() {
        // Must run before listen creates a recognizer, so it is set up here during initUI, ahead
        // of any click.
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID")
        // Toggling hides the keyboard first; checking it asks for RECORD_AUDIO, and the panel then
        // opens from the permission callback.
        chkShowVoiceMenu.setOnClickListener {
            hideSoftKeyboard(etWord)
            if (chkShowVoiceMenu.isChecked) {
                openAudioPermission()
            }
        }
        layoutVoice.visibility = View.GONE
        layoutVoice.setOnClickListener {
            hideVoiceLayout()
        }
        ibtnClose.setOnClickListener {
            hideVoiceLayout()
        }
        // Checking starts a new dictation session; unchecking closes the panel and stops
        // listening.
        chkVoice.setOnClickListener {
            if (chkVoice.isChecked) {
                listen()
            } else {
                hideVoiceLayout()

            }
        }


    }

    // Resets both toggles so the next tap on chkShowVoiceMenu starts from unchecked, and stops any
    // ongoing recognition.
    private fun hideVoiceLayout() {
        layoutVoice.visibility = View.GONE
        chkShowVoiceMenu.isChecked = false
        chkVoice.isChecked = false
        mIat?.stopListening()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the recognizer created by the most recent listen call.
        mIat?.destroy()
    }

}
