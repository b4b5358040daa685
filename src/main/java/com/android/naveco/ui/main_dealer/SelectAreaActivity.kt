/*
 * Lets the user pick a region, then a sub-region, then optionally a dealer, and hands the choice
 * back to the caller as the activity result. The lists of regions, sub-regions and dealers are
 * each bound once to their own adapter in initUI. After that, each tap refills the next list in
 * place and notifies its adapter. The region data is JSON loaded through ReportFragment.loadArea
 * in initData. The dealer list sits inside layoutMask, which appears when a sub-region is tapped
 * and hides again when the mask is tapped. Picking a dealer, tapping the all entry or pressing
 * back builds the result in onBackPressed.
 */
package com.android.naveco.ui.main_dealer

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.naveco.R
import com.android.naveco.base.AppActivity
import com.android.naveco.bean.AreaInfo
import com.android.naveco.bean.DealerInfo
import com.android.naveco.bean.SubRegionInfo
import com.android.zjctools.base.AppItemBinder
import com.android.zjctools.utils.ZColor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import me.drakeet.multitype.MultiTypeAdapter

class SelectAreaActivity : AppActivity() {

    /**
     * Current picks, null until tapped. The binders receive these null values at construction and
     * get later picks through their setters.
     */
    private var region: AreaInfo? = null
    private var subRegion: SubRegionInfo? = null
    private var dealer: DealerInfo? = null

    /**
     * Each list is the instance its adapter holds, so it is only cleared and refilled.
     */
    private val listParent = ArrayList<AreaInfo>()
    private val listSub = ArrayList<SubRegionInfo>()
    private val listDealer = ArrayList<DealerInfo>()

    override fun layoutId(): Int {
        return R.layout.activity_select_area
    }

    override fun initUI() {
        setHeaderBackColor(ZColor.byRes(R.color.white))
        centerTitleView.text = "选择区域"

        // initDealerList also hides the dealer overlay, so the screen opens on the region and
        // sub-region lists only.
        initListParent()
        initSubList()
        initDealerList()

        // Tapping the mask closes the dealer overlay without setting dealer, so no dealer is
        // returned unless one is tapped.
        findViewById<FrameLayout>(R.id.layoutMask)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    findViewById<FrameLayout>(R.id.layoutMask).visibility = View.GONE
                }
            })
    }

    override fun initData() {
        // With no stored area JSON every list stays empty. Otherwise the first region's
        // sub-regions are shown; no region counts as picked until tapped.
        val str = ReportFragment.loadArea()
        listParent.clear()
        if (!str.isNullOrEmpty()) {
            // A TypeToken keeps the generic element type, which Gson needs to build AreaInfo items
            // rather than plain maps.
            val type = object : TypeToken<ArrayList<AreaInfo>>() {}.type
            listParent.addAll(
                Gson().fromJson(str, type)
            )

            findViewById<RecyclerView>(R.id.rvList).adapter?.notifyDataSetChanged()

            listSub.clear()
            // Unlike a region tap, this fills the sub-region list without the prepended all entry.
            listSub.addAll(
                listParent.get(0).subRegionList
            )
            findViewById<RecyclerView>(R.id.rvSubList).adapter?.notifyDataSetChanged()
        }
    }


    private fun initListParent() {
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)
        val binder = AreaBinder(mActivity, region)
        val adapter = MultiTypeAdapter()
        adapter.setItems(listParent)
        adapter.register(AreaInfo::class.java, binder)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter

        binder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<AreaInfo>{
            override fun onClick(action: Int, item: AreaInfo?) {
                // Replaces any earlier region; subRegion and dealer keep their old values.
                region = item
                binder.setAreaInfo(region)

                listSub.clear()
                if (item!!.subRegionList != null) {
                    listSub.addAll(item.subRegionList)
                }
                // Prepend an "all" entry unless the list already starts with the whole-network entry
                if (listSub.size > 0
                    && !listSub.get(0).subRegionName.equals("全网")
                ) {
                    // For example, sub-regions [A, B] become [全部, A, B] with id -1 on the new
                    // entry, while a list starting with 全网 is left as it is.
                    listSub.add(0, SubRegionInfo("-1", "全部"))
                }

                findViewById<RecyclerView>(R.id.rvSubList).adapter?.notifyDataSetChanged()
            }

        })
    }

    private fun initSubList() {
        findViewById<RecyclerView>(R.id.rvSubList).layoutManager = LinearLayoutManager(this)
        val binder = SubRegionBinder(mActivity, subRegion)
        val adapter = MultiTypeAdapter()
        adapter.setItems(listSub)
        adapter.register(SubRegionInfo::class.java, binder)
        findViewById<RecyclerView>(R.id.rvSubList).adapter = adapter

        binder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<SubRegionInfo>{
            override fun onClick(action: Int, item: SubRegionInfo?) {
                subRegion = item
                binder.setSubRegionInfo(subRegion)

                // The all entry ends the screen at once. Because dealer is still null, only the
                // region is returned, and the result is cancelled if no region was tapped.
                if (item!!.subRegionName.equals("全部")) {
                    onBackPressed()
                    return
                }

                listDealer.clear()
                listDealer.addAll(item.dealerList)
                findViewById<RecyclerView>(R.id.rvDealer).adapter?.notifyDataSetChanged()
                // Fills the dealer overlay and shows it above the other two lists.
                findViewById<FrameLayout>(R.id.layoutMask).visibility = View.VISIBLE
            }

        })
    }

    private fun initDealerList() {
        findViewById<FrameLayout>(R.id.layoutMask).visibility = View.GONE

        findViewById<RecyclerView>(R.id.rvDealer).layoutManager = LinearLayoutManager(this)
        val binder = DealerBinder(mActivity, dealer)
        val adapter = MultiTypeAdapter()
        adapter.setItems(listDealer)
        adapter.register(DealerInfo::class.java, binder)
        findViewById<RecyclerView>(R.id.rvDealer).adapter = adapter

        binder.setOnItemClickListener(object : AppItemBinder.OnItemClickListener<DealerInfo>{
            override fun onClick(action: Int, item: DealerInfo?) {
                // Picking a dealer ends the screen; the region and sub-region picked so far are
                // returned with it.
                dealer = item
                onBackPressed()
            }

        })
    }


    /**
     * With nothing picked, the result is RESULT_CANCELED. With a region but no dealer, RESULT_OK
     * carries only areaInfo, even if a sub-region was tapped. With a dealer, it carries areaInfo,
     * subRegionInfo and dealerInfo. The region can be null in the dealer case when the dealer came
     * from the first region's sub-regions that initData shows without a region tap. The extras are
     * written into this activity's own starting intent, which is reused as the result.
     */
    override fun onBackPressed() {
        if (dealer == null && region == null) {
            setResult(Activity.RESULT_CANCELED, intent)
        } else if (dealer == null) {
            intent.putExtra("areaInfo", region)
            setResult(Activity.RESULT_OK, intent)
        } else {
            intent.putExtra("areaInfo", region)
            intent.putExtra("subRegionInfo", subRegion)
            intent.putExtra("dealerInfo", dealer)
            setResult(Activity.RESULT_OK, intent)
        }
        super.onBackPressed()

    }
}
