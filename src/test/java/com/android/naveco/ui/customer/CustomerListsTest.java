/*
 * Checks the customer lists opened from the main screen: this month's built customers with paging
 * and status tabs, today's reminders, and all deals. Each test seeds the stub store, taps a home
 * entry, follows the started screen and waits on row counts. A page holds ten rows, as the waits
 * show. Two tests pull up for the next page with pullUpNow, which leaves that page's answer
 * pending, then switch tab or refresh, and check that the late page does not change the newer
 * list.
 */
package com.android.naveco.ui.customer;

import static com.android.naveco.AppDriver.*;
import static com.android.naveco.ui.customer.CustomerSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.ui.main_sale.MainActivity;
import com.google.gson.JsonObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerListsTest {

    @Rule
    public final TestRule backend = AppDriver.backend();

    /** This month's built customers (张三 and eleven more; 李四 dealt), on their first page. */
    private static Activity thisMonth() throws Exception {
        // The store is seeded after login but before the month entry is tapped, so the list reads
        // these changes.
        MainActivity main = loginSales();
        long now = System.currentTimeMillis();
        customer("c1").addProperty("CreatedTime", now);
        // c1 plus eleven copies make twelve customers built this month. Each copy is one second
        // older than the one before, so c1 comes first and 客户10 falls on the second page.
        for (int i = 0; i < 11; i++) {
            JsonObject c = customer("c1").deepCopy();
            c.addProperty("CustomerId", "t" + i);
            c.addProperty("CustomerName", "客户" + i);
            c.addProperty("CreatedTime", now - 1000 * (i + 1));
            server.store.list("Customers").add(c);
        }
        // StatusTime set to now makes c2 this month's deal.
        customer("c2").addProperty("StatusTime", now);

        click(main, R.id.layoutMonth1);
        Activity m = follow(awaitStarted("this month's customers"));
        waitFor("the first page", () -> rows(m, R.id.rvCustomer) == 10);
        return m;
    }

    @Test
    public void monthListsPageTheBuiltCustomersAndSplitByStatus() throws Exception {
        Activity m = thisMonth();
        assertTrue(shows(m, "张三"));
        // The pull loads the second page, whose two rows bring the list to twelve.
        pullUp(m, R.id.refreshLayout);
        waitFor("the second page", () -> rows(m, R.id.rvCustomer) == 12);
        assertTrue(shows(m, "客户10"));

        click(m, R.id.rbDeal);
        waitFor("this month's deals", () -> rows(m, R.id.rvCustomer) == 1);
        assertTrue(shows(m, "李四"));
        click(m, R.id.rbDefeat);
        // An empty tab shows the no-result view, and the list has zero rows.
        waitFor("no defeats", () -> m.findViewById(R.id.tvNoResult).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(m, R.id.rvCustomer));
    }

    @Test
    public void aTabPickedWhileTheNextPageLoadsListsThatTab() throws Exception {
        Activity m = thisMonth();
        // The next page is still pending when the deal tab is picked; after both answers the list
        // must hold only the one deal, not the deal plus the late page.
        pullUpNow(m, R.id.refreshLayout);
        click(m, R.id.rbDeal);
        waitFor("the answers", AppDriver::settled);
        assertEquals(1, rows(m, R.id.rvCustomer));
        assertTrue(shows(m, "李四"));
    }

    @Test
    public void aRefreshWhileTheNextPageLoadsShowsTheFirstPage() throws Exception {
        MainActivity main = loginSales();
        // Eleven copies of c2 with older fixed creation times make twelve deals, so the first page
        // is full at ten.
        for (int i = 1; i <= 11; i++) {
            JsonObject c = customer("c2").deepCopy();
            c.addProperty("CustomerId", "d" + i);
            c.addProperty("CustomerName", "成交" + i);
            c.addProperty("CreatedTime", 1700000000000L - i * 1000L);
            server.store.list("Customers").add(c);
        }
        click(main, R.id.layoutMonth5);
        Activity deals = follow(awaitStarted("all deals"));
        waitFor("the first page", () -> rows(deals, R.id.rvCustomer) == 10);
        pullUpNow(deals, R.id.refreshLayout);
        // The refresh is sent while page two is pending; ten rows, with 李四 among them, show the
        // first page was not extended by the late answer.
        click(deals, R.id.zjcEndIv);
        waitFor("the answers", AppDriver::settled);
        assertEquals(10, rows(deals, R.id.rvCustomer));
        assertTrue(shows(deals, "李四"));
    }

    @Test
    public void totalListsShowTodaysRemindersAndAllDeals() throws Exception {
        MainActivity main = loginSales();
        // NextRemindTime set to now puts c1 in today's reminders.
        customer("c1").addProperty("NextRemindTime", System.currentTimeMillis());

        click(main, R.id.tvAllTask);
        Activity today = follow(awaitStarted("today's reminders"));
        waitFor("today's customer", () -> rows(today, R.id.rvCustomer) == 1);
        assertTrue(shows(today, "张三"));

        click(main, R.id.layoutMonth5);
        Activity deals = follow(awaitStarted("all deals"));
        waitFor("the deals", () -> rows(deals, R.id.rvCustomer) == 1);
        assertTrue(shows(deals, "李四"));
    }
}
