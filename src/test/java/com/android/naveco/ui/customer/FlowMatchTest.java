/*
 * Tests the waiting match list of today's customer flows and the binding screen opened from a
 * flow. Setup makes c2 built today, adds a shop-visit reminder for c1, opens the list from the
 * home fragment and waits for four flows. Rows are read from rvWaiting by index. Each binding
 * screen is started from a row, followed, and its result handed back with deliverResult, after
 * which the row is checked again. In the stub data, rows 0, 1 and 3 belong to stored flows 601,
 * 602 and 604, whose records show each bind or mark.
 */
package com.android.naveco.ui.customer;

import static com.android.naveco.AppDriver.awaitStarted;
import static com.android.naveco.AppDriver.click;
import static com.android.naveco.AppDriver.follow;
import static com.android.naveco.AppDriver.launch;
import static com.android.naveco.AppDriver.login;
import static com.android.naveco.AppDriver.server;
import static com.android.naveco.AppDriver.toast;
import static com.android.naveco.AppDriver.waitFor;
import static com.android.naveco.ui.customer.Rows.deliverResult;
import static com.android.naveco.ui.customer.Rows.row;
import static com.android.naveco.ui.customer.Rows.rows;
import static com.android.naveco.ui.customer.Rows.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.stubserver.Store;
import com.android.naveco.ui.main_sale.MainActivity;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FlowMatchTest {

    @Rule
    public final TestRule backend = AppDriver.backend();

    /**
     * The waiting-match screen opened in setup, which the helpers below read.
     */
    private Activity waiting;

    /** Today 李四 was built and 张三 came to the shop; the consultant opens today's waiting match from home. */
    @Before
    public void openWaitingMatch() throws Exception {
        long now = System.currentTimeMillis();
        // Setting CreatedTime to now makes c2 one of today's built showroom customers.
        server.store.find("Customers", "CustomerId", "c2").addProperty("CreatedTime", now);
        // A reminder of type 3 at now is the shop visit that lists c1 under today's follow-up shop
        // customers.
        JsonObject visit = new JsonObject();
        visit.addProperty("RemindId", "m1");
        visit.addProperty("CustomerId", "c1");
        visit.addProperty("UserId", "u3162");
        visit.addProperty("RemindTime", now);
        visit.addProperty("FollowUpType", 3);
        server.store.list("CustomerReminds").add(visit);

        login("13800000001", "sale123456");
        MainActivity main = launch(MainActivity.class);
        // The home fragment is found by a tag equal to the home tab's id as a string.
        View home = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rbHome)).requireView();
        tap(home.findViewById(R.id.layoutMonth4));
        waiting = follow(awaitStarted("today's waiting match"));
        // The stub holds four flows for today; every test starts with all of them listed.
        waitFor("the flows", () -> rows(waiting, R.id.rvWaiting).size() == 4);
    }

    private View flow(int index) {
        return rows(waiting, R.id.rvWaiting).get(index);
    }

    /**
     * The start intent is returned unfollowed, so a test can read its extras and pass it to
     * deliverResult later.
     */
    private Intent openBind(int index) {
        tap(flow(index).findViewById(R.id.layoutWaitingMatch));
        return awaitStarted("the flow binding");
    }

    /**
     * The wait on the dialog closing ensures the positive button's work ran before the test reads
     * the store.
     */
    private static void answerYes() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the answer", () -> !d.isShowing());
    }

    private static JsonObject stored(int flowId) {
        return server.store.find("Flows", "Id", String.valueOf(flowId));
    }

    @Test
    public void aWaitingFlowIsBoundToTodaysShopVisitAndTheListShowsTheCustomer() throws Exception {
        // The first three rows show the three states: 0 waiting, 1 bound to a customer, 2 marked
        // not filed.
        assertEquals(View.VISIBLE, flow(0).findViewById(R.id.tvWaitMatch).getVisibility());
        assertEquals(View.GONE, flow(0).findViewById(R.id.layoutCustomer).getVisibility());
        assertEquals(View.VISIBLE, flow(1).findViewById(R.id.layoutCustomer).getVisibility());
        assertEquals(View.VISIBLE, flow(2).findViewById(R.id.layoutNoDoc).getVisibility());

        Intent start = openBind(0);
        // Row 0 carries flow 601 to the binding screen as flow_match_id.
        assertEquals(601, start.getIntExtra("flow_match_id", -1));
        Activity bind = follow(start);
        waitFor("today's customers", () -> rows(bind, R.id.recycleFlows).size() == 4);
        String shown = "";
        for (View v : rows(bind, R.id.recycleFlows)) shown += Rows.texts(v);
        // The joined texts must show the built-today heading and 李四 before the follow-up heading
        // and 张三.
        assertTrue(shown, shown.matches("今日建档展厅客户\\|.*李四\\|.*今日跟进到店客户\\|.*张三\\|.*"));
        tap(row(bind, R.id.recycleFlows, "李四")); // built today: bound with the build's first record
        answerYes();
        waitFor("the binding", bind::isFinishing);
        assertEquals("c2", Store.s(stored(601), "CustomerId"));
        assertEquals("m3", Store.s(stored(601), "FollowUpId"));

        // Handing the result back makes the list reload, so row 0 shows the bound customer instead
        // of the waiting mark.
        deliverResult(waiting, bind, start);
        waitFor("the bound flow", () -> flow(0).findViewById(R.id.layoutCustomer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, flow(0).findViewById(R.id.tvWaitMatch).getVisibility());
        // Rows.texts ends each text with a bar, hence the name and status read 李四|A|.
        assertEquals("李四|A|", Rows.texts(flow(0).findViewById(R.id.tvName)) + Rows.texts(flow(0).findViewById(R.id.tvStatus)));
    }

    @Test
    public void aFlowIsMarkedNotFiledOnceAndCreateOpensThePhoneCheck() throws Exception {
        // Row 3, flow 604, is marked not filed, and its stored Sayc becomes 未留档.
        Intent start = openBind(3);
        Activity bind = follow(start);
        click(bind, R.id.btnNoDoc);
        answerYes();
        waitFor("the mark", bind::isFinishing);
        assertEquals("未留档", Store.s(stored(604), "Sayc"));
        deliverResult(waiting, bind, start);
        waitFor("the not-filed flow", () -> flow(3).findViewById(R.id.layoutNoDoc).getVisibility() == View.VISIBLE);

        // Row 1 is already bound, so the mark is refused with a toast; the screen stays open and
        // flow 602 gets no Sayc.
        Activity again = follow(openBind(1));
        click(again, R.id.btnNoDoc);
        answerYes();
        waitFor("the refusal", () -> "该客流已处理".equals(toast()));
        assertFalse(again.isFinishing());
        assertNull(Store.s(stored(602), "Sayc"));

        // Create still works on the handled flow and opens the phone check screen.
        click(again, R.id.btnCreate);
        assertEquals(CustomerPrepareBuildActivity.class.getName(), awaitStarted("the phone check").getComponent().getClassName());
    }
}
