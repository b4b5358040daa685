/*
 * Robolectric tests of the dealer's approval tab. Each test logs in as the dealer account,
 * switches DealerMainActivity to the approval tab and works its type picker, status filters and
 * rows. Passing or rejecting a row goes through a confirm dialog, after which the tests check the
 * Approvals, Customers, ClueBacks and SourceClues records in the store and the list's reload.
 * approvals() brings the tab to the point where the type picker is open and checks the pending
 * counts. pickType, showing and pullUp then drive the list from there. The last test destroys the
 * screen while a request is still in flight.
 */
package com.android.naveco.ui.main_dealer;

import static com.android.naveco.AppDriver.*;
import static com.android.naveco.ui.main_dealer.DealerSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.app.BaseDataHelper;
import com.android.naveco.stubserver.Store;
import com.android.naveco.utils.DateTimeUtils;
import com.android.zjctools.widget.ZSettingView;
import com.google.gson.JsonObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {

    /**
     * JUnit wraps every test in the backend rule; record, status and server.store read and seed
     * its data.
     */
    @Rule
    public final TestRule backend = AppDriver.backend();

    /** The dealer's approval tab, its type picker open with these counts of pending defeats and clue returns. */
    private static View approvals(String defeats, String returns) throws Exception {
        // Logs in as the dealer account and opens the main screen on the approval tab.
        login("13800000002", "boss123456");
        DealerMainActivity a = launch(DealerMainActivity.class);
        a.switchTab(R.id.rbApprove);
        // The fragment is attached after switchTab returns, so the test waits for it.
        waitFor("the approval tab", () -> fragment(a, ApprovalFragment.class) != null);
        View v = fragment(a, ApprovalFragment.class).requireView();
        waitFor("the type picker", () -> v.findViewById(R.id.lvType).getVisibility() == View.VISIBLE);
        // Row 0 of the type list is defeat approval and row 2 is clue return; their tvCounts show
        // the pending numbers the caller passes in.
        RecyclerView types = rows(v, R.id.rvTypeRecycleView, 3);
        assertEquals("战败审批", text(types.getChildAt(0), R.id.tvTitle));
        assertEquals(defeats, text(types.getChildAt(0), R.id.tvCounts));
        assertEquals(returns, text(types.getChildAt(2), R.id.tvCounts));
        return v;
    }

    private static void pickType(View v, int index, String name) {
        // The type list may still be open right after approvals() or closed after an earlier pick,
        // so tvTitle is tapped only when the list is hidden, which keeps the tap from toggling it
        // shut.
        if (v.findViewById(R.id.lvType).getVisibility() != View.VISIBLE) tap(v.findViewById(R.id.tvTitle));
        tap(rows(v, R.id.rvTypeRecycleView, 3).getChildAt(index));
        assertEquals(name, text(v, R.id.tvTitle));
    }

    /** Waits until the list shows n rows, the first of that customer. */
    private static RecyclerView showing(View v, int n, String customer) {
        // Waits until the first row starts with the customer name, so a reload after a type or
        // filter change has finished before rows are read.
        waitFor(customer + " first", () -> text(rows(v, R.id.rbApproveRecycle, n).getChildAt(0), R.id.tvCustomer).startsWith(customer));
        return rows(v, R.id.rbApproveRecycle, n);
    }

    @Test
    public void passedApplicationLeavesThePendingListAndShowsUnderPassedAndAll() throws Exception {
        // Two pending defeat approvals and no clue returns are expected from the seed data.
        View v = approvals("2", "0");
        tap(v.findViewById(R.id.lvType));
        RecyclerView list = rows(v, R.id.rbApproveRecycle, 2);
        assertTrue(text(list.getChildAt(0), R.id.tvCustomer).startsWith("钱七"));
        assertEquals("已购买竞品", text(list.getChildAt(0), R.id.tvReason));
        tap(list.getChildAt(0).findViewById(R.id.btnPass));
        // After the dialog is confirmed, approval 301 is stored with status 3 and customer c5
        // moves to status 5.
        confirm();
        rows(v, R.id.rbApproveRecycle, 1);
        assertEquals(3, status("Approvals", 301));
        assertEquals(5, Store.i(record("Customers", "CustomerId", "c5"), "CustomerStatus"));

        showing(v, 1, "周八");
        tap(v.findViewById(R.id.rbtn2)); // passed
        list = showing(v, 1, "钱七");
        // Under the passed filter the row has no pass or reject buttons and shows a status icon
        // instead.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.layoutButton).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ivStatus).getVisibility());
        tap(v.findViewById(R.id.rbtn4)); // all
        // The all filter lists three defeat approvals.
        showing(v, 3, "钱七");

        pickType(v, 1, "N级审批");
        list = showing(v, 1, "吴九");
        tap(list.getChildAt(0).findViewById(R.id.btnPass));
        confirm();
        // Passing the N approval is checked in the store only.
        waitFor("the N application passed", () -> status("Approvals", 304) == 3);
    }

    /** A finger pulling the list up from its bottom (SmartRefreshLayout loads the next page). */
    private static void pullUp(View layout) {
        // The layout is measured and laid out 1080 by 20000 pixels before the touches, so the
        // touch points below fall inside it.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 20000);
        long t = SystemClock.uptimeMillis();
        // Drags from y 1000 up to 400, a 600-pixel upward drag at x 500.
        float[] ys = {1000, 950, 600, 400};
        // Five events: i 0 is DOWN, i 1 to 3 are MOVE, and i 4 is UP; Math.min makes UP reuse the
        // last y of 400, and the events are 20 ms apart.
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 500, ys[Math.min(i, ys.length - 1)], 0));
        }
        // Runs the work the gesture queued on the main looper, including the page request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullingUpAddsTheNextPageOfTen() throws Exception {
        // Adds 11 copies of approval 302 with Ids 400 to 410, each a day older than the one
        // before, so 13 defeats are pending: 10 on the first page and 3 after the pull.
        for (int i = 0; i < 11; i++) {
            JsonObject a = record("Approvals", "Id", "302").deepCopy();
            a.addProperty("Id", 400 + i);
            a.addProperty("CustomerName", "客户" + i);
            a.addProperty("CreateTime", 1796000000000L - i * 86_400_000L);
            server.store.list("Approvals").add(a);
        }
        View v = approvals("13", "0");
        tap(v.findViewById(R.id.lvType));
        RecyclerView list = rows(v, R.id.rbApproveRecycle, 10);
        pullUp(v.findViewById(R.id.refreshLayout));
        list = rows(v, R.id.rbApproveRecycle, 13);
        // Row 12 is the last copy, i = 10, the oldest of the copies.
        assertEquals("客户10 B级 13900000006", text(list.getChildAt(12), R.id.tvCustomer));
    }

    @Test
    public void defeatRejectionAsksForLevelDateAndReasonThenTheListReloads() throws Exception {
        View v = approvals("2", "0");
        tap(v.findViewById(R.id.lvType));
        RecyclerView list = rows(v, R.id.rbApproveRecycle, 2);

        tap(list.getChildAt(0)); // a defeat row shows the customer's follow-ups
        Intent remind = awaitStarted("the follow-up history");
        assertEquals("c5", remind.getStringExtra("customer_id"));
        // The history screen is opened from the started intent and must list one remind.
        ApproveRemindActivity history = (ApproveRemindActivity) follow(remind);
        rows(history.getWindow().getDecorView(), R.id.rvRemind, 1);

        // Waits until BaseDataHelper holds the dealer follow-up levels before opening the reject
        // screen.
        waitFor("the pick lists", () -> BaseDataHelper.Companion.getAllDealerFollowUpLevel() != null);
        tap(list.getChildAt(1).findViewById(R.id.btnReject));
        RejectDefeatReasonActivity r = (RejectDefeatReasonActivity) follow(awaitStarted("the reject screen"));
        // Rejecting with nothing filled in toasts for the level and leaves approval 302 pending,
        // status 1.
        tap(r.findViewById(R.id.btnReject));
        assertEquals("请选择客户级别", toast());
        assertEquals(1, status("Approvals", 302));

        tap(rows(r.getWindow().getDecorView(), R.id.rvLevel, 4).getChildAt(0)); // H
        // The date is typed straight into tvFollowTime rather than picked.
        type(r, R.id.tvFollowTime, "2027-01-10");
        tap(r.findViewById(R.id.btnReject));
        assertEquals("请填写驳回理由", toast());
        type(r, R.id.tvReject, "还有购车意向");
        tap(r.findViewById(R.id.btnReject));
        confirm();
        waitFor("the rejection", r::isFinishing);
        // The confirmed rejection stores status 2 and the cause, and sets customer c6 to level H
        // with the typed date parsed in the same yyyy-MM-dd pattern.
        assertEquals(2, status("Approvals", 302));
        assertEquals("还有购车意向", Store.s(record("Approvals", "Id", "302"), "RejectCause"));
        assertEquals("H", Store.s(record("Customers", "CustomerId", "c6"), "CustomerLevel"));
        assertEquals(DateTimeUtils.strDate2Long("yyyy-MM-dd", "2027-01-10"),
                record("Customers", "CustomerId", "c6").get("NextRemindTime").getAsLong());
        // Reads the adapter's item count, so the check does not depend on how many rows are laid
        // out; the rejected row leaves one.
        waitFor("the pending list reloaded", () -> {
            RecyclerView l = v.findViewById(R.id.rbApproveRecycle);
            return l.getAdapter().getItemCount() == 1;
        });
    }

    @Test
    public void clueReturnRejectionNeedsAReasonAndGivesTheClueBack() throws Exception {
        JsonObject back = new JsonObject(); // what a consultant's return of clue 501 stored (issue 13's ClueBack)
        back.addProperty("Id", 601);
        back.addProperty("SourceClueID", 501);
        back.addProperty("UserId", "u3162");
        back.addProperty("DealerId", "d1");
        back.addProperty("BackCause", "号码空号");
        back.addProperty("Status", 1);
        back.addProperty("CreateTime", System.currentTimeMillis());
        server.store.list("ClueBacks").add(back);
        // Clue 501 is put in ClueStatus 3 to go with the pending return seeded above.
        record("SourceClues", "Id", "501").addProperty("ClueStatus", 3);
        // The return just seeded raises the clue-return count to 1.
        View v = approvals("2", "1");
        rows(v, R.id.rbApproveRecycle, 2); // the defeat page the tab loads first
        pickType(v, 2, "线索退回审批");
        RecyclerView list = showing(v, 1, "孙七");
        tap(list.getChildAt(0).findViewById(R.id.btnReject));
        RejectNReturnReasonActivity r = (RejectNReturnReasonActivity) follow(awaitStarted("the reject screen"));
        // Rejecting a clue return needs a reason; the reason is then set directly on the svReject
        // view.
        tap(r.findViewById(R.id.btnReject));
        assertEquals("请填写驳回理由", toast());
        ((ZSettingView) r.findViewById(R.id.svReject)).setDesc("号码可以打通");
        tap(r.findViewById(R.id.btnReject));
        confirm();
        waitFor("the rejection", r::isFinishing);
        // The rejection stores return 601 with status 2 and puts clue 501 back in ClueStatus 2
        // with the reject cause.
        assertEquals(2, status("ClueBacks", 601));
        JsonObject clue = record("SourceClues", "Id", "501"); // the consultant's open clue again
        assertEquals(2, Store.i(clue, "ClueStatus"));
        assertEquals("号码可以打通", Store.s(clue, "RejectCause"));
        // With its only return rejected, the list shows tvNoData.
        waitFor("the empty list", () -> v.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void leavingBeforeTheListArrivesIsNoCrash() throws Exception {
        login("13800000002", "boss123456");
        // Builds through an ActivityController so the test can drive the lifecycle itself.
        ActivityController<DealerMainActivity> c = Robolectric.buildActivity(DealerMainActivity.class).setup();
        c.get().switchTab(R.id.rbApprove);
        waitFor("the approval tab", () -> fragment(c.get(), ApprovalFragment.class) != null);
        View v = fragment(c.get(), ApprovalFragment.class).requireView();
        waitFor("the type picker", () -> v.findViewById(R.id.lvType).getVisibility() == View.VISIBLE);
        // Waits for the first loads to finish, so the only request still open is the one the
        // filter tap starts.
        waitFor("the first loads", AppDriver::settled);

        v.findViewById(R.id.rbtn2).performClick(); // the answer is handled only after the screen is gone
        c.pause().stop().destroy();
        // The test has no assertions; it passes if handling the late answer and idling the looper
        // throw nothing.
        waitFor("the answer", AppDriver::settled);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
