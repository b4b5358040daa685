/*
 * Shows a paged list of dealer approval applications and lets the user pass or reject them. The
 * type picker, filled by getApproveCounts, sets mType, and the radio group sets the status filter.
 * requestApplyGet turns both, plus pageIndex, into a POST, and setInfos merges the answer into
 * mInfos, the list behind the recycler adapter. Refresh, filter changes and type changes reset
 * pageIndex to 1, so the list is replaced, while load-more appends the next page. Passing goes
 * through a confirm dialog to requestAgree, which edits mInfos in place and reloads when the list
 * becomes empty.
 */
package com.android.naveco.ui.main_dealer

import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.naveco.R
import com.android.naveco.base.AppLazyFragment
import com.android.naveco.bean.ApplyInfo
import com.android.naveco.bean.ApproveCountsInfo
import com.android.naveco.http.HttpUtils
import com.android.naveco.http.MyStringCallBack
import com.android.naveco.router.Router
import com.android.naveco.ui.sign.UserHelper
import com.android.naveco.ui.widet.dialog.PDialog
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.utils.ZDimen
import com.android.zjctools.utils.ZToast
import com.android.zjctools.widget.ZItemDecoration
import com.jeremyliao.liveeventbus.LiveEventBus

import kotlinx.android.synthetic.main.fragment_approval.*

import me.drakeet.multitype.MultiTypeAdapter

/**
 * 审批
 */
class ApprovalFragment : AppLazyFragment() {
  /**
   * True from sending a list request until its onFinish runs; while it is set, only page-1
   * requests go out.
   */
  var isLoading = false
  // Counts the list requests; only the answer to the latest one is shown.
  private var requests = 0
  /**
   * Binder for the item list, created in initRvDefeatApproval; requestApplyGet pushes mType into
   * it before each query.
   */
  var mbinder: ApproveBinder? = null
  /**
   * Type entries from the count request, shown as the choices in the type picker and refilled on
   * each resume.
   */
  private val arrayTypes: ArrayList<ApproveCountsInfo> = ArrayList<ApproveCountsInfo>()
  /**
   * List types. mType picks the list endpoint, and an item's ListType picks the agree endpoint and
   * whether a tap opens the reminder screen.
   */
  var TYPE_DEFEAT = 1
  var TYPE_N = 2
  var TYPE_CLUE_RETURN = 3
  var mType = TYPE_DEFEAT
  /**
   * Next page to request, starting at 1; it advances only when a page comes back non-empty.
   */
  internal var pageIndex = 1
  private val pageSize = 10
  /**
   * The adapter holds this same list, so edits show after notifyDataSetChanged.
   */
  internal val mInfos: ArrayList<ApplyInfo.ItemsBean> = ArrayList<ApplyInfo.ItemsBean>()

  /**
   * Status filter the shown list was loaded with; requestAgree reads it.
   */
  var mStatus = 1
  /**
   * When true, the next count answer opens the type picker once and then clears this flag.
   */
  var isInto = true

  override fun layoutId(): Int {
    return R.layout.fragment_approval
  }

  override fun initView() {
    initRadioButton()
    initRefreshLayout()
    initRvDefeatApproval()
    tvTitle.setOnClickListener { selectType() }
  }

  override fun initData() {
    // Only users with one of these two position ids load the list here; other users get every
    // filter unchecked and no request is sent.
    when (UserHelper.loadUser().positionId) {
      "3159" -> requestApplyGet()
      "3164" -> requestApplyGet()
      else -> {
        rbtn1.isChecked = false
        rbtn2.isChecked = false
        rbtn3.isChecked = false
        rbtn4.isChecked = false
      }
    }

    //拒绝回调
    LiveEventBus.get("event_approve_reject", Boolean::class.java)
      .observe(this, Observer {
        if (activity == null || activity!!.isFinishing) return@Observer
        // A reject done elsewhere reloads the list from page 1.
        pageIndex = 1
        requestApplyGet()
      })
  }

  override fun onResume() {
    super.onResume()
    // Counts are fetched on every resume, so the picker choices are reloaded each time.
    getApproveCounts()
  }

