/*
 * Fetches the clue list from the server and shows it in a RecyclerView, or a no-data label when
 * the list comes back empty. listImport is the one list the MultiTypeAdapter reads, so each load
 * clears and refills it in place instead of replacing it. The first load from initData shows a
 * progress dialog. Reloads triggered by the two LiveEventBus events do not.
 */
package com.android.naveco.ui.customer

import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.ClueInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.zjctools.utils.ZColor
import com.jeremyliao.liveeventbus.LiveEventBus

import me.drakeet.multitype.MultiTypeAdapter

class CustomerClueActivity : AppActivity() {

    /**
     * Backing list handed to the adapter in initRvContact. It must be changed in place, not
     * reassigned, or the adapter keeps showing the old list.
     */
    private val listImport = ArrayList<ClueInfo>()

    override fun layoutId(): Int {
        return R.layout.activity_clue
    }

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = "待完善线索"
        initRvContact()

    }

    override fun initData() {
        getData(true)

        LiveEventBus.get("refresh_by_update", Boolean::class.java)
            .observe(this, object : Observer<Boolean> {
                override fun onChanged(it: Boolean?) {
                    // Only a true payload triggers a reload, and only while the activity is not
                    // finishing. A false or null event is ignored.
                    if (it == true && mActivity != null && !mActivity!!.isFinishing) {
                        getData(false)
                    }
                }
            })

        LiveEventBus.get("event_update_clue", Boolean::class.java)
            .observe(this, object : Observer<Boolean> {
                override fun onChanged(it: Boolean?) {
                    // Unlike the event above, any payload, including false or null, triggers a
                    // reload here.
                    if (mActivity != null && !mActivity!!.isFinishing) {
                        getData(false)
                    } }
            })
    }

    fun getData(isShowDialog: Boolean) {
        requestClue(isShowDialog)
    }

    private fun initRvContact() {
        findViewById<RecyclerView>(R.id.rvContact).layoutManager = LinearLayoutManager(this)
        val adapter = MultiTypeAdapter()
        adapter.register(ClueInfo::class.java, CustomerClueBinder(this))
        // The adapter keeps this exact reference, which is why updateRvImport edits listImport
        // rather than building a new list.
        adapter.items = listImport
        findViewById<RecyclerView>(R.id.rvContact).adapter = adapter
    }

    fun requestClue(isShowDialog: Boolean){
        HttpUtils.getInstance().getNoneParam(mActivity, "api/SourceClue/GetSourceClue",
            object : MyStringCallBack<List<ClueInfo>>(mActivity, isShowDialog) {
                override fun onSuccess(result: List<ClueInfo>?) {
                    if (result != null) {
                        updateRvImport(result)
                    } else {
                        updateRvImport(ArrayList<ClueInfo>())
                    }
                }
            })
    }

    internal fun updateRvImport(entity: List<ClueInfo>) {
        listImport.clear()
        listImport.addAll(entity)
        findViewById<RecyclerView>(R.id.rvContact).adapter?.notifyDataSetChanged()
        // For example, three clues hide tvNoData and zero clues show it.
        findViewById<TextView>(R.id.tvNoData).visibility =
            if (listImport.isNotEmpty()) View.GONE else View.VISIBLE
    }
}
