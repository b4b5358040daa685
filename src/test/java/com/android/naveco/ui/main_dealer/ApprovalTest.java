package com.android.naveco.ui.main_dealer;

import static com.android.naveco.AppDriver.awaitStarted;
import static com.android.naveco.AppDriver.follow;
import static com.android.naveco.AppDriver.launch;
import static com.android.naveco.AppDriver.login;
import static com.android.naveco.AppDriver.server;
import static com.android.naveco.AppDriver.toast;
import static com.android.naveco.AppDriver.type;
import static com.android.naveco.AppDriver.waitFor;
import static com.android.naveco.ui.main_dealer.DealerSteps.confirm;
import static com.android.naveco.ui.main_dealer.DealerSteps.fragment;
import static com.android.naveco.ui.main_dealer.DealerSteps.record;
import static com.android.naveco.ui.main_dealer.DealerSteps.rows;
import static com.android.naveco.ui.main_dealer.DealerSteps.status;
import static com.android.naveco.ui.main_dealer.DealerSteps.tap;
import static com.android.naveco.ui.main_dealer.DealerSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.stubserver.Store;
import com.android.naveco.utils.DateTimeUtils;
import com.android.zjctools.widget.ZSettingView;
import com.google.gson.JsonObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {

    @Rule
    public final TestRule backend = AppDriver.backend();

    /** The dealer's approval tab, its type picker open with the counts of pending applications. */
    private static View approvals() throws Exception {
        return approvals("2");
    }

    private static View approvals(String pendingDefeats) throws Exception {
        login("13800000002", "boss123456");
        DealerMainActivity a = launch(DealerMainActivity.class);
        a.switchTab(R.id.rbApprove);
        waitFor("the approval tab", () -> fragment(a, ApprovalFragment.class) != null);
        View v = fragment(a, ApprovalFragment.class).requireView();
        waitFor("the type picker", () -> v.findViewById(R.id.lvType).getVisibility() == View.VISIBLE);
        RecyclerView types = rows(v, R.id.rvTypeRecycleView, 3);
        assertEquals("战败审批", text(types.getChildAt(0), R.id.tvTitle));
        assertEquals(pendingDefeats, text(types.getChildAt(0), R.id.tvCounts));
        assertEquals("1", text(types.getChildAt(2), R.id.tvCounts));
        return v;
    }

    private static void pickType(View v, int index, String name) {
        if (v.findViewById(R.id.lvType).getVisibility() != View.VISIBLE) tap(v.findViewById(R.id.tvTitle));
        tap(rows(v, R.id.rvTypeRecycleView, 3).getChildAt(index));
        assertEquals(name, text(v, R.id.tvTitle));
    }

    /** Waits until the list shows n rows, the first of that customer. */
    private static RecyclerView showing(View v, int n, String customer) {
        waitFor(customer + " first", () -> text(rows(v, R.id.rbApproveRecycle, n).getChildAt(0), R.id.tvCustomer).startsWith(customer));
        return rows(v, R.id.rbApproveRecycle, n);
    }

    @Test
    public void passedApplicationLeavesThePendingListAndShowsUnderPassedAndAll() throws Exception {
        View v = approvals();
        tap(v.findViewById(R.id.lvType));
        RecyclerView list = rows(v, R.id.rbApproveRecycle, 2);
        assertTrue(text(list.getChildAt(0), R.id.tvCustomer).startsWith("李四"));
        assertEquals("已购买竞品", text(list.getChildAt(0), R.id.tvReason));
        tap(list.getChildAt(0).findViewById(R.id.btnPass));
        confirm();
        rows(v, R.id.rbApproveRecycle, 1);
        assertEquals(3, status("Approvals", 301));
        assertEquals(5, Store.i(record("Customers", "CustomerId", "c2"), "CustomerStatus"));

        showing(v, 1, "合肥运通");
        tap(v.findViewById(R.id.rbtn2)); // passed
        list = showing(v, 1, "李四");
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.layoutButton).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ivStatus).getVisibility());
        tap(v.findViewById(R.id.rbtn4)); // all
        showing(v, 3, "李四");

        pickType(v, 1, "N级审批");
        showing(v, 1, "赵六");
        tap(v.findViewById(R.id.rbtn1));
        list = showing(v, 1, "赵六");
        tap(list.getChildAt(0).findViewById(R.id.btnPass));
        confirm();
        waitFor("the N application passed", () -> status("Approvals", 304) == 3);
        assertEquals(9, Store.i(record("Customers", "CustomerId", "c4"), "CustomerStatus"));
    }

    /** A finger pulling the list up from its bottom (SmartRefreshLayout loads the next page). */
    private static void pullUp(View layout) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 20000);
        long t = SystemClock.uptimeMillis();
        float[] ys = {1000, 950, 600, 400};
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, 500, ys[Math.min(i, ys.length - 1)], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullingUpAddsTheNextPageOfTen() throws Exception {
        for (int i = 0; i < 11; i++) {
            JsonObject a = record("Approvals", "Id", "302").deepCopy();
            a.addProperty("Id", 400 + i);
            a.addProperty("CustomerName", "客户" + i);
            a.addProperty("CreateTime", 1796000000000L - i * 86_400_000L);
            server.store.list("Approvals").add(a);
        }
        View v = approvals("13");
        tap(v.findViewById(R.id.lvType));
        RecyclerView list = rows(v, R.id.rbApproveRecycle, 10);
        pullUp(v.findViewById(R.id.refreshLayout));
        list = rows(v, R.id.rbApproveRecycle, 13);
        assertEquals("客户10 B级 13900000003", text(list.getChildAt(12), R.id.tvCustomer));
    }

    @Test
    public void defeatRejectionAsksForLevelDateAndReasonThenTheListReloads() throws Exception {
        View v = approvals();
        tap(v.findViewById(R.id.lvType));
        RecyclerView list = rows(v, R.id.rbApproveRecycle, 2);

        tap(list.getChildAt(0)); // a defeat row shows the customer's follow-ups
        Intent remind = awaitStarted("the follow-up history");
        assertEquals("c2", remind.getStringExtra("customer_id"));
        ApproveRemindActivity history = (ApproveRemindActivity) follow(remind);
        rows(history.getWindow().getDecorView(), R.id.rvRemind, 2);

        tap(list.getChildAt(1).findViewById(R.id.btnReject));
        RejectDefeatReasonActivity r = (RejectDefeatReasonActivity) follow(awaitStarted("the reject screen"));
        tap(r.findViewById(R.id.btnReject));
        assertEquals("请选择客户级别", toast());
        assertEquals(1, status("Approvals", 302));

        tap(rows(r.getWindow().getDecorView(), R.id.rvLevel, 4).getChildAt(0)); // H
        type(r, R.id.tvFollowTime, "2027-01-10");
        tap(r.findViewById(R.id.btnReject));
        assertEquals("请填写驳回理由", toast());
        type(r, R.id.tvReject, "还有购车意向");
        tap(r.findViewById(R.id.btnReject));
        confirm();
        waitFor("the rejection", r::isFinishing);
        assertEquals(2, status("Approvals", 302));
        assertEquals("还有购车意向", Store.s(record("Approvals", "Id", "302"), "RejectCause"));
        assertEquals("H", Store.s(record("Customers", "CustomerId", "c3"), "CustomerLevel"));
        assertEquals(DateTimeUtils.strDate2Long("yyyy-MM-dd", "2027-01-10"),
                record("Customers", "CustomerId", "c3").get("NextRemindTime").getAsLong());
        waitFor("the pending list reloaded", () -> {
            RecyclerView l = v.findViewById(R.id.rbApproveRecycle);
            return l.getAdapter().getItemCount() == 1;
        });
    }

    @Test
    public void clueReturnRejectionNeedsAReasonAndGivesTheClueBack() throws Exception {
        View v = approvals();
        pickType(v, 2, "线索退回审批");
        RecyclerView list = showing(v, 1, "孙八");
        tap(list.getChildAt(0).findViewById(R.id.btnReject));
        RejectNReturnReasonActivity r = (RejectNReturnReasonActivity) follow(awaitStarted("the reject screen"));
        tap(r.findViewById(R.id.btnReject));
        assertEquals("请填写驳回理由", toast());
        ((ZSettingView) r.findViewById(R.id.svReject)).setDesc("号码可以打通");
        tap(r.findViewById(R.id.btnReject));
        confirm();
        waitFor("the rejection", r::isFinishing);
        assertEquals(2, status("Approvals", 305));
        assertEquals(2, status("SourceClues", 505)); // stays with its consultant
        waitFor("the empty list", () -> v.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, server.store.where("Approvals", a -> Store.i(a, "ListType") == 3 && Store.i(a, "Status") == 1).size());
    }
}
