/*
 * Runs the home screen's server requests through the HttpUtils singleton, writes each reply into
 * the beans the caller passes in, and then asks whichever adapter was given to init to redraw.
 * init must run first, because every request uses mContext. It also pushes date and area filters
 * into a WebView page through javascript: URLs. requestGetArea caches the area tree in ZSPUtil
 * with a whole-network entry added at the front.
 */
package com.android.naveco.utils;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.android.naveco.bean.AreaInfo;
import com.android.naveco.bean.DealerInfo;
import com.android.naveco.bean.HomeDelearHeaderBean;
import com.android.naveco.bean.HomeFormInfo;
import com.android.naveco.bean.HomeTableBean;
import com.android.naveco.bean.HomeWebBean;
import com.android.naveco.bean.OverCountInfo;
import com.android.naveco.bean.SubRegionInfo;
import com.android.naveco.bean.TodoInfo;
import com.android.naveco.http.HttpUtils;
import com.android.naveco.http.MyStringCallBack;
import com.android.naveco.ui.main_dealer.GroupedHomeGroupsAdapter;
import com.android.zjctools.utils.ZSPUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 主界面上的网络请求
 */
public class HomeHttpUtils {

    /**
     * Each init overload sets the context and only one adapter field; after both have been called,
     * every request notifies both adapters.
     */
    Context mContext;
    GroupedHomeGroupsAdapter mAdapter;
    MultiTypeAdapter mMulAdapter;

    public void init(Context context, GroupedHomeGroupsAdapter adapter) {
        this.mContext = context;
        this.mAdapter = adapter;
    }

    public void init(Context context, MultiTypeAdapter adapter) {
        this.mContext = context;
        this.mMulAdapter = adapter;
    }

    /**
     * Both requests go out independently, so their replies can arrive in either order, and each
     * one redraws the header by itself.
     */
    public void getCounts(HomeDelearHeaderBean info, int position) {
        requestCountToDo(info, position);
        requestOverTime(info, position);
    }

    public void requestCountToDo(HomeDelearHeaderBean info, int position) {
        HttpUtils.getInstance().postNoneParam(mContext, "api/dealer/task/todo/get", new MyStringCallBack<TodoInfo>(mContext, false) {
            @Override
            protected void onSuccess(TodoInfo result) {
                if (result != null) {
                    // The red dot needs the server's update flag and also a positive count: with
                    // the flag set and a count of 0, no dot shows and waitClueCounts becomes 0.
                    info.isShowWaitRed = result.getClueToDistribution().isIsUpdate() && result.getClueToDistribution().getCount() > 0;
                    info.waitClueCounts = result.getClueToDistribution().getCount();

                    info.isShowApproveRed = result.getDefeatToApproval().isIsUpdate() && result.getDefeatToApproval().getCount() > 0;
                    info.approveCounts = result.getDefeatToApproval().getCount();
                }
                // Runs even for a null result, so the header is redrawn with the counts it already
                // held.
                if (mAdapter != null)
                    mAdapter.notifyChildChanged(0, 0);
                if (mMulAdapter != null)
                    mMulAdapter.notifyItemChanged(0);
            }
        });
    }


    private void requestOverTime(HomeDelearHeaderBean info, int position) {
        HttpUtils.getInstance().getNoneParam(mContext, "api/customer/overdue/count", new MyStringCallBack<OverCountInfo>(mContext, false) {
            @Override
            protected void onSuccess(OverCountInfo result) {
                if (result != null) {
                    info.overTimeCounts = result.getCount();
                    // Unlike the to-do dots, the overdue dot follows the server flag alone, with
                    // no check on the count.
                    info.isShowOverRed = result.isFlag();
                }
                if (mAdapter != null)
                    mAdapter.notifyChildChanged(0, 0);
                if (mMulAdapter != null)
                    mMulAdapter.notifyItemChanged(0);
            }
        });

    }

