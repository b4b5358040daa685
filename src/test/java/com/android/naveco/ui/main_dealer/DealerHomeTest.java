/*
 * Robolectric tests of the dealer main screen's home tab against the stub backend from
 * AppDriver.backend(). Each test logs in, shapes store records through DealerSteps, launches
 * DealerMainActivity and then polls views until they show the expected figures. The private
 * helpers wrap that polling: the counters, KPI cells, week target and chart sit inside rows of the
 * home's list, so they can be found only after those rows are bound. Taps go through
 * DealerSteps.tap, which drains the main looper. Screens the app starts are read with awaitStarted
 * and opened with follow, and results from picker screens are handed back by hand with
 * receiveResult.
 */
package com.android.naveco.ui.main_dealer;

import static com.android.naveco.AppDriver.*;
import static com.android.naveco.ui.main_dealer.DealerSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import com.android.naveco.AppDriver;
import com.android.naveco.BuildConfig;
import com.android.naveco.R;
import com.android.naveco.bean.FormWebDetailBean;
import com.android.naveco.stubserver.Store;
import com.android.naveco.ui.main_dealer.home_binder.WebBinder;
import com.android.naveco.ui.overtime.OverTimeActivity;
import com.android.naveco.utils.DateTimeUtils;
import com.android.zjctools.utils.ZSPUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DealerHomeTest {

    /**
     * The stub server and its store come from this rule; DealerSteps reaches them through
     * AppDriver.server.
     */
    @Rule
    public final TestRule backend = AppDriver.backend();

    /** Header, dates, KPIs, week target, charts. */
    private static View home(DealerMainActivity a) {
        // fragment returns null when the home fragment is not attached, and requireView throws
        // when the fragment has no view, so this may only be called after launch.
        View home = fragment(a, HomeDelearFragment.class).requireView();
        waitFor("the home's answers", AppDriver::settled); // a late answer binds the chart row again, reloading its page
        // Waits for exactly five rows, counting both adapter items and laid-out children; any
        // other count fails inside rows once its wait runs out.
        rows(home, R.id.recycleView, 5);
        return home;
    }

    /**
     * Lays the list out again before each look, so a row re-bound by a late answer is found. A
     * view that is not bound yet gives false instead of a null dereference, which lets waitFor
     * keep polling.
     */
    private static boolean shows(View home, int id, String text) {
        rows(home, R.id.recycleView, 5);
        return home.findViewById(id) != null && text.equals(text(home, id));
    }

    /**
     * A tab counts as shown only when its fragment is attached and not hidden, because an attached
     * fragment can stay in the manager while another tab is in front.
     */
    private static boolean visible(DealerMainActivity a, Class<? extends androidx.fragment.app.Fragment> c) {
        return fragment(a, c) != null && !fragment(a, c).isHidden();
    }

    @Test
    public void dealerHomeShowsItsCountersKpisAndWeekTargetAndTheCountersOpenTheirTabs() throws Exception {
        login("13800000002", "boss123456");
        // Gives every customer an old creation time and a reminder five days out first, so only
        // the records changed below count as new or overdue.
        customersAtRest();
        long now = System.currentTimeMillis();
        set("c1", "CreatedTime", now);
        set("c2", "CreatedTime", now); // c2 is a deal (status 3)
        set("c1", "NextRemindTime", now - 2 * DAY);
        DealerMainActivity a = launch(DealerMainActivity.class);
        View home = home(a);
        // Waits for all three counters together. The overtime 1 is c1, the only customer whose
        // reminder already lies in the past.
        waitFor("the counters", () -> shows(home, R.id.tvWaitClueCount, "2") && shows(home, R.id.tvApproveCounts, "3")
                && shows(home, R.id.tvOverTimeCounts, "1"));
        // Each non-zero counter also shows its red dot.
        for (int dot : new int[] {R.id.viewWaitRed, R.id.viewApproveRed, R.id.viewRedOverTime}) {
            assertEquals(View.VISIBLE, home.findViewById(dot).getVisibility());
        }

        // The home has six KPI cells. Cell 0 counts the customers created in the range, here c1
        // and c2.
        RecyclerView kpis = rows(home, R.id.recycleViewForms, 6);
        assertEquals("新增客户", text(kpis.getChildAt(0), R.id.tvContent));
        assertEquals("2", text(kpis.getChildAt(0), R.id.tvCount));
        assertEquals("50", text(kpis.getChildAt(2), R.id.tvCount)); // 1 deal of 2 new customers
        // The deal-rate cell shows the rate in tvCount and the deal count in brackets.
        assertEquals("%(1)", text(kpis.getChildAt(2), R.id.tvAll));
        // The week target reads 1 of 10, and the percent view shows 1 / 10 = 10.
        waitFor("the week target", () -> shows(home, R.id.tvTarget, "%(1/10)"));
        assertEquals("10", text(home, R.id.tvPercent));

        // home is called again so that a late answer which reloads the chart page has settled
        // before its URL is read.
        WebView chart = home(a).findViewById(R.id.webView1);
        assertEquals(BuildConfig.SERVER_URL + "SudokuAndPoster/chartPicture.html", shadowOf(chart).getLastLoadedUrl());

        // The waiting-clue counter switches to the distribution tab. Listing clue 506 there sets
        // its Read flag to "true" in the store.
        tap(home.findViewById(R.id.tvWaitClueCount));
        waitFor("the distribution tab", () -> visible(a, DistributeFragment.class));
        waitFor("the clues listed, so no longer new", () -> "true".equals(Store.s(record("SourceClues", "Id", "506"), "Read")));
        tap(home.findViewById(R.id.tvApproveCounts));
        waitFor("the approval tab", () -> visible(a, ApprovalFragment.class));
        // Unlike the other two counters, the overtime counter starts OverTimeActivity instead of
        // switching tabs.
        tap(home.findViewById(R.id.tvOverTimeCounts));
        assertEquals(OverTimeActivity.class.getName(), awaitStarted("the overtime list").getComponent().getClassName());
    }

    @Test
    public void anEarlierStartDateReloadsTheKpisAndTheCharts() throws Exception {
        login("13800000002", "boss123456");
        customersAtRest();
        long now = System.currentTimeMillis();
        set("c1", "CreatedTime", now);
        set("c3", "CreatedTime", now - 40 * DAY); // before this month
        DealerMainActivity a = launch(DealerMainActivity.class);
        View home = home(a);
        // The first tvCount in the home is the new-customer KPI cell. It reads 1 because c3 lies
        // outside the current range.
        waitFor("this month's new customers", () -> shows(home, R.id.tvCount, "1"));

        // The start date opens a popup holding a DatePicker. updateDate takes a zero-based month,
        // hence getMonthValue() - 1.
        tap(home.findViewById(R.id.tvStartTime));
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        java.time.LocalDate start = java.time.LocalDate.now().minusDays(45);
        ((DatePicker) window.findViewById(R.id.datePick)).updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        tap(window.findViewById(R.id.window_confirm_btn));
        // Going 45 days back reaches past c3's 40 days, so the start label shows the ISO date and
        // the count rises from 1 to 2.
        waitFor("the longer range", () -> shows(home, R.id.tvStartTime, start.toString()) && shows(home, R.id.tvCount, "2"));
        WebView chart = home(a).findViewById(R.id.webView1);
        // The chart page is then told the new range through a javascript: URL that carries the
        // start date and today's date.
        waitFor("the chart told", () -> ("javascript:getAppTimeInfoFun('" + start + "','" + DateTimeUtils.currentDate() + "')")
                .equals(shadowOf(chart).getLastLoadedUrl()));
    }

    @Test
    public void chartPageOpensTheMonthPickerFromItsOwnThreadAndHandsItsDetailOn() throws Exception {
        login("13800000002", "boss123456");
        DealerMainActivity a = launch(DealerMainActivity.class);
        View home = home(a);
        // The page's bridge is the object registered under the name "android" on the chart
        // WebView.
        WebBinder page = (WebBinder) shadowOf((WebView) home(a).findViewById(R.id.webView1)).getJavascriptInterface("android");

        // A one-slot array lets the lambda hand back either the popup seen on the bridge thread or
        // the exception thrown there; either one fails the assertNull below.
        Object[] offUiThread = new Object[1]; // what the picker did on the bridge thread
        Thread bridge = new Thread(() -> { // pages call in on the JavaBridge thread
            try {
                page.handleSelectClueDate();
                offUiThread[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            } catch (RuntimeException e) {
                offUiThread[0] = e;
            }
        });
        bridge.start();
        // join ensures the bridge thread has finished, and its write is visible, before the check.
        bridge.join();
        assertNull("the picker opens on the UI thread", offUiThread[0]);
        // Running the main looper executes the work the bridge posted, and that work shows the
        // month picker.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker != null && picker.isShowing());
        tap(picker.getContentView().findViewById(R.id.window_confirm_btn)); // on the UI thread, as a finger would
        WebView chart = home(a).findViewById(R.id.webView1);
        // Confirming hands the picked year and month to the page as
        // setSelectedClueTime('20yy','m'), matched by pattern rather than by fixed values.
        waitFor("the month handed to the page", () -> String.valueOf(shadowOf(chart).getLastLoadedUrl())
                .matches("javascript:setSelectedClueTime\\('20\\d\\d','\\d+'\\)"));

        // A detail request from the page starts the detail screen, with a FormWebDetailBean extra
        // built from the JSON and the current range.
        page.handleToContrastDetail("{\"searchType\":1,\"itemId\":\"3\",\"type\":1,\"titleRight\":\"成交客户\",\"listType\":1}");
        Intent detail = awaitStarted("the chart detail");
        FormWebDetailBean bean = (FormWebDetailBean) detail.getSerializableExtra("form_web_detail_bean");
        String today = DateTimeUtils.currentDate();
        // today has the yyyy-MM-dd form, so its first eight characters plus "01" give the first
        // day of the current month.
        assertEquals(today.substring(0, 8) + "01", bean.startTime);
        assertEquals(today, bean.endTime);
        assertEquals("3", bean.itemId);
        // follow opens the detail activity. Its WebView loads the chart-form page, and its
        // compare-detail JSON carries the same end date.
        FormWebDetailActivity d = (FormWebDetailActivity) follow(detail);
        String url = shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(BuildConfig.SERVER_URL + "SudokuAndPoster/chartFromShow.html", url);
        assertTrue(d.getCompareDetail().contains("\"endTime\":\"" + today + "\""));
        // A link off the app's server leaves the bridged view for the browser.
        WebView web = d.findViewById(R.id.webView);
        // Drains every intent started so far, so that the browser intent below is the next one.
        while (nextStarted() != null) {
            // the screens opened so far
        }
        // For a link off the server, the client returns true, the WebView keeps its URL, and the
        // link goes out as the data of a newly started intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("https://www.example.com/", awaitStarted("the browser").getDataString());
    }

    @Test
    public void hqPicksADealerAndTheKpisFollowWhileACancelledPickKeepsIt() throws Exception {
        // An HQ user with no dealer sees all three new customers. c3 is moved to dealer d3, so
        // picking the first dealer below leaves a count of 2.
        loginHq();
        customersAtRest();
        long now = System.currentTimeMillis();
        set("c1", "CreatedTime", now);
        set("c2", "CreatedTime", now);
        set("c3", "CreatedTime", now);
        record("Customers", "CustomerId", "c3").addProperty("DealerId", "d3");
        DealerMainActivity a = launch(DealerMainActivity.class);
        View home = home(a);
        waitFor("all new customers", () -> shows(home, R.id.tvCount, "3"));
        // The area picker is opened only after the area list has been cached under report_area.
        waitFor("the areas cached", () -> !((String) ZSPUtil.get("report_area", "")).isEmpty());

        tap(home.findViewById(R.id.tvSelectArea));
        Intent pick = awaitStarted("the area picker");
        SelectAreaActivity s = (SelectAreaActivity) follow(pick);
        View root = s.getWindow().getDecorView();
        tap(rows(root, R.id.rvList, 3).getChildAt(1).findViewById(R.id.chkArea)); // 华东战区 after 全网
        tap(rows(root, R.id.rvSubList, 3).getChildAt(1).findViewById(R.id.chkArea)); // 安徽区域 after 全部
        // Picking a dealer finishes the picker with its result.
        tap(rows(root, R.id.rvDealer, 2).getChildAt(0).findViewById(R.id.chkCarName));
        assertTrue(s.isFinishing());
        // The picker's result code and intent are delivered to the main activity by hand.
        shadowOf(a).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        waitFor("the dealer's figures", () -> shows(home, R.id.tvSelectArea, "合肥东城经销店") && shows(home, R.id.tvCount, "2"));

        tap(home.findViewById(R.id.tvSelectArea));
        Intent again = awaitStarted("the area picker again");
        SelectAreaActivity s2 = (SelectAreaActivity) follow(again);
        // Backing out returns RESULT_CANCELED. Delivering that result must leave the previous pick
        // and its label unchanged.
        s2.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(s2).getResultCode());
        shadowOf(a).receiveResult(again, shadowOf(s2).getResultCode(), shadowOf(s2).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(home, R.id.tvSelectArea, "合肥东城经销店"));
    }

    @Test
    public void kpiCellOpensReportFormsThatDrillDownToTheConsultants() throws Exception {
        loginHq();
        customersAtRest();
        long now = System.currentTimeMillis();
        set("c2", "CreatedTime", now); // deal of 王小明
        set("c4", "CreatedTime", now);
        set("c4", "CustomerStatus", 3); // deal of 赵新人
        // c2 and c4 are deals created now, one per consultant, so the deal cell's bracket shows 2.
        DealerMainActivity a = launch(DealerMainActivity.class);
        View home = home(a);
        waitFor("the KPIs", () -> "%(2)".equals(text(rows(home, R.id.recycleViewForms, 6).getChildAt(2), R.id.tvAll)));
        // Cell 2 is the deal cell; tapping it opens the report forms at the top level.
        tap(rows(home, R.id.recycleViewForms, 6).getChildAt(2)); // 成交客户

        // Each level lists one row holding both deals and a sibling row holding none. Tapping the
        // first row opens the next level, down to the two consultants with one deal each.
        String[][] levels = {{"华东战区(2)", "华南战区(0)"}, {"安徽区域(2)", "江苏区域(0)"}, {"合肥东城经销店(2)", "芜湖经销店(0)"},
                {"王小明(1)", "赵新人(1)"}};
        for (String[] level : levels) {
            Activity forms = follow(awaitStarted("the report forms of " + level[0]));
            View root = forms.getWindow().getDecorView();
            RecyclerView list = rows(root, R.id.recycleView, 2);
            assertEquals(level[0], text(list.getChildAt(0), R.id.tvTitle));
            assertEquals(level[1], text(list.getChildAt(1), R.id.tvTitle));
            // The title keeps the KPI name and its total at every level.
            assertEquals("成交客户(2)", ((ReportFormsActivity) forms).getCenterTitleView().getText().toString());
            tap(list.getChildAt(0));
        }
        // Tapping a consultant row starts nothing further.
        assertNull("consultants are the leaf", nextStarted());
    }

    @Test
    public void anAreaAnswerWithoutAListIsNoCrash() {
        loginHq();
        // The area route's handler returns null, so the answer carries no area list. The cache
        // must stay at its default and nothing may throw.
        server.route("api/ReportAnalysis/area/get", r -> null);
        launch(DealerMainActivity.class);
        waitFor("the answers", AppDriver::settled);
        assertEquals("", ZSPUtil.get("report_area", ""));
    }
}
