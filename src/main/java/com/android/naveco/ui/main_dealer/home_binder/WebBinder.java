/*
 * Binds a home card with two tabs, a chart and a table, each backed by its own WebView. Tab state
 * lives in item.tabIndex (1 for chart, 2 for table); HomeViewUtils restyles the tab headers and
 * the host is told through switchWebTab. Both WebViews get the same settings and this binder as a
 * script bridge named "android". Through that bridge, page script reads user data and asks the app
 * to open a detail screen or a date picker. Page URLs are built from BuildConfig.SERVER_URL, and
 * loading is handed to HomeInterface.
 */
package com.android.naveco.ui.main_dealer.home_binder;

import com.android.naveco.BuildConfig;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.FormWebDetailBean;
import com.android.naveco.bean.HomeWebBean;
import com.android.naveco.router.Router;
import com.android.naveco.ui.main_dealer.home_holder.HomeInterface;
import com.android.naveco.ui.sign.UserHelper;
import com.android.naveco.ui.webview.MyWebViewClient;
import com.android.naveco.utils.HomeViewUtils;
import com.android.naveco.utils.WebViewUtils;
import com.android.zjctools.base.AppItemBinder;
import com.google.gson.Gson;

/**
 * 首页查看图表和表格
 */
public class WebBinder extends AppItemBinder<HomeWebBean> {
    HomeViewUtils homeViewUtils;
    Context mContext;
    HomeInterface mHomeInterface;

    /**
     * Holds the last bound item; the bridge methods read its dates and its region and dealer
     * filters, so they reflect whichever item was bound most recently.
     */
    HomeWebBean item;

    public WebBinder(Context context, HomeInterface homeInterface) {
        super(context);
        mContext = context;
        mHomeInterface = homeInterface;
        homeViewUtils = new HomeViewUtils(context);
    }

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_home_web_tab;
    }

    @Override
    protected void onBindView(AppHolder holder, HomeWebBean item) {
        this.item = item;
        // Header views are passed in before switchTab so the tab styling uses this holder's views.
        homeViewUtils.setViews(
                holder.getView(R.id.tvChart),
                holder.getView(R.id.tvChartFloat),
                holder.getView(R.id.lineChart),
                holder.getView(R.id.lineChartFloat),
                holder.getView(R.id.tvForms),
                holder.getView(R.id.tvFormsFloat),
                holder.getView(R.id.lineForms),
                holder.getView(R.id.lineFormsFloat)
        );
        homeViewUtils.switchTab(item.tabIndex);

        WebView webView1 = holder.getView(R.id.webView1);
        WebView webView2 = holder.getView(R.id.webView2);

        holder.getView(R.id.rvChart).setOnClickListener(v -> {
            // A tap on the tab already shown is ignored. Otherwise the new index is stored on the
            // item, so a later rebind restores the same tab.
            if (item.tabIndex == 1) return;
            item.tabIndex = 1;
            homeViewUtils.switchTab(item.tabIndex);
            if (mHomeInterface != null) mHomeInterface.switchWebTab(1);
            webView1.setVisibility(View.VISIBLE);
            webView2.setVisibility(View.GONE);
        });

        holder.getView(R.id.rvForms).setOnClickListener(v -> {
            if (item.tabIndex == 2) return;
            item.tabIndex = 2;
            homeViewUtils.switchTab(item.tabIndex);
            if (mHomeInterface != null) mHomeInterface.switchWebTab(2);
            webView1.setVisibility(View.GONE);
            webView2.setVisibility(View.VISIBLE);
        });

        // WebView contents debugging follows the debug build flag; the setting is static and
        // applies to every WebView in the app.
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);

        WebViewUtils.setting(webView1);
        webView1.setWebViewClient(new MyWebViewClient());
        webView1.setWebChromeClient(new WebChromeClient());
        addJavascriptInterface(webView1);

        WebViewUtils.setting(webView2);
        webView2.setWebViewClient(new MyWebViewClient());
        webView2.setWebChromeClient(new WebChromeClient());
        addJavascriptInterface(webView2);

        // Visibility is also set here from the stored index, because the click handlers only run
        // on taps; any index other than 1 shows the table.
        if (item.tabIndex == 1) {
            webView1.setVisibility(View.VISIBLE);
            webView2.setVisibility(View.GONE);
        } else {
            webView1.setVisibility(View.GONE);
            webView2.setVisibility(View.VISIBLE);
        }

        // Both pages are loaded on every bind, whichever tab is visible.
        mHomeInterface.loadWebView1(webView1, BuildConfig.SERVER_URL + "SudokuAndPoster/chartPicture.html");
        mHomeInterface.loadWebView2(webView2, BuildConfig.SERVER_URL + "SudokuAndPoster/chartFrom.html");

    }

    private void addJavascriptInterface(WebView webView) {
        webView.addJavascriptInterface(this, "android");
    }

    @JavascriptInterface
    public String getUserToken() {
        return UserHelper.getToken();
    }

    @JavascriptInterface
    public String getUserId() {
        return UserHelper.getUserId();
    }

    @JavascriptInterface
    public String getPositionId() {
        return UserHelper.loadUser().getPositionId();
    }

    /**
     * Parses the page's JSON into a FormWebDetailBean, then overwrites its date and filter fields
     * from the last bound item. A missing region, sub-region or dealer becomes "" before the
     * detail screen opens.
     */
    @JavascriptInterface
    public void handleToContrastDetail(String json) {
        Gson gson = new Gson();
        FormWebDetailBean detailBean = gson.fromJson(json, FormWebDetailBean.class);
        detailBean.startTime = item.startTime;
        detailBean.endTime = item.endTime;
        detailBean.regionId = item.region != null ? item.region.getRegionId() : "";
        detailBean.subRegionId = item.subRegion != null ? item.subRegion.getSubRegionId() : "";
        detailBean.dealerId = item.dealer != null ? item.dealer.getDealerId() : "";
        Router.goFormWebDetail(mContext, detailBean);
    }

    @JavascriptInterface
    public void handleSelectClueDate() {
        // The page calls in on the JavaBridge thread; the picker opens on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mHomeInterface != null) mHomeInterface.selectWebYearMonth();
        });
    }

}
