/*
 * Drives the search screen against the records each test seeds: one test searches customers from
 * the Customers tab and checks the ten-row first page, the second page on a pull-up, the empty and
 * no-match cases, the keyboard's search key and a search sent while a page is still loading. The
 * other test searches articles from Home, then reopens the screen to check that the words searched
 * are listed, can be searched again by a tap, and can be cleared. search waits until the screen
 * stops loading, so the checks after it see the finished answer. The history is read straight from
 * the preference key "historySearch".
 */
package com.android.naveco.ui.common;

import static com.android.naveco.AppDriver.awaitStarted;
import static com.android.naveco.AppDriver.click;
import static com.android.naveco.AppDriver.follow;
import static com.android.naveco.AppDriver.launch;
import static com.android.naveco.AppDriver.login;
import static com.android.naveco.AppDriver.type;
import static com.android.naveco.AppDriver.waitFor;
import static com.android.naveco.ui.main_sale.CustomerListTest.addCustomers;
import static com.android.naveco.ui.main_sale.CustomerListTest.drag;
import static com.android.naveco.ui.main_sale.CustomerListTest.dragNow;
import static com.android.naveco.ui.main_sale.CustomerListTest.openCustomersTab;
import static com.android.naveco.ui.main_sale.CustomerListTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.ui.main_sale.CustomerAllFragment;
import com.android.naveco.ui.main_sale.MainActivity;
import com.android.naveco.ui.main_sale.WeaponRecycleAdapter;
import com.android.zjctools.utils.ZSPUtil;
import java.time.Duration;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Search: customers (paged) from the Customers tab, articles from Home, and the search history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class SearchTest {

    /**
     * Per-test rule from AppDriver; the tests add records to AppDriver.server.store and expect the
     * app's requests to answer from them.
     */
    @Rule
    public final TestRule backend = AppDriver.backend();

    /**
     * The saved words as one JSON array string, such as ["客户","13900000002"] after those two
     * searches, or "" when nothing is saved or after clearing.
     */
    private static String history() {
        return (String) ZSPUtil.get("historySearch", "");
    }

    /**
     * Types the word, taps the button and blocks until SearchActivity reports it is no longer
     * loading, so adapter counts read right after belong to this word.
     */
    private static void search(SearchActivity s, String word) {
        type(s, R.id.etSearch, word);
        click(s, R.id.btnSearch);
        waitFor("the search for " + word, () -> !s.isLoading());
    }

    @Test
    public void customerSearchFindsByNameOrPhoneAndPagesOnPullUp() throws Exception {
        // Eleven matches, one more than a page holds: ten rows first, and the eleventh arrives
        // only with page 2.
        addCustomers("客户", 11);
        CustomerAllFragment f = openCustomersTab();
        f.requireView().findViewById(R.id.ibtnSearch).performClick();
        SearchActivity s = (SearchActivity) follow(awaitStarted("search"));
        RecyclerView rv = s.findViewById(R.id.recycleView);
        TextView noData = s.findViewById(R.id.tvNoData);
        // Unchecked means customer search when opened from the Customers tab; the Home test
        // expects it checked and gets articles.
        assertFalse(((CheckBox) s.findViewById(R.id.chkSearchType)).isChecked());
        // Before any search the empty-history text shows; the clear-history step brings back the
        // same text.
        assertEquals("未找到相关历史记录", noData.getText().toString());

        // An empty search is not sent and not remembered.
        click(s, R.id.btnSearch);
        assertFalse(s.isLoading());
        assertEquals("", history());
        assertEquals(View.VISIBLE, s.findViewById(R.id.lvHistory).getVisibility());

        search(s, "客户");
        // Once an answer arrives the history list gives way to the results.
        assertEquals(View.GONE, s.findViewById(R.id.lvHistory).getVisibility());
        assertEquals(10, rv.getAdapter().getItemCount());
        // A negative drag is upward, which loads the next page rather than refreshing.
        drag(s.findViewById(R.id.refreshLayout), -600);
        waitFor("page 2", () -> rv.getAdapter().getItemCount() == 11);

        search(s, "13900000002");
        assertEquals(List.of("李四"), shown(rv));
        // Still one decoration after several searches, so a new answer does not stack another
        // divider.
        assertEquals(1, rv.getItemDecorationCount());
        // Words are kept in the order sent; the empty search added nothing.
        assertEquals("[\"客户\",\"13900000002\"]", history());

        search(s, "赵六"); // another consultant's customer
        // An empty answer swaps the no-data text from the history message to the no-match message
        // and shows it.
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals("未找到所需要的记录", noData.getText().toString());
        assertEquals(View.VISIBLE, noData.getVisibility());

        // The keyboard's search key (an action without a key event) searches too.
        type(s, R.id.etSearch, "李四");
        ((TextView) s.findViewById(R.id.etSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // onEditorAction with IME_ACTION_SEARCH passes no KeyEvent, so the screen must search on
        // the action id alone.
        waitFor("the keyboard's search", () -> !s.isLoading());
        assertEquals(List.of("李四"), shown(rv));

        // A search made while a next page loads shows its own finds.
        search(s, "客户");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the last pull's spinner has closed
        // dragNow starts the page-2 load without waiting, so the company search is sent while that
        // page is in flight; after every answer has come back, the company must be the only row,
        // so the late page is not appended to the new results.
        dragNow(s.findViewById(R.id.refreshLayout), -600);
        search(s, "合肥运通");
        waitFor("the answers", AppDriver::settled);
        assertEquals(List.of("合肥运通物流有限公司"), shown(rv));
    }

    /**
     * created is epoch milliseconds; the two articles below differ by 86,400,000 ms, one day.
     */
    private static void addArticle(int id, String title, long created) {
        AppDriver.server.store.list("ArsenalContents").add(com.google.gson.JsonParser.parseString("{\"ContentId\":" + id
                + ",\"ArsenalId\":1,\"ContentHtmlUrl\":\"a.html\",\"ContentImageUrl\":[],\"ContentTitle\":\"" + title
                + "\",\"CreateContentDate\":" + created + "}"));
    }

    @Test
    public void articleSearchFromHomeAndTheHistoryItKeepsUntilCleared() throws Exception {
        addArticle(9901, "牵引车X系列产品手册", 1796083200000L);
        addArticle(9902, "牵引车X系列竞品对比", 1796169600000L);
        // Opened from Home, the search screen starts in article mode (checked box,
        // WeaponRecycleAdapter).
        login("13800000001", "sale123456");
        MainActivity a = launch(MainActivity.class);
        click(a, R.id.ibtnSearch);
        SearchActivity s = (SearchActivity) follow(awaitStarted("search"));
        assertTrue(((CheckBox) s.findViewById(R.id.chkSearchType)).isChecked());
        RecyclerView rv = s.findViewById(R.id.recycleView);
        // The first word matches both titles; the second matches only one, giving 2 then 1 rows.
        search(s, "牵引车X");
        assertTrue(rv.getAdapter() instanceof WeaponRecycleAdapter);
        assertEquals(2, rv.getAdapter().getItemCount());
        search(s, "X系列竞品");
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(1, rv.getItemDecorationCount());

        // The next search screen lists both words; a tap on one searches it again.
        SearchActivity again = (SearchActivity) follow(searchIntent(a));
        RecyclerView list = again.findViewById(R.id.recycleView);
        assertEquals(List.of("牵引车X", "X系列竞品"), shown(list, R.id.tvHistory));
        list.getChildAt(0).performClick();
        // The same RecyclerView first holds the history adapter, so the wait also needs the
        // article adapter in place before counting.
        waitFor("the search again", () -> !again.isLoading() && list.getAdapter() instanceof WeaponRecycleAdapter);
        assertEquals(2, list.getAdapter().getItemCount());

        SearchActivity third = (SearchActivity) follow(searchIntent(a));
        // Clearing empties the stored key and the list, and the empty-history text returns.
        click(third, R.id.tvClearHistory);
        assertEquals("", history());
        assertEquals(0, ((RecyclerView) third.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        assertEquals("未找到相关历史记录", ((TextView) third.findViewById(R.id.tvNoData)).getText().toString());
    }

    /**
     * Taps Home's search button on the still-running MainActivity and returns the started intent,
     * so each call opens a new search screen that reloads the history.
     */
    private static android.content.Intent searchIntent(MainActivity a) {
        click(a, R.id.ibtnSearch);
        return awaitStarted("search");
    }
}