    public void getFormDatas(boolean isShowDialog, String startTime, String endTime,
                             DealerInfo dealer, SubRegionInfo subRegion, AreaInfo region, final HomeTableBean tabInfo, final int tabPosition,
                             HomeWebBean homeWebBean, final int webPosition) {
        // The filter is written into both beans before the request, so the header can show the new
        // range and area before the data arrives.
        homeWebBean.startTime = startTime;
        homeWebBean.endTime = endTime;
        homeWebBean.region = region;
        homeWebBean.subRegion = subRegion;
        homeWebBean.dealer = dealer;
        tabInfo.startTime = startTime;
        tabInfo.endTime = endTime;
        // Dealer wins over region for the label; a dealer with a null DealerName shows "全网", and
        // with neither a dealer nor a region the old areaName stays.
        if (dealer != null) {
            tabInfo.areaName = dealer.DealerName != null ? dealer.DealerName : "全网";//空则为全网
        } else if (region != null) {
            tabInfo.areaName = region.RegionName;
        }
        // Only the grouped adapter has a header to refresh here; the multi-type adapter is redrawn
        // when the reply arrives.
        if (mAdapter != null)
            mAdapter.notifyHeaderChanged(tabPosition);

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("StartTime", startTime);
        mapParams.put("EndTime", endTime);
        // Only the most specific scope is sent, skipping the "-1" placeholders from processArea.
        // For example, dealer "-1" with sub-region "12" sends SubRegionId=12 and no DealerId; if
        // every level is "-1" or null, only the two times go out.
        if (dealer != null && !dealer.getDealerId().equals("-1")) {
            mapParams.put("DealerId", dealer.getDealerId());
        } else if (subRegion != null && !subRegion.getSubRegionId().equals("-1")) {
            mapParams.put("SubRegionId", subRegion.getSubRegionId());
        } else if (region != null && !region.getRegionId().equals("-1")) {
            mapParams.put("RegionId", region.getRegionId());
        }

        HttpUtils.getInstance().postMap(mContext, "api/ReportAnalysis/report/sales/get",
                mapParams, new MyStringCallBack<ArrayList<HomeFormInfo>>(mContext, isShowDialog) {
                    @Override
                    protected void onSuccess(ArrayList<HomeFormInfo> result) {
                        // The reply replaces the tab's previous rows outright, even when it is
                        // null.
                        tabInfo.infos = result;
                        if (mAdapter != null)
                            mAdapter.notifyChildChanged(tabPosition, 0);
                        if (mMulAdapter != null)
                            mMulAdapter.notifyItemChanged(tabPosition);
                    }
                });

    }

    /**
     * Only redraws the item at webPosition; the bean's filter fields are set elsewhere, for
     * example by getFormDatas.
     */
    public void callWebViewData(HomeWebBean homeWebBean, final int webPosition) {
        if (mAdapter != null)
            mAdapter.notifyChildChanged(webPosition, 0);
        if (mMulAdapter != null)
            mMulAdapter.notifyItemChanged(webPosition);
    }

    public void loadWebViewByTime(WebView webView, String startTime, String endTime) {
        if (webView == null) return;
        // View.post runs loadUrl on the WebView's UI thread, so this method can be called from any
        // thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                String str = "javascript:getAppTimeInfoFun('" + startTime + "','" + endTime + "')";
                Log.e("zjun", "str:" + str);
                webView.loadUrl(str);
            }
        });
    }

    public void loadWebViewArea(WebView webView, AreaInfo region, SubRegionInfo subRegion, DealerInfo dealer) {
        if (webView == null) return;
        // Missing levels become empty strings. Unlike getFormDatas, "-1" IDs are passed on as they
        // are, in region, sub-region, dealer order.
        String dealerId = dealer != null ? dealer.getDealerId() : "";
        String subRegionId = subRegion != null ? subRegion.getSubRegionId() : "";
        String regionId = region != null ? region.getRegionId() : "";
        String str = "javascript:getAppRegionOrDealerId('" + regionId + "','" + subRegionId + "','" + dealerId + "')";
        Log.e("zjun", "loadWebViewArea:" + str);
        // This call is not posted like the other WebView calls, so this method must be called on
        // the WebView's thread.
        webView.loadUrl(str);
    }

    public void setSelectedClueTime(WebView webView, String year, String month) {
        if (webView == null) return;
        webView.post(new Runnable() {
            @Override
            public void run() {
                String str = "javascript:setSelectedClueTime('" + year + "','" + month + "')";
                webView.loadUrl(str);
            }
        });
    }

    /**
     * 请求区域的数据
     */
    public void requestGetArea() {
        HttpUtils.getInstance().postNoneParam(mContext, "api/ReportAnalysis/area/get", new MyStringCallBack<ArrayList<AreaInfo>>(mContext, false) {
            @Override
            protected void onSuccess(ArrayList<AreaInfo> result) {
                // A null reply leaves the cached list unchanged; no adapter is notified in either
                // case.
                if (result != null)
                    processArea(result);
            }
        });
    }

    private void processArea(ArrayList<AreaInfo> result) {
        // Builds a placeholder chain: region "全网" holds sub-region "全网", which holds dealer "全部",
        // all with id "-1". These are the IDs that getFormDatas skips.
        AreaInfo areaInfo = new AreaInfo();
        areaInfo.RegionName = "全网";
        areaInfo.RegionId = "-1";
        List<SubRegionInfo> subRegionList = new ArrayList<SubRegionInfo>();
        SubRegionInfo subRegionInfo = new SubRegionInfo();
        subRegionInfo.SubRegionName = "全网";
        subRegionInfo.SubRegionId = "-1";
        List<DealerInfo> dealerList = new ArrayList<DealerInfo>();
        DealerInfo dealerInfo = new DealerInfo();
        dealerInfo.DealerName = "全部";
        dealerInfo.DealerId = "-1";
        dealerList.add(dealerInfo);
        subRegionInfo.DealerList = dealerList;
        subRegionList.add(subRegionInfo);
        areaInfo.SubRegionList = subRegionList;
        // Index 0 puts the placeholder ahead of every region the server returned.
        result.add(0, areaInfo);

        // The whole list, placeholder included, is stored as Gson JSON and overwrites any earlier
        // "report_area" value.
        ZSPUtil.put("report_area", new Gson().toJson(result));
    }
}
