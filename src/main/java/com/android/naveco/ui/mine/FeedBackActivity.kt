/*
 * Collects feedback text, typed or dictated, plus up to five pictures, and submits it. The picture
 * grid keeps a trailing empty ZPictureBean as an add tile, and clicking that tile leads through
 * permissions to the picker. The save button runs a chain: onSave checks the text, compressPicture
 * compresses when real pictures exist, upLoadPhotos posts files not yet uploaded, and
 * requestFeedBack sends the text with the returned URLs and closes the screen. Voice input needs
 * RECORD_AUDIO and appends recognised text to what is already typed.
 */
package com.android.naveco.ui.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.FeedBackBean
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.ui.widet.voice.BottomVoiceWindow
import com.android.naveco.utils.PictureUtil
import com.android.naveco.utils.StringUtils
import com.android.naveco.utils.TextEditUtils
import com.android.zjctools.permission.ZPermission
import com.android.zjctools.permission.ZPermissionBean
import com.android.zjctools.pick.ZPicker
import com.android.zjctools.pick.bean.ZPictureBean
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZStr
import com.android.zjctools.utils.ZToast
import com.android.zjctools.utils.bitmap.ZCompressUtils
import com.iflytek.cloud.SpeechUtility

import java.io.File

import kotlinx.android.synthetic.main.activity_feed_back.*

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class FeedBackActivity : AppActivity() {

    private var mPictureBinder: PictureBinder? = null
    private var MIN_SIZE_CN = 10             //投诉中文下限
    private var MIN_SIZE = 15                //投诉字数下限
    private val CHAR_MAX = 500                //最大输入字数

    /**
     * 当前所拥有的图片
     */
    private var pictureItems: ArrayList<ZPictureBean> = Items() as ArrayList<ZPictureBean>
    /**
     * The adapter is given pictureItems itself, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private var mPictureAdapter = MultiTypeAdapter()


    override fun layoutId(): Int {
        return R.layout.activity_feed_back
    }

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = ZStr.byRes(R.string.feed_back)
        initEditInput()
        endTvView.visibility = View.VISIBLE
        initRecyclePictures()
    }

    override fun initData() {
        // 设置语音服务的应用appid
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID")
        chkShowVoiceMenu.setOnClickListener {
            hideSoftKeyboard(etWord)
            requestAudioPermission()
        }

        endTvView.setOnClickListener {
            onSave()
        }
    }

    /**
     * 图片选择列表
     */
    private fun initRecyclePictures() {
        // The first entry is the empty add tile. Having neither url nor path is what routes a
        // click on it to checkPermission.
        pictureItems.add(ZPictureBean())
        recyclePictures.layoutManager = GridLayoutManager(this, 3)
        mPictureBinder = PictureBinder(true, this)
        mPictureAdapter.setItems(pictureItems)
        mPictureAdapter.register(ZPictureBean::class.java, mPictureBinder!!)
        recyclePictures.adapter = mPictureAdapter

        mPictureBinder?.setOnItemClick(object : PictureBinder.OnItemClick {
            override fun onClick(action: Int, position: Int, item: ZPictureBean?) {
                // An item with no url and no path is the add tile. Any other item is a real
                // picture, and only action 1 removes it; other actions do nothing.
                if (TextUtils.isEmpty(item?.url) &&
                    TextUtils.isEmpty(item?.path)
                ) {
                    checkPermission()
                } else {
                    //移除图片
                    if (action == 1) {
                        pictureItems.removeAt(position)
                        //确保总是有一张占位图片，用于点击事件
                        if (!PictureUtil.isHasCamera(pictureItems)) {
                            pictureItems.add(ZPictureBean())
                        }

                        mPictureAdapter.notifyDataSetChanged()
                    }

                }
            }

        })

    }

    /*******
     * 检查图片权限用的[ZPictureBean]列表有自己的一套操作流程
     *******/
    private fun checkPermission() {
        val permissionBeanCam = ZPermissionBean(
            Manifest.permission.CAMERA,
            "相机权限", "请允许我们访问手相机储权限"
        )
        val permissionBeanStore = ZPermissionBean(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            "读写手机存储", "请允许我们访问手机存储权限"
        )
        val listPermission = ArrayList<ZPermissionBean>()
        listPermission.add(permissionBeanCam)
        listPermission.add(permissionBeanStore)
        ZPermission.getInstance(mActivity).setPermissionList(listPermission)
            .requestPermission(object : ZPermission.PCallback {
                override fun onComplete() {
                    // The same limit of 5 is used in onActivityResult. onReject is empty, so a
                    // refusal leaves the grid unchanged.
                    PictureUtil.gotoImageSelect(mActivity, pictureItems, 5)
                }

                override fun onReject() {

                }

            })
    }

    /**
     * 权限申请
     */
    private fun requestAudioPermission() {
        val permissionBeanAudio = ZPermissionBean(
            Manifest.permission.RECORD_AUDIO,
            "语音", "请允许我们使用语音权限"
        )
        ZPermission.getInstance(mActivity).setPermission(permissionBeanAudio)
            .requestPermission(object : ZPermission.PCallback {
                override fun onComplete() {
                    showVoiceWindow()
                }

                override fun onReject() {
                }

            })
    }

    /**显示讯飞语音窗口**/
    private fun showVoiceWindow() {
        val bottomDialog = BottomVoiceWindow(mActivity)
        // The buffer starts from the current text and grows with each result. The whole buffer
        // then replaces etWord, so "abc" followed by "def" shows "abcdef".
        val buffer = StringBuffer()
        if (etWord.text != null && etWord.text.toString() != null) {
            buffer.append(etWord.text.toString())
        }
        bottomDialog.setWindowListener(object : BottomVoiceWindow.OnResultListener {
            override fun setResult(result: String?) {
                // A null recognition result is ignored, and the text stays as it was.
                result ?: run {
                    return
                }
                buffer.append(result)
                etWord.setText(Editable.Factory().newEditable(buffer.toString()))
            }

        })
        bottomDialog.show()
    }

    private fun initEditInput() {
        TextEditUtils.maxInputFilter(etWord, CHAR_MAX)
        // An optional "content" extra pre-fills the input; when it is absent the box starts empty.
        val content = intent.getStringExtra("content")
        etWord.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                tvCharCount.text = s.length.toString() + "/" + CHAR_MAX
            }

        })
        // This runs after the watcher is attached, so tvCharCount already shows the pre-filled
        // length: 20 characters gives "20/500", and no extra gives "0/500".
        etWord.setText(Editable.Factory.getInstance().newEditable(content ?: ""))
    }

    /**
     * 保存反馈内容
     */
    private fun onSave() {
        // Total length is checked before the Chinese count. For example, 20 characters of which 8
        // are Chinese pass the first check and fail the second, with the 10-character message.
        if (etWord.text == null || etWord.text.length == 0 || etWord.text.toString().length < MIN_SIZE) {
            ZToast.create().showNormal("不少于" + MIN_SIZE + "个字")
            return
        } else if (StringUtils.getCNCounts(etWord.text.toString()) < MIN_SIZE_CN) {
            ZToast.create().showNormal("不少于" + MIN_SIZE_CN + "个汉字")
            return
        }

        compressPicture()

    }

    /**
     * 压缩所有图片并上传
     */
    private fun compressPicture() {
        // The add tile is present whenever there are fewer than five pictures. So fewer than two
        // entries means no real picture, and compression is skipped.
        if (pictureItems.size < 2) {
            requestFeedBack(null)
            return
        } else {
            showLoading("图片处理中")
            ZCompressUtils().compressPictures(pictureItems, object :
                ZCompressUtils.CompressImageListener {
                override fun onComplete() {
                    upLoadPhotos()

                }

                override fun onError(errorMsg: String?) {
                    ZToast.create().showNormal(errorMsg ?: "图片压缩出了问题")
                    dismissDialog()
                }

            })
        }
    }

    private fun upLoadPhotos() {
        val files = ArrayList<File>()
        pictureItems.forEach {
            // Only compressed pictures without a url are sent, so the empty tile and already
            // uploaded pictures are skipped. If none remain, the dialog is closed and the feedback
            // is sent without images.
            if (!TextUtils.isEmpty(it.compressPath) && TextUtils.isEmpty(it.url)) {
                files.add(File(it.compressPath))
            }
        }
        if (files.size == 0) {
            dismissDialog()
            requestFeedBack(null)
            return
        }
        showLoading("图片上传中")
        HttpUtils.getInstance().postFiles(
            mActivity,
            "api/AppManage/UploadImage",
            files,
            object : MyStringCallBack<ArrayList<String>>(mActivity) {
                override fun onSuccess(result: ArrayList<String>?) {
                    // The URL list from the upload becomes the ImageUrl field of the feedback
                    // body.
                    requestFeedBack(result)
                }
            }
        )
    }

    private fun requestFeedBack(photoUrls: ArrayList<String>?) {
        val body = FeedBackBean()
        body.Opion = etWord.text.toString()
        // This is null when no pictures were uploaded.
        body.ImageUrl = photoUrls
        HttpUtils.getInstance().postClass(
            mActivity, "api/AppManage/AddOpinion",
            body,
            FeedBackBean::class.java,
            object : MyStringCallBack<Any>(mActivity) {
                override fun onSuccess(result: Any?) {
                    ZToast.create().showNormal("反馈已提交")
                    finish()
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a null intent leaves the current grid untouched.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                ZPicker.REQUEST_CODE -> {
                    // The picker result replaces the whole list rather than adding to it. The add
                    // tile returns only below five: 3 picks give 4 entries, while 5 picks give no
                    // tile until a picture is removed.
                    pictureItems.clear()
                    val pictures = ZPicker.getInstance().resultData
                    pictureItems.addAll(pictures)
                    if (pictureItems.size < 5) {
                        pictureItems.add(ZPictureBean())
                    }
                    mPictureAdapter.notifyDataSetChanged()
                }
            }
        }

    }
}
