/*
 * Records a voice introduction of up to one minute as one or more AMR segments, joins them into
 * one file, lets the user listen to it, and uploads it. dealStart drives a state machine held in
 * recordState, calling startRecord, pauseRecord, recordTime and playRecord along with the set*
 * methods that switch the buttons and labels. Each start or resume writes a new segment file whose
 * path goes into segmentPaths. stopRecord joins the segments into one file named in mergedNames
 * and then deletes them. A Timer thread counts second and minute and posts to handler, which
 * refreshes the clock and ends recording at one minute, while toSave uploads the first joined file
 * with its length in seconds.
 */
package com.android.naveco.ui.voice

import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.ui.widet.WaveLineView
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZToast
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class SpeechActivity : AppActivity() {
    /**
     * Folder for all segment and joined files, set in initUI. startRecord, stopRecord, toSave and
     * playRecord join it with file names.
     */
    private var path = ""
    private var fileName: String? = null
    private var second = 0          //秒
    private var minute = 0          //分钟
    private var hour = 0            //小时
    private var isPause = false     //暂停录制
    /**
     * Time the current recorder was started, set in startRecord; pauseRecord measures the segment
     * length from it.
     */
    private var limitTime: Long = 0
    private var lastTime: Long = 0  //记录继续录制时间
    private var mRecorder: MediaRecorder? = null  //音频类
    private var mPlayer: MediaPlayer? = null      //播放类
    private var timer: Timer? = null              //定时器
    private val segmentPaths = arrayListOf<String>()     //存储多段录音
    private val mergedNames = arrayListOf<String>()      //合成后的录音文件名
    private var recordState = 1 // 1:准备开始 2：录制中   3.录制暂停   4：录制完成 0：播放中
    /**
     * Created on the main thread, so messages posted from the Timer thread run here and may touch
     * views. When minute reaches 1, the take is finished the same way as in dealDone, so a
     * recording is capped at one minute.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (minute == 1) {
                setDone()
                stopRecord()
                recordState = 4
            }
            // Example: minute 0 and second 7 show as 00:07 / 01:00.
            findViewById<TextView>(R.id.tvTimes).text =
                    String.format("%1\$02d:%2\$02d", minute, second) + " / 01:00"
            super.handleMessage(msg)
        }
    }

    override fun layoutId() = R.layout.activity_introducation

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = "语音介绍"
        endTvView.visibility = View.VISIBLE
        endTvView.setTextColor(ZColor.byRes(R.color.zjcGray3))
        endTvView.text = "保存"
        // Segment and joined files live under this folder on external storage; startRecord creates
        // it when it is missing.
        path = Environment.getExternalStorageDirectory().absolutePath + "/ywk/record"
        findViewById<ImageView>(R.id.ivAgin).setOnClickListener { resetTime() }
        findViewById<TextView>(R.id.tvAgin).setOnClickListener { resetTime() }
        findViewById<ImageView>(R.id.ivDone).setOnClickListener { dealDone() }
        findViewById<TextView>(R.id.tvDone).setOnClickListener { dealDone() }
        findViewById<ImageView>(R.id.ivRecording).setOnClickListener { dealStart() }
        endTvView.setOnClickListener { toSave() }
    }

    override fun initData() {

    }

    private fun toSave() {
        // mergedNames is filled only by a join in stopRecord that copies every segment, so saving
        // needs a finished take.
        if (mergedNames.isEmpty()) {
            ZToast.create().showNormal("请上传语音文件")
            return
        }
        showLoading("保存中...")
        // The upload gets the value of second before it is reset below. Only the first joined file
        // in mergedNames is sent.
        upLoad(path + "/" + mergedNames[0], second)
        minute = 0
        hour = 0
        second = 0
    }

    //重录
    private fun resetTime() {
        // The reset buttons are shown by setPause, setDone and setTryPlay and hidden by setReset
        // and setResetStart. Only the player is stopped here, not the recorder.
        segmentPaths.clear()
        mergedNames.clear()
        minute = 0
        second = 0
        isPause = false
        setReset()
        findViewById<TextView>(R.id.tvTimes).text = String.format("%1\$02d:%2\$02d", minute, second)
        recordState = 1
        if (mPlayer != null) {
            if (mPlayer!!.isPlaying) {
                mPlayer!!.stop()
            }
            mPlayer!!.release()
            mPlayer = null
        }
    }

    //录制完成
    private fun dealDone() {
        when {
            // Only second is checked. Once minute is 1 the handler has already finished the take,
            // so second holds the whole length here. Example: tapping done at 00:09 shows the
            // toast and recording goes on.
            second < 10 -> ZToast.create().showNormal("录制时间不得少于10秒！")
            else -> {
                setDone()
                stopRecord()
                recordState = 4
            }
        }
    }

    //录制完成不保存 重置
    fun setReset() {
        findViewById<WaveLineView>(R.id.waveLineView).startAnim()
        findViewById<TextView>(R.id.tvStart).text = "点击开始录音"
        findViewById<ImageView>(R.id.ivAgin).visibility = View.GONE
        findViewById<ImageView>(R.id.ivDone).visibility = View.GONE
        findViewById<TextView>(R.id.tvAgin).visibility = View.GONE
        findViewById<TextView>(R.id.tvDone).visibility = View.GONE
        findViewById<ImageView>(R.id.ivRecording).setImageResource(R.drawable.icon_record_round)
    }

    //录制状态
    private fun dealStart() {
        when (recordState) {
            1 -> { //准备开始
                // Storage is checked only on the first start; a resume in state 3 writes to the
                // same folder.
                if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                    Toast.makeText(this, "SD卡状态异常，请检查后重试！", Toast.LENGTH_LONG).show()
                    return
                }
                setStart()
                startRecord()
                recordTime()
                recordState = 2
            }
            2 -> {//录制中
                // Pausing is allowed only after 4 seconds since the last resume. lastTime starts
                // at 0, so the first pause is not held back.
                // A pause refused by pauseRecord leaves the recording running, so nothing changes.
                if (System.currentTimeMillis() - lastTime > 4000) {
                    try {
                        if (!pauseRecord()) return
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    setPause()
                    recordState = 3
                }
            }
            3 -> { //录制暂停
                // Resuming stamps lastTime, so the next pause is refused for 4 seconds. A new
                // segment file and a new Timer start, and second and minute keep counting from
                // where they stopped.
                lastTime = System.currentTimeMillis()
                setResetStart()
                startRecord()
                recordTime()
                recordState = 2
            }
            4 -> { //录制完成
                // State 0 has no branch in this when, so taps on this button are ignored while it
                // is set.
                playRecord()
                setTryPlay()
                recordState = 0
            }

        }

    }

    //开始录制
    fun setStart() {
        findViewById<TextView>(R.id.tvStart).text = "暂停录制"
        findViewById<ImageView>(R.id.ivDone).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvDone).visibility = View.VISIBLE
        findViewById<WaveLineView>(R.id.waveLineView).startAnim()
        findViewById<ImageView>(R.id.ivRecording).setImageResource(R.drawable.icon_pause_blue)
    }

    //暂停
    private fun pauseRecord(): Boolean {
        // A segment must run for at least 1.1 seconds after the recorder started before it can be
        // stopped; false means it was not.
        if (System.currentTimeMillis() - limitTime < 1100) {
            Toast.makeText(this, "录音时间长度不得低于1秒钟！", Toast.LENGTH_SHORT).show()
            return false
        }
        // Stopping finishes the segment file. A released recorder cannot be used again, so
        // startRecord builds a new one on resume. The timer is cancelled so the clock holds still
        // while paused.
        mRecorder!!.stop()
        mRecorder!!.release()
        mRecorder = null
        timer!!.cancel()
        isPause = true
        segmentPaths.add(fileName!!)
        return true
    }

    fun setResetStart() {
        findViewById<TextView>(R.id.tvStart).text = "暂停录制"
        findViewById<ImageView>(R.id.ivAgin).visibility = View.GONE
        findViewById<TextView>(R.id.tvAgin).visibility = View.GONE
        findViewById<ImageView>(R.id.ivRecording).setImageResource(R.drawable.icon_pause_blue)
        findViewById<WaveLineView>(R.id.waveLineView).startAnim()
    }

    fun setPause() {
        findViewById<TextView>(R.id.tvStart).text = "继续录制"
        findViewById<ImageView>(R.id.ivAgin).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivDone).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvAgin).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvDone).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivRecording).setImageResource(R.drawable.icon_record_round)
        findViewById<WaveLineView>(R.id.waveLineView).stopAnim()
    }

    //录制完成
    fun setDone() {
        findViewById<WaveLineView>(R.id.waveLineView).stopAnim()
        findViewById<TextView>(R.id.tvStart).text = "试听"
        findViewById<ImageView>(R.id.ivAgin).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvAgin).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivDone).visibility = View.GONE
        findViewById<TextView>(R.id.tvDone).visibility = View.GONE
        findViewById<ImageView>(R.id.ivRecording).setImageResource(R.drawable.icon_start_blue)
    }

    fun setTryPlay() {
        findViewById<WaveLineView>(R.id.waveLineView).startAnim()
        findViewById<ImageView>(R.id.ivAgin).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvAgin).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvStart).text = "试听中..."
        findViewById<ImageView>(R.id.ivDone).visibility = View.GONE
        findViewById<TextView>(R.id.tvDone).visibility = View.GONE
        findViewById<ImageView>(R.id.ivRecording).setImageResource(R.drawable.icon_pause_blue)
    }

    //开始录音
    private fun startRecord() {
        // A fresh start (isPause false) forgets old segments; a resume after pauseRecord keeps
        // them so they are joined in order.
        if (!isPause) {
            segmentPaths.clear()
        }
        val file = File(path)
        if (!file.exists())
            file.mkdirs()

        // Each segment file is named by the current time to the second.
        fileName = path + "/" + getTime() + ".mp3"
        isPause = false
        mRecorder = MediaRecorder()
        //设置录音来源
        mRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
        //设置录音的输出格式
        mRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
        //设置输出的位置
        mRecorder!!.setOutputFile(fileName)
        //设置音频编码方式
        mRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
        try {
            //准备、开始
            mRecorder!!.prepare()
        } catch (ex: Exception) {
            // If prepare fails, the recorder is released and the screen closes; the null check
            // below then keeps start from running.
            Toast.makeText(this, "录音器启动失败，请返回重试！", Toast.LENGTH_LONG).show()
            mRecorder!!.release()
            mRecorder = null
            finish()
        }
        if (mRecorder != null) {
            mRecorder!!.start()
            // limitTime marks this start for the 1.1 second check in pauseRecord.
            limitTime = System.currentTimeMillis()
        }
    }

    //结束录音
    private fun stopRecord() {
        // The segment still being recorded (none after a pause) becomes the last one to join.
        if (mRecorder != null) {
            segmentPaths.add(fileName!!)
            mRecorder!!.stop()
            mRecorder!!.release()
        }
        mRecorder = null
        isPause = false
        timer!!.cancel()
        // The joined file gets its own time-stamped name. Only the bare name f goes into
        // mergedNames, and toSave and playRecord put path back in front of it.
        fileName = path + "/" + getTime() + ".mp3"
        val f: String = getTime() + ".mp3"
        //实例化FileOutputSteam对象
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(fileName)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        var fis: FileInputStream? = null
        try {
            //遍历音频集合
            for (i in segmentPaths.indices) {
                //需要实例化FileInputStream，需要进行合并的录音文件
                fis = FileInputStream(File(segmentPaths[i]))
                //同样需要一个字节数组
                val buff = ByteArray(fis.available())
                //第一个文件不需要处理
                if (i == 0) {
                    //循环写入（合并）文件
                    while (fis.read(buff) != -1) {
                        // Each segment is read whole: buff is sized by available(), so the first
                        // read fills it and the next one returns -1.
                        fos!!.write(buff, 0, buff.size)
                    }
                } else {
                    //第二个文件开始要将数组的前六位Byte删除掉
                    while (fis.read(buff) != -1) {
                        // AMR files open with a 6-byte header, so it is kept from the first
                        // segment only and cut from the rest, leaving one header at the front of
                        // the joined stream.
                        fos!!.write(buff, 6, buff.size - 6)
                    }
                }
            }
            // Reached only if every segment was copied; a failure shows a toast and adds no name.
            mergedNames.add(f)

        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "录音合成出错，请重试！", Toast.LENGTH_LONG).show()
        } finally {
            //将完整流刷入，关闭文件输入输出流
            try {
                fos!!.flush()
                fis!!.close()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // A take ended by the one-minute limit has second 0 and minute 1, so second becomes 60
            // for the upload; minute is cleared either way.
            if (minute == 1) {
                second = 60
            }
            minute = 0
            hour = 0
        }
        // Once joined, the segment files are deleted and only the joined file remains.
        for (i in segmentPaths.indices) {
            val f: File = File(segmentPaths[i])
            if (f.exists()) {
                f.delete()
            }
        }
    }

    //播放录音
    private fun playRecord() {
        // An earlier player is released before a new one is made, so only one plays at a time.
        if (mPlayer != null) {
            mPlayer!!.release()
            mPlayer = null
        }
        //创建音频播放对象
        mPlayer = MediaPlayer()
        //监听是否播放完成
        mPlayer!!.setOnCompletionListener {
            // When playback ends, the buttons go back to the done look and the player is freed.
            setDone()
            mPlayer!!.release()
            mPlayer = null
        }
        try {
            //设置数据源（录音文件的路径）
            mPlayer!!.setDataSource(path + "/" + mergedNames[0])
            //准备、播放
            mPlayer!!.prepare()
            mPlayer!!.start()
        } catch (ex: Exception) {
            if (mPlayer != null) {
                mPlayer!!.release()
                mPlayer = null
            }
            Toast.makeText(this, "播放失败,可返回重试！", Toast.LENGTH_LONG).show()
        }
    }

    private fun recordTime() {
        //计时
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                // Runs on the Timer thread. At 60 ticks second wraps to 0 and minute becomes 1,
                // which the handler treats as the end of the take.
                ++second
                if (second >= 60) {
                    second = 0
                    ++minute
                    if (minute >= 60) {
                        minute = 0
                        ++hour
                    }
                }
                handler.sendEmptyMessage(1)
            }
        }
        timer = Timer()
        // The first tick comes after one second and then every second, until pauseRecord or
        // stopRecord cancels this timer.
        timer!!.schedule(task, 1000, 1000)
    }

    private fun upLoad(path: String, second: Int) {
        // The length in seconds goes in the query string next to the posted file; on success the
        // screen closes.
        val url = "api/account/businesscard/upload?Type=5&VoiceSeconds=" + second
        HttpUtils.getInstance().postFile(mActivity, url, path, object :
            MyStringCallBack<Any>(mActivity, false) {
            override fun onSuccess(result: Any?) {
                ZToast.create().showNormal("语音已上传")
                finish()
            }
        })
    }


    override fun onDestroy() {
        // Segments left over from a pause without a join are deleted when the screen goes away.
        if (segmentPaths.size > 0) {
            for (i in segmentPaths.indices) {
                val f: File = File(segmentPaths[i])
                if (f.exists()) {
                    f.delete()
                }
            }
        }
        // A recorder still running at this point is stopped and released.
        if (mRecorder != null) {
            mRecorder!!.stop()
            mRecorder!!.release()
            mRecorder = null
        }
        if (mPlayer != null) {
            mPlayer!!.stop()
            mPlayer!!.release()
            mPlayer = null
        }
        if (timer != null) {
            timer!!.cancel()
        }
        super.onDestroy()
    }

    //时间处理
    private fun getTime(): String {
        // Full-width colons and second precision make names differ only between different seconds.
        val formatter = SimpleDateFormat("yyyy年MM月dd日HH：mm：ss")
        val curDate = Date(System.currentTimeMillis())//获取当前时间
        return formatter.format(curDate)//转成String
    }
}
