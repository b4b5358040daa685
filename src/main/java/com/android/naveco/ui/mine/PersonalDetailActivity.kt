/*
 * Shows the signed-in user's profile details and lets them replace their avatar. initData loads
 * the user info through SignInUtils and fills the text views and the round avatar image. Tapping
 * the avatar row asks for storage access and then opens a single-image picker. The chosen image
 * returns through onActivityResult, is compressed, and its compressed file is posted to the upload
 * endpoint. On success the returned value is stored as the avatar and the profile is loaded again,
 * so the screen shows the new image.
 */
package com.android.naveco.ui.mine

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.UserMsgInfo
import com.android.naveco.glide.IMGLoader
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.sign.UserHelper
import com.android.naveco.utils.SignInUtils
import com.android.zjctools.glide.ZIMManager
import com.android.zjctools.permission.ZPermission
import com.android.zjctools.pick.ZPicker
import com.android.zjctools.pick.bean.ZPictureBean
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZStr
import com.android.zjctools.utils.ZToast
import com.android.zjctools.utils.bitmap.ZCompressUtils

/**
 * 个人信息
 */
class PersonalDetailActivity : AppActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_personal_detail
    }

    /**
     * Sets the white header and title, sends the password row to the reset-password screen, and
     * starts the permission-then-picker flow from the avatar row.
     */
    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        val headerName: TextView = getCenterTitleView()
        headerName.text = ZStr.byRes(R.string.personal_message)

        findViewById<LinearLayout>(R.id.layoutPassword).setOnClickListener {
            Router.goResetPwd(mActivity)
        }

        findViewById<LinearLayout>(R.id.layoutHeaderIcon).setOnClickListener {
            checkPermission()
        }
    }

    override fun initData() {
        requestPersonInfo()
    }

    private fun checkPermission() {
        // The picker is opened only from onComplete, so it appears only once storage access is
        // granted; rejecting leaves the screen as it is.
        ZPermission.getInstance(mActivity).requestStorage(object : ZPermission.PCallback {
            override fun onComplete() {
                ZIMManager.showSinglePicker(mActivity)
            }

            override fun onReject() {

            }
        })
    }

    /**
     * Runs both at start and after a successful upload, so the views are always refreshed from
     * freshly loaded data rather than patched locally.
     */
    private fun requestPersonInfo() {
        SignInUtils.loadUserMsg(mActivity) { entity: UserMsgInfo ->
            updateView(entity)
        }
    }

    private fun updateView(entity: UserMsgInfo?) {
        // A null entity leaves whatever values are already displayed untouched.
        if (entity == null) return
        findViewById<TextView>(R.id.tvPhone).text = entity.phoneNumber
        findViewById<TextView>(R.id.tvUserName).text = entity.fullName
        findViewById<TextView>(R.id.tvCity).text = entity.city
        findViewById<TextView>(R.id.tvBrands).text = entity.carBrands
        findViewById<TextView>(R.id.tvDealerName).text = entity.dealerName
        IMGLoader.loadCircleAvatar(mActivity, findViewById<ImageView>(R.id.ivUserHeader), entity.avatarUrl)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing intent returns early, before any picker result is read.
        if (resultCode != RESULT_OK || data == null) return
        when (requestCode) {
            ZPicker.REQUEST_CODE -> {
                // The picked images are read from the ZPicker singleton rather than from the
                // intent, and only the first one is used.
                val result: MutableList<ZPictureBean>? = ZPicker.getInstance().getResultData()
                if (result == null || result.size <= 0) return
                ZCompressUtils().compressSinglePicture(result[0], object : ZCompressUtils.CompressImageListener {
                    override fun onError(errorMsg: String) {

                    }

                    override fun onComplete() {
                        // compressPath is read inside onComplete, after compression has run on
                        // result[0], rather than before the compress call.
                        val compressPath: String = result[0].compressPath
                        requestUpload(compressPath)
                    }
                })
            }
            else -> {

            }
        }
    }

    /**
     * Posts the compressed file; a non-null result is saved as the avatar through its string form,
     * and the profile is then reloaded.
     */
    private fun requestUpload(fileName: String) {
        val url = "api/Account/Avatar/Upload"
        HttpUtils.getInstance().postFile(mActivity, url, fileName, object : MyStringCallBack<Any?>(mActivity) {
            override fun onSuccess(result: Any?) {
                ZToast.create().showNormal("上传头像成功！")
                if (result != null) {
                    UserHelper.saveAvatar(result.toString())
                }
                requestPersonInfo()
            }
        })

    }

}
