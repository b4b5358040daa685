/*
 * Robolectric tests of the arsenal tab, its subscription screen, the collected list and the
 * article page, all run signed in with the account whose records are keyed "u3162". arsenalTab
 * switches to the tab and waits until its fragment, its tabs and AppDriver.settled all hold.
 * articles finds a type's page fragment, and tabTitles and redPoint read each tab's custom view.
 * The tests seed rows with add, act through the views, and check store tables such as
 * ArsenalReads, ArsenalCollects, ArsenalSubscriptions and PointsLogs.
 */
package com.android.naveco.ui.weapon;

import static com.android.naveco.AppDriver.*;
import static com.android.naveco.ui.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.android.naveco.AppDriver;
import com.android.naveco.BuildConfig;
import com.android.naveco.R;
import com.android.naveco.bean.WeaponMessageInfo;
import com.android.naveco.stubserver.Store;
import com.android.naveco.ui.main_sale.MainActivity;
import com.android.naveco.ui.main_sale.MeTabTest;
import com.android.naveco.ui.main_sale.WeapChildFragment;
import com.android.naveco.ui.main_sale.WeaponFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The arsenal tab, the type subscription, and an article from the collected list (page, uncollecting, reading points, sharing). */
@RunWith(RobolectricTestRunner.class)
public class ArsenalTest {

    @Rule
    public final TestRule backend = AppDriver.backend();

    @Before
    public void signIn() {
        login("13800000001", "sale123456");
    }