  private fun initRadioButton() {
    // A filter change reloads from page 1 for the same two position ids; isLoading is reset so the
    // call is not dropped.
    rgDefeat.setOnCheckedChangeListener { _, _ ->
      when (UserHelper.loadUser().positionId) {
        "3159" -> {
          isLoading = false
          pageIndex = 1
          requestApplyGet()
        }
        "3164" -> {
          isLoading = false
          pageIndex = 1
          requestApplyGet()
        }
      }

    }

    lvType.setOnClickListener {
      lvType.visibility = View.GONE
    }
  }

  private fun initRefreshLayout() {

    refreshLayout.setOnLoadmoreListener {
      requestApplyGet()
      refreshLayout.finishLoadmore(500)
    }
    refreshLayout.setOnRefreshListener {
      pageIndex = 1
      requestApplyGet()
      refreshLayout.finishRefresh(500)
    }

  }


  private fun initRvDefeatApproval() {
    rbApproveRecycle.layoutManager = LinearLayoutManager(context)
    rbApproveRecycle.addItemDecoration(ZItemDecoration.createVertical(context, 0, ZDimen.dp2px(10)))

    val adapter = MultiTypeAdapter()
    mbinder = ApproveBinder(mContext, mType)

    adapter.register(ApplyInfo.ItemsBean::class.java, mbinder!!)
    adapter.items = mInfos
    rbApproveRecycle.adapter = adapter
    mbinder!!.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<ApplyInfo.ItemsBean> {
      override fun onClick(action: Int, item: ApplyInfo.ItemsBean) {
        when (action) {
          0 -> {
            // A plain tap (action 0) opens the reminder only for TYPE_DEFEAT items that have a
            // customerId; other taps do nothing.
            if (item.ListType == TYPE_DEFEAT) {
              if (item.customerId == null) return
              Router.goApproveRemind(mContext, item.customerId)
              return
            }
          }
          ApproveBinder.ACTION_REJECT -> {
            Router.goRejectApprove(mContext, item)
          }
          ApproveBinder.ACTION_PASS -> {
            onPass(item)
          }
        }
      }
    })
  }

  internal fun setInfos(infos: List<ApplyInfo.ItemsBean>?, status: Int) {
    mStatus = status
    // Page 1 replaces the list and later pages append to it; a null or empty batch leaves it
    // unchanged but still updates the no-data label.
    if (pageIndex == 1) {
      mInfos.clear()
    }
    if (infos != null && infos.size > 0) {
      mInfos.addAll(infos)
    }
    if (mInfos.size == 0) {
      tvNoData.visibility = View.VISIBLE
    } else {
      tvNoData.visibility = View.GONE
    }
    rbApproveRecycle.adapter?.notifyDataSetChanged()
  }

  internal fun requestApplyGet() {
    var status = 0
    // Maps the checked filter to the server status: rbtn1 is 1, rbtn2 is 3 and rbtn3 is 2;
    // anything else, such as rbtn4 or no button checked, stays 0.
    when (rgDefeat.checkedRadioButtonId) {
      R.id.rbtn1 -> status = 1
      R.id.rbtn2 -> status = 3
      R.id.rbtn3 -> status = 2
    }

    // Drops a load-more while a request is in flight; a refresh (page 1) always goes, and the
    // answer to a request that a later one overtook is ignored. Callers that switch filter or type
    // reset isLoading first, so the new query still goes out.
    if (isLoading && pageIndex != 1) {
      return
    }
    isLoading = true
    // Example: a type switch sends request 2 while request 1 is pending; when 1 answers, request
    // != requests, so its answer is dropped.
    val request = ++requests
    val map: MutableMap<String, Any?> = HashMap()
    map["PageIndex"] = pageIndex
    map["PageSize"] = pageSize
    map["Status"] = status
    // The endpoint follows mType; any value other than TYPE_N or TYPE_CLUE_RETURN uses this first
    // one.
    var url: String = "api/dealer/defat/apply/get/v2"
    if (mType == TYPE_N) {
      url = "api/dealer/n/apply/get/v2"
    } else if (mType == TYPE_CLUE_RETURN) {
      url = "api/dealer/clueback/apply/get"
    }
    mbinder?.setType(mType)

    val finalStatus: Int = status
    HttpUtils.getInstance().postMap(mContext, url, map, object : MyStringCallBack<ApplyInfo?>(mContext) {
      override fun onSuccess(result: ApplyInfo?) {
        if (activity == null || request != requests) return
        if (result != null && result.items != null && result.items.size > 0) {
          setInfos(result.items, finalStatus)
          // Example: page 1 returns 10 items, pageIndex becomes 2, and the next load-more asks for
          // page 2. An empty page keeps pageIndex, so load-more asks for the same page again.
          pageIndex++
        } else {
          setInfos(ArrayList<ApplyInfo.ItemsBean>(), finalStatus)
        }
      }

      override fun onFinish() {
        super.onFinish()
        if (request != requests) return
        // Passing an empty list to setInfos adds nothing but redoes the no-data label, and it
        // empties the list if pageIndex is still 1. isLoading is released only for the latest
        // request.
        if (activity != null) setInfos(ArrayList<ApplyInfo.ItemsBean>(), finalStatus)
        isLoading = false
      }
    })
  }

  private fun getApproveCounts() {
    HttpUtils.getInstance().postNoneParam(mContext, "api/dealer/approval/count/get", object : MyStringCallBack<ArrayList<ApproveCountsInfo>?>(mContext, false) {
      override fun onSuccess(result: ArrayList<ApproveCountsInfo>?) {
        if (activity == null) return
        arrayTypes.clear()
        result?.apply { arrayTypes.addAll(this) }
        // The picker opens on the first count answer after creation or setInto, not on later
        // resumes.
        if (isInto) {
          selectType()
          isInto = false
        }
      }
    })
  }

  fun setInto() {
    isInto = true
    getApproveCounts()
  }

  private fun selectType() {
    lvType.visibility = View.VISIBLE
    // The picker is rebuilt on each opening, and the binder receives the current title text.
    rvTypeRecycleView.layoutManager = LinearLayoutManager(mContext)
    val selectStr = tvTitle.text.toString()
    val binder = ApproveTypeBinder(selectStr)
    val adapter = MultiTypeAdapter()
    adapter.register(ApproveCountsInfo::class.java, binder)
    adapter.items = arrayTypes
    rvTypeRecycleView.adapter = adapter

    binder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<ApproveCountsInfo> {
      override fun onClick(action: Int, item: ApproveCountsInfo) {

        // Picking the current type only closes the picker, without a reload.
        if (mType == item.Type) {
          lvType.visibility = View.GONE
          return
        }

        isLoading = false
        lvType.visibility = View.GONE
        tvTitle.text = item.Name
        binder.mSelectStr = item.Name
        mType = item.Type
        pageIndex = 1
        requestApplyGet()

      }
    })
  }

  private fun onPass(item: ApplyInfo.ItemsBean) {
    val dialog = PDialog(mContext, PDialog.Type.SELECT)
    dialog.setMessage("确认通过该审批吗?")
    dialog.setConfirmClick(View.OnClickListener { v: View? -> requestAgree(item) })
    dialog.show()
  }

  private fun requestAgree(item: ApplyInfo.ItemsBean) {
    var agreeUrl = "api/dealer/defeat/agree/v2"
    // The agree endpoint follows the item's ListType, not mType.
    if (item.ListType == TYPE_N) {
      agreeUrl = "api/dealer/napply/agree/v2"
    } else if (item.ListType == TYPE_CLUE_RETURN) {
      agreeUrl = "api/dealer/backlog/agree"
    }
    HttpUtils.getInstance().postOneParam(mContext, agreeUrl, "Id", item.id.toString(), object : MyStringCallBack<Any?>(mContext, false) {
      override fun onSuccess(result: Any?) {
        if (activity == null) return
        ZToast.create().showNormal("已通过")
        if (rbApproveRecycle == null) return
        // Skips the list update if the item left mInfos while the request was pending, for example
        // after a reload.
        if (!mInfos.contains(item)) {
          return
        }

        // In a list loaded with status 1 the passed item is removed; in other lists it stays, with
        // Status set to 3.
        if (mStatus == 1) {
          mInfos.remove(item)
        } else {
          item.Status = 3
        }
        rbApproveRecycle.adapter?.notifyDataSetChanged()

        // When the list becomes empty, it is reloaded from page 1.
        if (mInfos.size == 0) {
          pageIndex = 1
          requestApplyGet()
        }

      }
    })
  }

  companion object {
    fun newInstance(): ApprovalFragment {
      return ApprovalFragment()
    }
  }
}
