/*
 * Shows the dealer's source clues in one list and lets the user select some and assign them to a
 * user picked from a second list. Both lists are loaded on start only for the one position id
 * tested in initView; for any other position the controls are disabled and ivNoUse is shown.
 * listSource and listAllUser are the item lists of the two adapters, refilled in place. Selecting
 * rows (action 3 or select-all) enables btnDistr, which opens the layoutAllUse overlay. Tapping a
 * user posts the selected ids and then reloads the clues; swipe, the refresh button, the event bus
 * and a detail result also reload them.
 */
package com.android.naveco.ui.main_dealer

import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.naveco.R
import com.android.naveco.base.AppLazyFragment
import com.android.naveco.bean.AllUserInfo
import com.android.naveco.bean.SourceClueInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.sign.UserHelper
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZDimen
import com.android.zjctools.widget.ZItemDecoration
import com.jeremyliao.liveeventbus.LiveEventBus

import kotlinx.android.synthetic.main.fragment_distribute.*

import me.drakeet.multitype.MultiTypeAdapter

class DistributeFragment : AppLazyFragment() {

    /**
     * Same instance is the rvDistribut adapter's items, so it is cleared and refilled, never
     * replaced; the isSelect flags on its items are the selection read by distributeClue and
     * updateAllotButton.
     */
    private val listSource = ArrayList<SourceClueInfo.ItmesBean>()
    /**
     * Item list of the rvAllUse adapter, refilled in place by requestAllUser.
     */
    private val listAllUser = ArrayList<AllUserInfo>()
    /**
     * Request code for the detail screen; onActivityResult reloads only for this code with
     * RESULT_OK.
     */
    var REQUEST_DETAIL_CODE = 100

    companion object {
        fun newInstance(): DistributeFragment {
            return DistributeFragment()
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_distribute
    }

    /**
     * Adapters are attached before any fetch starts, so the callbacks refill lists already bound
     * to the views.
     */
    override fun initView() {
        initRefreshLayout()
        initRvDistribut()
        initRvAllUse()
        var user = UserHelper.loadUser()
        // Any other position id leaves both lists empty.
        if (user.positionId == "3159") {
            getSourceClue(true)
            requestAllUser()
        } else {

            // Replaces the listener set in initRefreshLayout, so a swipe only stops the spinner
            // and fetches nothing.
            refreshLayout.setOnRefreshListener {
                refreshLayout.isRefreshing = false
            }
            // Disabled too: the click listeners initData sets make the views clickable again.
            ibtnRefresh.isClickable = false
            ibtnRefresh.isEnabled = false
            chkSelectAll.isClickable = false
            chkSelectAll.isEnabled = false
            btnDistr.isClickable = false
            btnDistr.isEnabled = false
            ivNoUse.visibility = View.VISIBLE
        }
    }

    override fun initData() {

        // Bound to this fragment's lifecycle; each post on "event_update_clue" reloads the clues
        // without a progress dialog.
        LiveEventBus.get("event_update_clue", Boolean::class.java)
            .observe(this, Observer {
                // 更新数据
                getSourceClue(false)
            })



        btnDistr.setOnClickListener {
            layoutAllUse.visibility = View.VISIBLE
        }

        // A tap on the overlay itself closes it without assigning anything.
        layoutAllUse.setOnClickListener {
            layoutAllUse.visibility = View.GONE
        }

        chkSelectAll.setOnClickListener {
            // Copies the box's state to every loaded clue, so the same box both selects all and
            // clears all.
            listSource.forEach {
                it.isSelect = chkSelectAll.isChecked
            }
            rvDistribut.adapter?.notifyDataSetChanged()
            updateAllotButton()
        }

        ibtnRefresh.setOnClickListener {
            // Unchecks select-all and recomputes the buttons before reloading with a dialog.
            chkSelectAll.isChecked = false
            updateAllotButton()
            getSourceClue(true)
        }

    }


    private fun initRefreshLayout() {
        refreshLayout.setColorSchemeColors(ZColor.byRes(R.color.colorMain))
        refreshLayout.setOnRefreshListener {
            getSourceClue(true)
            requestAllUser()
            // The spinner stops at once; onFinish of the clue request stops it again.
            refreshLayout.isRefreshing = false
        }
    }

    /**
     * 客服列表
     */
    private fun initRvAllUse() {
        rvAllUse.layoutManager = LinearLayoutManager(context)
        rvAllUse.addItemDecoration(
            ZItemDecoration.createVertical(context, Color.parseColor("#E6E6E6"), ZDimen.dp2px(1))
        )
        var adapter = MultiTypeAdapter()
        var binder = AllUserBinder()
        adapter.register(AllUserInfo::class.java, binder)
        adapter.items = listAllUser
        rvAllUse.adapter = adapter

        // Picking a user assigns all currently selected clues to that user's userId.
        binder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<AllUserInfo> {
            override fun onClick(action: Int, item: AllUserInfo) {
                // 分配线索给客服
                distributeClue(item.userId)
            }

        })
    }