    private static List<String> tabTitles(TabLayout tabs) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The title id here comes from com.android.uat.R, while every other id in this file
            // comes from the app's R.
            out.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(com.android.uat.R.id.tvTitle)).getText().toString());
        }
        return out;
    }

    private static boolean redPoint(TabLayout tabs, int i) {
        // The red point shows when that type still holds an unread article, as the first test
        // asserts for type 1.
        return tabs.getTabAt(i).getCustomView().findViewById(R.id.tvRedPoint).getVisibility() == View.VISIBLE;
    }

    private static WeaponFragment arsenalTab(MainActivity a) {
        a.switchTab(R.id.rbLibrary);
        WeaponFragment[] f = new WeaponFragment[1];
        waitFor("the arsenal tab", () -> {
            // Only fragments whose view exists count, and if several WeaponFragments match, the
            // last one found wins.
            for (Fragment x : a.getSupportFragmentManager().getFragments()) {
                if (x instanceof WeaponFragment && x.getView() != null) f[0] = (WeaponFragment) x;
            }
            // settled: the type list is asked for several times as the tab opens, and an answer can rebuild the pages
            return f[0] != null && ((TabLayout) f[0].requireView().findViewById(R.id.xTabLayout)).getTabCount() > 0 && settled();
        });
        return f[0];
    }

    private static RecyclerView articles(WeaponFragment f, int page) {
        for (Fragment x : f.getChildFragmentManager().getFragments()) {
            // The page is matched by its arsenal id and must have a view; null comes back when no
            // such page is built.
            if (x instanceof WeapChildFragment && ((WeapChildFragment) x).getArsenalId() == page && x.getView() != null) {
                return x.requireView().findViewById(R.id.rvWeapon);
            }
        }
        return null;
    }

    @Test
    public void arsenalTabListsSubscribedTypesAndOpensAnArticle() {
        // Eleven more (already read) articles of type 2, so its list has a second page.
        for (int n = 200; n < 211; n++) {
            add("ArsenalContents", "{ContentId:" + n + ",ArsenalId:2,ContentTitle:'竞品要点" + n + "',ContentHtmlUrl:'arsenal/104.html',"
                    + "ContentImageUrl:[],CreateContentDate:" + (1790000000000L + n) + ",ClickNumber:0,ReadNumber:0}");
            add("ArsenalReads", "{UserId:'u3162',ContentId:'" + n + "'}");
        }
        // A controller is used instead of launch so that the same activity can later be paused,
        // stopped and restarted.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        WeaponFragment f = arsenalTab(c.get());
        TabLayout tabs = f.requireView().findViewById(R.id.xTabLayout);
        assertEquals(List.of("产品知识", "销售技巧", "竞品对比"), tabTitles(tabs));
        // Type 1 holds an unread article, type 2 none.
        assertTrue(redPoint(tabs, 0));
        assertTrue(!redPoint(tabs, 1));

        RecyclerView rv = articles(f, 1);
        waitFor("the articles of type 1", () -> shownRows(rv) == 2);
        assertEquals("轻卡B系列货箱选配指南", texts(row(rv, 0)).get(0));
        assertTrue(texts(row(rv, 0)).contains("已收藏"));
        assertEquals("轻卡A系列发动机详解", texts(row(rv, 1)).get(0));
        // The row shows the opens as reads and the shares.
        assertTrue(texts(row(rv, 1)).contains("12阅读量 3转发"));

        // The second row holds article 101, whose stored ClickNumber of 12 is what the row showed
        // as reads.
        row(rv, 1).performClick();
        Intent detail = registered(awaitStarted("the article"));
        assertEquals(WeaponDetailActivity.class.getName(), detail.getComponent().getClassName());
        WeaponMessageInfo info = detail.getParcelableExtra("weapon_message_info");
        assertEquals(101, info.getContentId());
        JsonObject stored = store().find("ArsenalContents", "ContentId", "101");
        // Opening the article raises ClickNumber from 12 to 13 and adds this article to the user's
        // read records, bringing them to 14.
        waitFor("the open to be counted and the article marked read",
                () -> Store.i(stored, "ClickNumber") == 13 && mine("ArsenalReads", "u3162").size() == 14);

        // Back from the article: each list shows its first page again, not the next one appended.
        RecyclerView rv2 = articles(f, 2);
        // Type 2's first page shows ten of its articles, leaving the rest for a second page.
        waitFor("the first page of type 2", () -> rv2.getAdapter().getItemCount() == 10);
        // Pausing and stopping, then restarting and resuming, makes the same activity return to
        // the foreground. The red point on type 1 then clears because its unread article has been
        // opened.
        c.pause().stop();
        c.restart().start().resume();
        waitFor("the red point of type 1 to go", () -> !redPoint(tabs, 0));
        // After a further 1.5 s both lists still hold their first pages, 10 and 2 items, with no
        // page appended.
        after(1500);
        assertEquals(10, rv2.getAdapter().getItemCount());
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    /** Pulls up for the next page and, while its answer is held, pulls down to refresh; then lets the answers come. */
    private static void refreshDuringLoadMore(View layout, String path) throws Exception {
        // hold returns a latch that keeps the answer for path back until it is counted down, so
        // the refresh below starts while the next page is still pending.
        CountDownLatch next = MeTabTest.hold(path);
        pull(layout, false);
        after(600); // the load-more indicator closes
        pull(layout, true);
        next.countDown();
        // The first settled wait covers the released next page, and the second covers the
        // refresh's first page.
        waitFor("the held page", AppDriver::settled);
        waitFor("the first page again", AppDriver::settled);
    }

    @Test
    public void aRefreshDuringALoadMoreShowsTheFirstPageAgain() throws Exception {
        for (int n = 200; n < 211; n++) {
            add("ArsenalContents", "{ContentId:" + n + ",ArsenalId:2,ContentTitle:'竞品要点" + n + "',ContentHtmlUrl:'arsenal/104.html',"
                    + "ContentImageUrl:[],CreateContentDate:" + (1790000000000L + n) + ",ClickNumber:0,ReadNumber:0}");
        }
        WeaponFragment f = arsenalTab(launch(MainActivity.class));
        RecyclerView rv = articles(f, 2);
        waitFor("the first page of type 2", () -> shownRows(rv) == 10);
        // The list's parent is the refresh layout that the pulls act on.
        refreshDuringLoadMore((View) rv.getParent(), "api/Information/InformationContent");
        // Ten items remain after the refresh, so the held next page was not appended to the
        // refreshed first page.
        assertEquals(10, rv.getAdapter().getItemCount());

        WeaponCollectActivity list = launch(WeaponCollectActivity.class);
        RecyclerView collected = list.findViewById(R.id.rvCollect);
        waitFor("the collected article", () -> shownRows(collected) == 1);
        refreshDuringLoadMore(list.findViewById(R.id.refreshLayout), "api/Information/InormationCollect");
        assertEquals(1, shownRows(collected));
        // The no-data view stays hidden because the list still holds its article.
        assertEquals(View.GONE, list.findViewById(R.id.tvNoData).getVisibility());
    }

    @Test
    public void subscriptionKeepsDefaultsSavesOrderAndTheTabsFollow() {
        MainActivity main = launch(MainActivity.class);
        WeaponFragment f = arsenalTab(main);
        f.requireView().findViewById(R.id.btnSetupChannel).performClick();
        // The channel button starts the subscription screen, which is then launched from that
        // registered intent.
        WeaponSetTypeActivity a = (WeaponSetTypeActivity) AppDriver.launch(WeaponSetTypeActivity.class, registered(nextStarted()));
        RecyclerView on = a.findViewById(R.id.rvSelected);
        RecyclerView off = a.findViewById(R.id.rvNoSelected);
        // The subscription screen starts with three subscribed types and two others.
        waitFor("both grids", () -> shownRows(on) == 3 && shownRows(off) == 2);
        assertTrue(texts(row(on, 0)).containsAll(List.of("产品知识", "默认")));

        // A default type stays subscribed.
        row(on, 0).performClick();
        waitFor("the refusal", () -> "默认项不可移除".equals(toast()));
        // Tapping a subscribed cell is how a type is removed, but the default type is refused, so
        // three cells remain.
        assertEquals(3, shownRows(on));

        // 竞品对比 out, 行业资讯 in, then dragged to the front.
        row(on, 2).performClick();
        // Removing the third subscribed type and adding the second unsubscribed one keeps three
        // cells, with the new type last.
        row(off, 1).performClick();
        assertEquals(3, shownRows(on));
        assertTrue(texts(row(on, 2)).contains("行业资讯"));
        // The drag helper is built on the binder for view type 0. Calling onMove directly moves
        // the cell from index 2 to index 0 without a touch gesture.
        WeaponTouchHelperCallBck drag = new WeaponTouchHelperCallBck((WeaponSetTypeBinder) ((me.drakeet.multitype.MultiTypeAdapter) on.getAdapter()).getTypePool().getItemViewBinder(0));
        drag.onMove(on, on.getChildViewHolder(row(on, 2)), on.getChildViewHolder(row(on, 0)));
        assertTrue(texts(row(on, 0)).contains("行业资讯"));

        a.getEndTvView().performClick();
        waitFor("the save", a::isFinishing);
        JsonArray saved = store().find("ArsenalSubscriptions", "UserId", "u3162").getAsJsonArray("TypeIds");
        // The saved order puts the dragged type's id 5 first, followed by 1 and 2.
        assertEquals("[5,1,2]", saved.toString());
        TabLayout tabs = f.requireView().findViewById(R.id.xTabLayout);
        // The arsenal tab rebuilds its tabs in the saved order.
        waitFor("the tabs to follow", () -> tabTitles(tabs).equals(List.of("行业资讯", "产品知识", "销售技巧")));
    }



    /**
     * This counts the user's PointsLogs rows with the given ChangeSource. The test below uses 3
     * for reading points and 2 for sharing.
     */
    private static long points(int source) {
        return store().where("PointsLogs", o -> "u3162".equals(Store.s(o, "UserId")) && Store.i(o, "ChangeSource") == source).size();
    }

    @Test
    public void collectedArticleOpensUncollectsEarnsReadingPointsAndShares() throws Exception {
        WeaponCollectActivity list = launch(WeaponCollectActivity.class);
        RecyclerView rv = list.findViewById(R.id.rvCollect);
        waitFor("the collected article", () -> shownRows(rv) == 1);
        row(rv, 0).performClick();
        Intent open = registered(awaitStarted("the article"));
        // A controller is used so that the page can later be paused, stopped and destroyed.
        ActivityController<WeaponDetailActivity> c = Robolectric.buildActivity(WeaponDetailActivity.class, open).setup();
        WeaponDetailActivity d = c.get();
        JsonObject article = store().find("ArsenalContents", "ContentId", "102");
        // Opening the collected article raises its ClickNumber to 9.
        waitFor("the open to be counted", () -> Store.i(article, "ClickNumber") == 9);

        String url = shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(BuildConfig.SERVER_URL + "arsenal/102.html", url);

        // A collected article shows the uncollect action. Tapping it flips the label to 收藏 and
        // removes the user's collect record.
        assertEquals("取消收藏", d.getEndTvView().getText().toString());
        d.getEndTvView().performClick();
        waitFor("the uncollect", () -> "收藏".contentEquals(d.getEndTvView().getText()));
        assertEquals(0, mine("ArsenalCollects", "u3162").size());

        // Reading points: a countdown of the task's seconds, then the claim.
        waitFor("the countdown", () -> d.findViewById(R.id.integralTaskLv).getVisibility() == View.VISIBLE);
        assertEquals("+1", text(d, R.id.tvIntegralCount));
        // idleFor moves the main looper's clock 61 seconds ahead, which runs the countdown's
        // delayed steps to the end and makes the app claim the points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor("the reading points", () -> points(3) == 1);
        waitFor("the points toast", () -> "已获取1积分".equals(toast()));
        assertEquals(View.GONE, d.findViewById(R.id.integralTaskLv).getVisibility());

        // Sharing to a WeChat friend through the share stand-in counts the share and books its points.
        click(d, R.id.layoutWeFriend);
        // The share raises the article's ReadNumber to 2 and books one points log with source 2.
        waitFor("the share to be counted", () -> Store.i(article, "ReadNumber") == 2 && points(2) == 1);

        // Leaving the article reloads the collected list, which no longer holds it.
        c.pause().stop().destroy();
        waitFor("the collected list to reload", () -> shownRows(rv) == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvNoData).getVisibility());

        // The reading points of an article are given once.
        WeaponDetailActivity again = Robolectric.buildActivity(WeaponDetailActivity.class, open).setup().get();
        after(1500);
        // Even after 1.5 s the countdown stays hidden, because a reading-points log already exists
        // for this article.
        assertEquals(View.GONE, again.findViewById(R.id.integralTaskLv).getVisibility());
    }
}
