/*
 * Shows one clue's details and lets the user either send it back or assign it to a dealer user.
 * The clue id read from the intent drives everything. It is used to fetch the details, which fill
 * the fields, and to fetch the users who fill a hidden overlay list. A tapped user gets the clue
 * through an allot request, after which the screen finishes with RESULT_OK. mClueId and
 * listAllUser are shared between the click handlers and the network callbacks. A bus event posted
 * by CustomerClueReturnActivity after a return also closes this screen.
 */
package com.android.naveco.ui.customer

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.AllUserInfo
import com.android.naveco.bean.ClueDetailInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.main_dealer.AllUserBinder
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZDimen
import com.android.zjctools.widget.ZItemDecoration
import com.android.zjctools.widget.ZSettingView
import com.jeremyliao.liveeventbus.LiveEventBus
import me.drakeet.multitype.MultiTypeAdapter

class CustomerClueDetailActivity : AppActivity() {

    /**
     * The adapter is given this same list object in initRvAllUse, so getAllUser must refill it in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    private val listAllUser = ArrayList<AllUserInfo>()

    /**
     * -1 means no id was passed; in that case neither the detail nor the user list is requested.
     */
    private var mClueId = -1

    override fun layoutId() = R.layout.activity_customer_clue_detail

    override fun initUI() {
        centerTitleView.text = "线索详情"
        setHeaderBackColor(ZColor.byRes(R.color.white))
        initRvAllUse()
    }

    override fun initData() {
        // Close this page once the clue has been returned
        LiveEventBus.get("event_return_clue", Boolean::class.java).observe(this, Observer {
            finish()
        })
        findViewById<TextView>(R.id.tvReturn).setOnClickListener {
            Router.goReturn(mActivity, mClueId)
        }
        // Distribution only reveals the overlay with the user list; tapping the overlay itself
        // hides it again.
        findViewById<TextView>(R.id.tvDistribution).setOnClickListener {
            findViewById<LinearLayout>(R.id.layoutAllUse).visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.layoutAllUse).setOnClickListener {
            findViewById<LinearLayout>(R.id.layoutAllUse).visibility = View.GONE
        }
        mClueId = intent.getIntExtra("clue_id", -1)
        // The two requests are independent, and neither waits for the other's result.
        if (mClueId != -1) {
            getDetail()
            getAllUser()
        }
    }

    /**
     * The response can arrive after the user has left, so a missing or finishing activity is
     * skipped. A null info leaves the layout untouched, and each null field is shown as an empty
     * string.
     */
    private fun setViews(info: ClueDetailInfo?) {
        if (mActivity == null || mActivity!!.isFinishing){return}
        info?.run {
            findViewById<ZSettingView>(R.id.svFirstSource).setDesc(sourceName1 ?: "")
            findViewById<ZSettingView>(R.id.svSecondSource).setDesc(sourceName2 ?: "")
            findViewById<ZSettingView>(R.id.svName).setDesc(customerName ?: "")
            findViewById<ZSettingView>(R.id.svPhone).setDesc(customerPhone ?: "")
            findViewById<ZSettingView>(R.id.svProvince).setDesc(provinceName ?: "")
            findViewById<ZSettingView>(R.id.svCity).setDesc(cityName ?: "")
            findViewById<ZSettingView>(R.id.svIntentionCar).setDesc(carTypeName ?: "")
            findViewById<ZSettingView>(R.id.svRemark).setDesc(remark ?: "")
        }
    }

    private fun initRvAllUse() {
        val rv = findViewById<RecyclerView>(R.id.rvAllUse)
        rv.layoutManager = LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(R.id.rvAllUse).addItemDecoration(
            ZItemDecoration.createVertical(mActivity, Color.parseColor("#E6E6E6"), ZDimen.dp2px(1))
        )
        // A tap on a user row assigns the clue to that row's userId; the action argument is
        // ignored.
        val adapter = MultiTypeAdapter()
        adapter.register(AllUserInfo::class.java, (AllUserBinder().apply {
            setOnItemClickListener { action, item ->
                distributeClue(item.userId)
            }
        }))
        adapter.setItems(listAllUser)
        findViewById<RecyclerView>(R.id.rvAllUse).adapter = adapter
    }

    private fun getDetail() {
        // The clue id is sent as the single "Id" parameter.
        HttpUtils.getInstance().getOneParam(
            mActivity, "api/dealer/sourceclue/get/byid", "Id", mClueId, object : MyStringCallBack<ClueDetailInfo>(mActivity){
                override fun onSuccess(result: ClueDetailInfo?) {
                    setViews(result)
                }
            }
        )
    }

    private fun getAllUser() {
        HttpUtils.getInstance().postNoneParam(
            mActivity, "api/dealer/alluser/get", object : MyStringCallBack<ArrayList<AllUserInfo>>(mActivity, false){

                // A null result keeps whatever list was shown before; otherwise the contents are
                // replaced and the already-attached adapter is told to redraw.
                override fun onSuccess(result: ArrayList<AllUserInfo>?) {
                    if (mActivity == null){return}
                    result?.run {
                        listAllUser.clear()
                        listAllUser.addAll(result)
                        findViewById<RecyclerView>(R.id.rvAllUse)?.adapter?.notifyDataSetChanged()
                    }
                }
            }
        )
    }

    /**
     * The clue is sent as a one-element list under "ClueIds", for example id 42 becomes ["42"].
     * userId must be non-null, or the !! throws before any request is made. The overlay is hidden
     * before the request starts.
     */
    private fun distributeClue(userId: String?) {
        val ids = arrayListOf<String>()
        ids.add(mClueId.toString())
        findViewById<LinearLayout>(R.id.layoutAllUse).visibility = View.GONE
        val map = hashMapOf<String, Any>()
        map.put("ClueIds", ids)
        map.put("UserId", userId!!)
        HttpUtils.getInstance().postMap(
            mActivity, "api/dealer/sourceclue/allot", map, object : MyStringCallBack<Any>(mActivity){

                override fun onSuccess(result: Any?) {
                    // RESULT_OK tells the screen that started this one that the clue was allotted.
                    setResult(RESULT_OK)
                    finish()
                }
            }
        )
    }
}
