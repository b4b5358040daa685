/*
 * Hosts two chart WebViews in one home-list row, with only one visible according to the bean's
 * tabIndex. Each bind configures both views, registers this holder with both as the JavaScript
 * object "android", and asks the host to load each view's page. Pages call back through the
 * @JavascriptInterface methods for the user's token, id and position, and for taps. The tap
 * handlers read filters from mHomeBean, the bean from the latest bind.
 */
package com.android.naveco.ui.main_dealer.home_holder;

import com.android.naveco.BuildConfig;
import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.naveco.R;
import com.android.naveco.bean.FormWebDetailBean;
import com.android.naveco.bean.HomeWebBean;
import com.android.naveco.router.Router;
import com.android.naveco.ui.sign.UserHelper;
import com.android.naveco.ui.webview.MyWebViewClient;
import com.android.naveco.utils.WebViewUtils;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.google.gson.Gson;

public class WebHolder extends BaseViewHolder {

    Context mContext;
    HomeInterface mHomeInterface;
    /**
     * Replaced on every bind; the JavaScript callbacks read the region, dealer and time filters
     * from it.
     */
    HomeWebBean mHomeBean;

    public WebHolder(View itemView, Context context, HomeInterface homeInterface) {
        super(itemView);
        this.mContext = context;
        this.mHomeInterface = homeInterface;
    }

    @Override
    public <T> void onBindView(T t, int position) {
        if (t instanceof HomeWebBean) {
            mHomeBean = (HomeWebBean) t;

            WebView webView1 = get(R.id.webView1);
            WebView webView2 = get(R.id.webView2);

            // 调试
            WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);

            WebViewUtils.setting(webView1);
            WebViewUtils.setting(webView2);

            webView1.setWebViewClient(new MyWebViewClient());
            webView1.setWebChromeClient(new WebChromeClient());
            // Each public @JavascriptInterface method becomes callable from the page as
            // window.android; both views share this one holder and its mHomeBean.
            webView1.addJavascriptInterface(this, "android");

            webView2.setWebViewClient(new MyWebViewClient());
            webView2.setWebChromeClient(new WebChromeClient());
            webView2.addJavascriptInterface(this, "android");

            // Only tabIndex 1 shows the first view; any other value, such as 0 or 2, shows the
            // second.
            if (mHomeBean.tabIndex == 1) {
                webView1.setVisibility(View.VISIBLE);
                webView2.setVisibility(View.GONE);
            } else {
                webView1.setVisibility(View.GONE);
                webView2.setVisibility(View.VISIBLE);
            }

            // Both pages are requested on each bind, whichever view is visible. The host does the
            // actual loading, with a URL made from SERVER_URL plus the page path.
            mHomeInterface.loadWebView1(webView1, BuildConfig.SERVER_URL + "SudokuAndPoster/chartPicture.html");
            mHomeInterface.loadWebView2(webView2, BuildConfig.SERVER_URL + "SudokuAndPoster/chartFrom.html");
        }
    }


    // ---------------------------------------------------------------------------------------------
    // js回调
    // ---------------------------------------------------------------------------------------------
    @JavascriptInterface
    public String getUserToken() {
        // WebView runs these methods on its own background thread, not the UI thread.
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

    // 回调点击
    @JavascriptInterface
    public void handleToContrastDetail(String content) {
        // The page sends its detail as JSON. The filter fields are then overwritten with the
        // native ones from the last bound bean before the detail page opens.
        Gson gson = new Gson();
        FormWebDetailBean detailBean = gson.fromJson(content, FormWebDetailBean.class);

        // region, subregion, dealer, startTime, endTime
        detailBean.startTime = mHomeBean.startTime;
        detailBean.endTime = mHomeBean.endTime;
        // A missing region, sub-region or dealer is sent as an empty id rather than null.
        detailBean.regionId = mHomeBean.region != null ? mHomeBean.region.getRegionId() : "";
        detailBean.subRegionId = mHomeBean.subRegion != null ? mHomeBean.subRegion.getSubRegionId() : "";
        detailBean.dealerId = mHomeBean.dealer != null ? mHomeBean.dealer.getDealerId() : "";

        Router.goFormWebDetail(mContext, detailBean);
    }

    // 点击年月
    @JavascriptInterface
    public void handleSelectClueDate() {
        // The page asks the host to open its year-month picker; with no host the call is ignored.
        if (mHomeInterface != null) mHomeInterface.selectWebYearMonth();
    }
}
