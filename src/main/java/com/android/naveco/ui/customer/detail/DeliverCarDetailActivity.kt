/*
 * Loads and shows the detail of one deal record whose id arrives as an int intent extra. initUI
 * only styles the header, and initData reads the id and requests the detail. On success,
 * updateView copies the buyer, seller, price, car model and user fields into the labels.
 */
package com.android.naveco.ui.customer.detail

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.DeliverCarDetailInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZStr

import kotlinx.android.synthetic.main.activity_remind_detail.*

/**
 * 转回款详情
 */
class DeliverCarDetailActivity: AppActivity() {

    // -1 stands for no id; a missing extra is still sent to the server as "-1".
    private var id: Int = -1

    override fun layoutId(): Int  = R.layout.activity_remind_detail

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = ZStr.byRes(R.string.deliver_detail)
    }

    override fun initData() {
        id = intent.getIntExtra("deliver_car_id",-1)
        requestDetail()
    }

    private fun requestDetail(){
        HttpUtils.getInstance().postOneParam(mActivity,
                "api/customer/order/deal/record/detail","DealOrderItemId",id.toString(),
                object : MyStringCallBack<DeliverCarDetailInfo>(mActivity){
                    override fun onSuccess(result: DeliverCarDetailInfo?) {
                        // A null result is ignored, so the labels keep their layout defaults.
                        result?.let { updateView(it) }
                    }
                })
    }

    private fun updateView(entity: DeliverCarDetailInfo?){
        entity?.let { detailInfo ->
            tvSaleName.text = detailInfo.userName
            // The price is shown through toString with no formatting.
            tvPrice.text = detailInfo.realPrice.toString()
            tvCarModel.text = detailInfo.carType.name
            tvBuyName.text = detailInfo.buyerName
            tvBuyPhone.text = detailInfo.buyerPhone
            // When these fields are null, safe-call gives null and the TextView shows nothing.
            tvUseName.text = detailInfo.dmsUserName?.toString()
            tvUsePhone.text = detailInfo.dmsUserPhone?.toString()
        }
    }
}
