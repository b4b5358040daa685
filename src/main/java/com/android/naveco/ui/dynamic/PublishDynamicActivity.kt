/*
 * Lets the user write a post, pick up to nine pictures and toggle a pin flag, then publish it. The
 * picker, the grid adapter and the upload steps all share pictureItems, where a placeholder item
 * with no url or path acts as the add cell. Publishing runs as a chain: a content check, then
 * compression when real pictures exist, then a one-at-a-time upload of new compressed files that
 * collects the returned paths into uploadPaths. The chain ends with a single add request carrying
 * the text, the paths and the pin flag.
 */
package com.android.naveco.ui.dynamic

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.PublishBean
import com.android.naveco.bean.UploadPhotoBean
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.utils.PictureUtil
import com.android.zjctools.permission.ZPermission
import com.android.zjctools.permission.ZPermissionBean
import com.android.zjctools.pick.ZPicker
import com.android.zjctools.pick.bean.ZPictureBean
import com.android.zjctools.utils.ZDialogUtils
import com.android.zjctools.utils.ZToast
import com.android.zjctools.utils.bitmap.ZCompressUtils

import java.io.File

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 发布动态
 */
class PublishDynamicActivity : AppActivity() {
    /**
     * Binds the grid cells; its click callback reports an action code, the position and the item.
     */
    private var mPublishBinder: PublishBinder? = null
    /**
     * Backs the adapter directly, so changes here appear only after notifyDataSetChanged.
     */
    private var pictureItems: ArrayList<ZPictureBean> = Items() as ArrayList<ZPictureBean>
    private var mPictureAdapter: MultiTypeAdapter = MultiTypeAdapter()
    /**
     * Sent as IsTop; it starts at 1 and each press of the pin button flips it.
     */
    var isTop = 1 //是否置顶，0否，1是
    /**
     * Server paths returned by the uploads, in upload order; cleared before each upload run.
     */
    var uploadPaths = ArrayList<String>() //上传路径

    override fun layoutId(): Int {
        return R.layout.activity_publish_dynamic
    }

    override fun initUI() {
        findViewById<TextView>(R.id.tvTitle).text = "发布动态"
        initRecyclePictures()

        findViewById<TextView>(R.id.toCommit).setOnClickListener {
            onPublish()
        }

        findViewById<TextView>(R.id.leftTitle).setOnClickListener {
            // Only the dialog's confirm button closes the screen and drops the draft.
            mZDialog = ZDialogUtils.showSelectDialog(mActivity, "",
                    "确认取消此次编辑？", R.string.btn_delete, View.OnClickListener {
                mZDialog.dismiss()
                finish()
            })
        }

        findViewById<TextView>(R.id.tvUpdateTop).setOnClickListener {
            // Flips 1 to 0 or 0 to 1, then sets the button label to match the new value.
            isTop = if (isTop == 1) 0
            else 1

            if (isTop == 1) findViewById<TextView>(R.id.tvUpdateTop).text = "取消置顶状态"
            else findViewById<TextView>(R.id.tvUpdateTop).text = "设为置顶状态"
        }
    }

    override fun initData() {
    }

    private fun onPublish() {
        // Blank content stops here with a toast, even when pictures have been picked.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_content).text)) {
            ZToast.create().showNormal("请为动态填写内容")
            return
        }

