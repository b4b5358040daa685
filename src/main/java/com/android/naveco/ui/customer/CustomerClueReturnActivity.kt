/*
 * Collects a return reason and submits the return of one clue. The reason has two parts: a type
 * picked from a three-column grid loaded from the server, and a free-text explanation. The text is
 * typed on a separate text-area screen and comes back through onActivityResult into tvDesc, which
 * serves as its only storage. Submitting checks both parts, asks for confirmation in a dialog, and
 * posts the return. On success it broadcasts two bus events and finishes. One of those events
 * makes CustomerClueDetailActivity close as well.
 */
package com.android.naveco.ui.customer

import android.app.Activity
import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.ClueReturnTypeInfo
import com.android.naveco.bean.ClueReturnTypeResult
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.widet.dialog.PDialog
import com.android.zjctools.utils.ZColor
import com.android.zjctools.utils.ZStr
import com.android.zjctools.utils.ZToast
import com.jeremyliao.liveeventbus.LiveEventBus
import me.drakeet.multitype.MultiTypeAdapter

class CustomerClueReturnActivity : AppActivity() {

    /**
     * Stays null until a grid item is tapped; isCanExcute refuses to submit while it is null.
     */
    var selectTypeInfo: ClueReturnTypeInfo? = null

    override fun layoutId() = R.layout.activity_customer_clue_return

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = ZStr.byRes(R.string.reason_return)
    }

    override fun initData() {
        findViewById<RelativeLayout>(R.id.rvReason).setOnClickListener {
            // The editor is seeded with the current text so earlier input can be edited, and its
            // result comes back under REQUEST_TEXT_AREA.
            Router.goTextArea(mActivity, "退回原因", findViewById<TextView>(R.id.tvDesc).text.toString(), false, REQUEST_TEXT_AREA)
        }
        findViewById<TextView>(R.id.tvReject).setOnClickListener {
            if (isCanExcute()) {
                showDialog()
            }
        }
        getTypes()
    }

    /**
     * The checks run in order and the first one that fails shows its toast and returns false. For
     * example, with a type chosen but an empty description, only the second toast appears.
     */
    private fun isCanExcute(): Boolean {
        if (selectTypeInfo == null) {
            ZToast.create().showNormal("请选择原因")
            return false
        }
        if (findViewById<TextView>(R.id.tvDesc).text == null || findViewById<TextView>(R.id.tvDesc).text.toString().length == 0) {
            ZToast.create().showNormal("请输入理由")
            return false
        }
        return true
    }

    private fun showDialog() {
        // The request is sent only from the confirm button; closing the dialog any other way
        // submits nothing.
        val dialog = PDialog(mActivity, PDialog.Type.SELECT)
        dialog.setMessage("确认要退回吗?")
        dialog.setConfirmClick {
            requestReturn()
        }
        dialog.show()
    }

    private fun getTypes() {
        HttpUtils.getInstance().getNoneParam(
            mActivity,
            "api/SYSConfigList/GetConfig?type=2",
            object : MyStringCallBack<ClueReturnTypeResult>(mActivity) {
                // The list of types is carried in the result's Model field; a null result leaves
                // the grid empty.
                override fun onSuccess(result: ClueReturnTypeResult?) {
                    result?.run {
                        setRecycleViews(Model)
                    }
                }
            })
    }

    private fun setRecycleViews(infos: ArrayList<ClueReturnTypeInfo>?) {
        // The binder receives the current selection, which is null on first load. A tap updates
        // both the activity field and the binder, so the highlighted item and the submitted type
        // stay the same. The grid has 3 columns, so for example 7 types take 3 rows.
        infos ?: return
        val adapter = MultiTypeAdapter()
        adapter.register(
            ClueReturnTypeInfo::class.java,
            CustomerClueReturnTypeBinder(selectTypeInfo).apply {
                setOnItemClickListener { action, item ->
                    this@CustomerClueReturnActivity.selectTypeInfo = item
                    setSelectTypeInfo(this@CustomerClueReturnActivity.selectTypeInfo)
                }
            }
        )
        adapter.setItems(infos)
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
    }

    private fun requestReturn() {
        val map = HashMap<String, Any>()
        map.put("BackCause", findViewById<TextView>(R.id.tvDesc).text.toString())
        // The clue id falls back to 0 when the extra is missing.
        map.put("SourceClueID", intent.getIntExtra("clue_id", 0))
        // Type 1 is used only if no selection exists, which the checks before the dialog do not
        // allow.
        map.put("BackCauseType", selectTypeInfo?.Value ?: 1)
        HttpUtils.getInstance().postMap(
            mActivity,
            "api/SourceClue/ClueBack",
            map,
            object : MyStringCallBack<Any>(mActivity) {
                override fun onSuccess(result: Any?) {
                    LiveEventBus.get("event_update_clue", Boolean::class.java).post(true)
                    // CustomerClueDetailActivity observes this event and finishes, so both screens
                    // close after a successful return.
                    LiveEventBus.get("event_return_clue", Boolean::class.java).post(true)
                    finish()
                }
            })
    }

    /**
     * This request code must match the one checked in onActivityResult below.
     */
    val REQUEST_TEXT_AREA = 1

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only a RESULT_OK reply updates the text. A reply without "content" clears the field,
            // which then fails the empty check on submit.
            REQUEST_TEXT_AREA -> {
                if (resultCode == Activity.RESULT_OK) {
                    findViewById<TextView>(R.id.tvDesc).text = data?.getStringExtra("content") ?: ""
                }
            }
        }
    }
}
