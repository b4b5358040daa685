package com.android.naveco.ui.main_sale

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.PowerInfo
import com.android.naveco.bean.WxCodeInfo
import com.android.naveco.glide.IMGLoader
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.ui.sign.UserHelper
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZToast
import kotlinx.android.synthetic.main.activity_my_card.*

/**
 * My QR business card: the user's name, position and dealer with the mini-program code that
 * opens the card. The code is fetched only when the card permission is on.
 */
class MyCardActivity : AppActivity() {

    override fun layoutId(): Int = R.layout.activity_my_card

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = "我的名片"
        IMGLoader.loadCircleAvatar(this, ivAvatar, UserHelper.getAvatar())
        UserHelper.loadUserMsg()?.let {
            tvName.text = it.fullName
            tvPosition.text = it.positionName
            tvDealerName.text = it.dealerName
        }
    }

    override fun initData() {
        HttpUtils.getInstance().getNoneParam(mActivity, "api/account/permission/get",
            object : MyStringCallBack<PowerInfo>(mActivity) {
                override fun onSuccess(result: PowerInfo?) {
                    if (result?.CardEnable == 1) {
                        getWxCode()
                    } else {
                        ZToast.create().showNormal("请先完善名片")
                        finish()
                    }
                }
            })
    }

    private fun getWxCode() {
        HttpUtils.getInstance().getNoneParam(mActivity, "api/account/wxacode",
            object : MyStringCallBack<WxCodeInfo>(mActivity) {
                override fun onSuccess(result: WxCodeInfo?) {
                    if (result == null) return
                    // WxaCode is the image itself, in base64.
                    IMGLoader.load(mActivity, ivQrCode, "data:image/png;base64," + result.WxaCode)
                    result.Name?.let { tvName.text = it }
                    result.Position?.let { tvPosition.text = it }
                    result.DealerName?.let { tvDealerName.text = it }
                }
            })
    }
}