    private fun initRvDistribut() {
        rvDistribut.layoutManager = LinearLayoutManager(context)
        rvDistribut.addItemDecoration(
            ZItemDecoration.createVertical(
                context,
                Color.parseColor("#EDEDED"),
                ZDimen.dp2px(10)
            )
        )
        var binder = SourceClueItemBinder()
        var adapter = MultiTypeAdapter()
        adapter.register(SourceClueInfo.ItmesBean::class.java, binder)
        adapter.items = listSource
        rvDistribut.adapter = adapter
        binder.setOnItemClickListener(object :
            AppItemBinder.OnItemClickListener<SourceClueInfo.ItmesBean> {
            override fun onClick(action: Int, item: SourceClueInfo.ItmesBean) {
                // Actions from SourceClueItemBinder: 0 opens the detail for a result, 2 opens the
                // return screen, 3 toggles selection; any other value does nothing.
                if (action == 0) {
                    Router.goClueDetail(this@DistributeFragment, item.id, REQUEST_DETAIL_CODE)
                } else if (action == 2) {
                    Router.goReturn(mContext, item.id)
                } else if (action == 3) {
                    // select
                    item.isSelect = !item.isSelect
                    adapter.notifyDataSetChanged()
                    updateAllotButton()
                }
            }
        })
    }

    /**
     * 获取线索列表
     */
    private fun getSourceClue(isShowDialog: Boolean) {
        HttpUtils.getInstance()
            .postNoneParam(mContext, "/api/dealer/sourceclue/get",
                object : MyStringCallBack<SourceClueInfo>(mContext, isShowDialog) {
                    override fun onSuccess(result: SourceClueInfo?) {
                        // Skips the update once the fragment has no activity, since the view
                        // lookups below need its view.
                        if (activity != null && result != null) {
                            updateRvDistrbute(result)
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Safe call, because the view may be gone when the request finishes.
                        refreshLayout?.isRefreshing = false
                    }
                })
    }


    /**
     * A null entity changes nothing. Example: number 0 gives "（共0条）" and shows tvNoData; the count
     * text uses number, not the size of itmes.
     */
    internal fun updateRvDistrbute(entity: SourceClueInfo?) {

        entity?.apply {
            // 更新标题
            tvCount.text = "（共" + this.number + "条）"
            // 没数据提示
            tvNoData.visibility = if (this.number == 0) View.VISIBLE else View.GONE
            // 更新列表
            listSource.clear()
            listSource.addAll(this.itmes)
            rvDistribut.adapter?.notifyDataSetChanged()
            updateAllotButton()
        }
    }

    /**
     * 更新底部按钮状态
     */
    private fun updateAllotButton() {
        // Example: three clues with one selected enables both controls; no clues disables both and
        // unchecks select-all. Deselecting single rows never unchecks select-all.
        if (listSource.isNotEmpty()) {
            // btnDistr enable
            btnDistr.isEnabled = listSource.firstOrNull { it.isSelect } != null
            chkSelectAll.isEnabled = true
        } else {
            // btnDistr disable
            btnDistr.isEnabled = false
            // chkSelectAll false
            chkSelectAll.isChecked = false
            chkSelectAll.isEnabled = false
        }
    }


    private fun requestAllUser() {
        // Loads without a progress dialog.
        HttpUtils.getInstance()
            .postNoneParam(mContext, "api/dealer/alluser/get",
                object : MyStringCallBack<java.util.ArrayList<AllUserInfo>>(mContext, false) {
                    override fun onSuccess(result: java.util.ArrayList<AllUserInfo>?) {
                        if (activity != null && result != null) {
                            listAllUser.clear()
                            listAllUser.addAll(result)
                            rvAllUse?.adapter?.notifyDataSetChanged()
                        }
                    }
                })

    }

    private fun distributeClue(userId: String) {
        // Example: clues 5, 7, 9 with 5 and 9 selected send ClueIds [5, 9] with the chosen UserId.
        layoutAllUse.visibility = View.GONE
        var listIds = listSource.filter { it.isSelect }.map { it.id }.toIntArray()
        var mapParam = HashMap<String, Any>()
        mapParam.put("ClueIds", listIds)
        mapParam.put("UserId", userId)
        HttpUtils.getInstance()
            .postMap(mContext, "api/dealer/sourceclue/allot", mapParam,
                object : MyStringCallBack<Any>(mContext) {
                    override fun onSuccess(result: Any?) {
                        // Reloads with a dialog so the list shows the result of the assignment.
                        getSourceClue(true)
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored.
        if (resultCode == AppCompatActivity.RESULT_OK) {
            if (requestCode == REQUEST_DETAIL_CODE) {
                getSourceClue(false)
            }
        }
    }

}