        compressPicture()
    }

    private fun initRecyclePictures() {
        // The grid starts with only the add cell, giving one tappable tile.
        pictureItems.add(ZPictureBean())
        val recyclePictures: RecyclerView = findViewById(R.id.recyclePictures)
        // Three columns, so nine pictures fill three rows.
        recyclePictures.layoutManager = GridLayoutManager(this, 3)
        mPublishBinder = PublishBinder(this)
        mPictureAdapter.items = pictureItems
        mPictureAdapter.register(ZPictureBean::class.java, mPublishBinder!!)
        recyclePictures.adapter = mPictureAdapter

        mPublishBinder?.setOnItemClick(object : PublishBinder.OnItemClick {
            override fun onClick(action: Int, position: Int, item: ZPictureBean?) {
                // Tapping the add cell asks for permissions and then opens the picker. On a real
                // picture only action 1 does anything: it removes the item and adds the add cell
                // back if PictureUtil finds none.
                if (TextUtils.isEmpty(item?.url) && TextUtils.isEmpty(item?.path)) {
                    //权限检测
                    checkPermission()
                } else {
                    if (action == 1) {
                        pictureItems.removeAt(position)
                        if (!PictureUtil.isHasCamera(pictureItems)) pictureItems.add(ZPictureBean())
                        mPictureAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    /**
     * 压缩照片
     */
    private fun compressPicture() {
        // A size below 2 means the list holds only the add cell (or nothing), so the post goes out
        // without pictures; one picture plus the add cell gives size 2 and goes on to compression.
        if (pictureItems.size < 2) {
            publish()
            return
        }

        showLoading("图片处理中")
        // Compresses in place on the shared list; upLoadPhotos then reads each item's
        // compressPath.
        ZCompressUtils().compressPictures(pictureItems, object : ZCompressUtils.CompressImageListener {
            override fun onComplete() {
                upLoadPhotos()
            }

            override fun onError(errorMsg: String?) {
                // On failure the loading dialog closes and nothing is published.
                ZToast.create().showNormal(errorMsg ?: "图片压缩出了问题")
                dismissDialog()
            }
        })
    }


    /**
     * 上传照片
     */
    private fun upLoadPhotos() {
        val fileLists = ArrayList<File>()
        for (info in pictureItems) {
            // Only compressed items without a url are uploaded; for example, one new picture, one
            // with a url and the add cell give one file.
            if (!TextUtils.isEmpty(info.compressPath) && TextUtils.isEmpty(info.url)) {
                fileLists.add(File(info.compressPath))
            }
        }
        // With nothing to upload, the post is published right away.
        if (fileLists.size == 0) {
            dismissDialog()
            publish()
            return
        }

        showLoading("图片上传中")
        uploadPaths.clear()
        toUpLoadPic(fileLists, 0)
    }

    /**
     * Uploads one file per call, and each success starts the next index, so only the last success
     * calls publish. A position equal to the size returns at once.
     */
    internal fun toUpLoadPic(files: ArrayList<File>, position: Int) {
        if (position == files.size) return

        val url = "api/account/dynamic/upload"
        HttpUtils.getInstance().postFile(mActivity, url, files[position].absolutePath,
                object : MyStringCallBack<String>(mActivity) {
                    override fun onSuccess(result: String?) {
                        // A null result still moves the chain on, so uploadPaths can hold fewer
                        // entries than there are files.
                        result?.let {
                            uploadPaths.add(it)
                        }

                        // With 3 files, positions 0 and 1 start the next upload and position 2
                        // publishes.
                        if (position < files.size - 1) toUpLoadPic(files, position + 1)
                        else publish()
                    }
                }
        )
    }

    internal fun publish() {
        showLoading("动态发布中")
        val bean = PublishBean()
        bean.DynamicContent = findViewById<EditText>(R.id.et_content).text.toString()
        val photo = ArrayList<UploadPhotoBean>()
        // Each returned path becomes one UploadPhotoBean; with no uploads, PicList is sent empty.
        if (uploadPaths.size > 0) {
            uploadPaths.forEach { path ->
                val pic = UploadPhotoBean()
                pic.Path = path
                photo.add(pic)
            }
        }
        bean.PicList = photo
        bean.IsTop = isTop

        // On success it closes the dialog, shows a toast and finishes the screen.
        HttpUtils.getInstance().postClass(mActivity, "api/account/dynamic/add",
                bean, PublishBean::class.java, object : MyStringCallBack<Any>(mActivity) {
            override fun onSuccess(result: Any?) {
                dismissDialog()
                ZToast.create().showNormal("动态已发布")
                finish()
            }
        })
    }

    private fun checkPermission() {
        // Camera and storage are requested together; the picker opens only in onComplete, with the
        // current list and a limit of 9.
        val camera = ZPermissionBean(Manifest.permission.CAMERA,
                "相机权限", "请允许我们访问手相机储权限")
        val store = ZPermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "读写手机存储", "请允许我们访问手机存储权限")
        val perList: ArrayList<ZPermissionBean> = ArrayList()
        perList.add(camera)
        perList.add(store)

        ZPermission.getInstance(mActivity).setPermissionList(perList).requestPermission(object : ZPermission.PCallback {
            override fun onComplete() {
                PictureUtil.gotoImageSelect(mActivity, pictureItems, 9)
            }

            // A rejection does nothing, and the grid stays as it was.
            override fun onReject() {
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only successful results that carry data are handled.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The picker's result replaces the whole list.
            if (requestCode == ZPicker.REQUEST_CODE) {
                val pictures = ZPicker.getInstance().resultData
                pictureItems.clear()
                pictureItems.addAll(pictures)
                // The add cell is appended only when fewer than the nine pickable pictures come
                // back, so with nine the grid has no add cell.
                if (pictureItems.size < 9) pictureItems.add(ZPictureBean())
                mPictureAdapter.notifyDataSetChanged()
            }
        }
    }
}
