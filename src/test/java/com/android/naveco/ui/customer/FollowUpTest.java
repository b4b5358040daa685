/*
 * Robolectric tests that drive customer c1's follow-up screen end to end and then check the
 * records the backend store holds. Each test logs in as the sales user, reaches the follow-up form
 * either through c1's detail screen or directly by intent, and fills it through the shared
 * AppDriver and CustomerSteps helpers. It then saves, waits for the success toast, and asserts on
 * the stored customer, the newest CustomerReminds row and any Approvals rows. The helpers share
 * the store through server.store and customer("c1"), so a status a test writes there is what the
 * next screen it opens reads.
 */
package com.android.naveco.ui.customer;

import static com.android.naveco.AppDriver.*;
import static com.android.naveco.ui.customer.CustomerSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.bean.CustomerInfo;
import com.android.naveco.bean.FollowEventBean;
import com.android.naveco.ui.customer.detail.CustomerDetailActivity;
import com.android.naveco.ui.customer.follow.FollowDetailActivity;
import com.android.naveco.ui.customer.follow.FollowUpActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FollowUpTest {

    /**
     * JUnit wraps every test in the rule from AppDriver.backend(); the tests below seed and read
     * server.store while it is in force.
     */
    @Rule
    public final TestRule backend = AppDriver.backend();

    /** 张三's detail, as a list row opens it. */
    private static Activity detailOfC1() {
        // Builds the same CustomerInfo extra a list row would pass to the detail screen.
        CustomerInfo info = new CustomerInfo();
        info.CustomerId = "c1";
        info.CustomerName = "张三";
        // The status is copied from the stored c1 record so the screen matches the backend, for
        // example status 4 after the defeat test's application.
        info.CustomerStatus = customer("c1").get("CustomerStatus").getAsInt();
        Activity d = launch(CustomerDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerDetailActivity.class).putExtra("customer_info", info));
        ((ViewPager) d.findViewById(R.id.viewPager)).setCurrentItem(1);
        return d;
    }

    /**
     * Opens the follow-up form directly, passing the customer id and the stored status as extras
     * and skipping the detail screen.
     */
    private static Activity followUpOfC1() {
        Activity f = launch(FollowUpActivity.class, new Intent(RuntimeEnvironment.getApplication(), FollowUpActivity.class)
                .putExtra("customer_id", "c1").putExtra("customer_status", customer("c1").get("CustomerStatus").getAsInt()));
        // The name only appears once the screen has loaded c1, so the helper waits for it before
        // handing the activity to a test.
        waitFor("the customer", () -> "张三".contentEquals(((TextView) f.findViewById(R.id.tvName)).getText()));
        return f;
    }

    private static JsonObject lastRemind() {
        // Filters c1's reminds and returns the last one in store order, which the tests take to be
        // the record the latest save appended; with no match, get(-1) throws.
        JsonArray all = server.store.where("CustomerReminds", m -> "c1".equals(m.get("CustomerId").getAsString()));
        return all.get(all.size() - 1).getAsJsonObject();
    }

    @Test
    public void aFollowUpRecordsLevelDateAndDetailAndUpdatesTheDetail() throws Exception {
        loginSales();
        Activity d = detailOfC1();
        // The counter reads "1 / 2" before the follow-up, so the end of the test can wait for "1 /
        // 3".
        waitFor("the follow records", () -> "1 / 2".contentEquals(((TextView) d.findViewById(R.id.tvIndicator)).getText()));
        List<FollowEventBean> events = new ArrayList<>();
        // The observer is registered before saving so the save's refresh event is captured;
        // observeForever needs no lifecycle owner, and exactly one event with level A is expected.
        LiveEventBus.get("refresh_all_customer_data_by_follow", FollowEventBean.class).observeForever(events::add);
        Activity f = open(d, R.id.btnFollowUp);
        assertTrue(f instanceof FollowUpActivity);
        waitFor("the customer", () -> "张三".contentEquals(((TextView) f.findViewById(R.id.tvName)).getText()));

        // Saving before any level is chosen is refused with a toast.
        click(f, R.id.btnBottomSave);
        assertEquals("请选择客户级别", toast());
        tap(f, "A级");
        // Opens the date picker and confirms it unchanged with zjcEndTv, so NextRemindTime should
        // become today's midnight, as checked below.
        Activity calendar = open(f, R.id.tvFollowTime);
        click(calendar, R.id.zjcEndTv);
        back(f, calendar);
        click(f, R.id.rbtnToShop);
        click(f, R.id.rbtnYesTest);
        click(f, R.id.rbtnYesShop);
        click(f, R.id.rbtnPhone);
        // With phone chosen as the way of contact, the test-drive section is hidden even though
        // rbtnYesTest was clicked, and IsTry and IsInvitation are stored as 0.
        assertShown(f, R.id.layoutTestDriver, false);
        input(f, R.id.tvFollowDetail, R.id.etWord, "电话沟通报价客户考虑分期付款方案");
        click(f, R.id.btnBottomSave);
        waitFor("the follow-up", () -> toasted("已跟进"));
        assertTrue(f.isFinishing());

        // Midnight today in the system zone as epoch milliseconds; for example, a day starting at
        // 1700000000000 ms must be stored exactly so.
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        JsonObject c = customer("c1");
        assertEquals("A", c.get("CustomerLevel").getAsString());
        assertEquals(today, c.get("NextRemindTime").getAsLong());
        JsonObject m = lastRemind();
        // The phone choice is expected to be stored as FollowUpType 2.
        assertEquals(2, m.get("FollowUpType").getAsInt());
        assertEquals(0, m.get("IsTry").getAsInt());
        assertEquals(0, m.get("IsInvitation").getAsInt());
        assertEquals("电话沟通报价客户考虑分期付款方案", m.get("Remark").getAsString());
        assertEquals(1, events.size());
        assertEquals("A", events.get(0).CustomerLevel);
        // The detail screen was never reopened, so reaching "1 / 3" shows it refreshed after the
        // save.
        waitFor("the detail's new record", () -> "1 / 3".contentEquals(((TextView) d.findViewById(R.id.tvIndicator)).getText()));
    }

    @Test
    public void aDealApplicationMakesTheCustomerAnOrder() throws Exception {
        loginSales();
        Activity f = followUpOfC1();
        // Option 2, the deal application, hides the level section, so no level is tapped before
        // saving.
        click(f, R.id.layoutStatus2);
        assertShown(f, R.id.layoutLevel, false);
        click(f, R.id.rbtnToShop);
        click(f, R.id.rbtnYesTest);
        click(f, R.id.rbtnNoShop);
        input(f, R.id.tvFollowDetail, R.id.etWord, "客户到店试驾后确定购买两台");
        click(f, R.id.btnBottomSave);
        waitFor("the deal application", () -> toasted("已提交"));
        // The deal sets CustomerStatus 2 and counts one test drive, and because rbtnYesTest was
        // chosen the new remind has IsTry 1.
        assertEquals(2, customer("c1").get("CustomerStatus").getAsInt());
        assertEquals(1, customer("c1").get("TestDriverCount").getAsInt());
        assertEquals(1, lastRemind().get("IsTry").getAsInt());
    }

    @Test
    public void aDefeatApplicationNeedsItsReasonAndShowsInTheRecordDetail() throws Exception {
        loginSales();
        Activity f = followUpOfC1();
        // Option 3, the defeat application, requires a reason, and the "其他" reason also requires
        // its text; each gap gets its own toast, in that order.
        click(f, R.id.layoutStatus3);
        click(f, R.id.btnBottomSave);
        assertEquals("请选择战败原因", toast());
        tap(f, "其他");
        click(f, R.id.btnBottomSave);
        assertEquals("请填写其他原因", toast());
        input(f, R.id.svOtherReason, R.id.etWord, "预算不足");
        click(f, R.id.rbtnWechat);
        input(f, R.id.tvDefeatDetail, R.id.etWord, "客户预算削减今年暂停采购车辆计划");
        click(f, R.id.btnBottomSave);
        waitFor("the defeat application", () -> toasted("已发起战败申请"));
        // A submitted defeat application leaves the customer in status 4.
        assertEquals(4, customer("c1").get("CustomerStatus").getAsInt());
        assertEquals("预算不足", lastRemind().get("DefeatReasonOtherDescribe").getAsString());
        // Index 1 is the second approval on c1 in store order, which the test expects to be the
        // one this application added.
        JsonObject a = server.store.where("Approvals", x -> x.get("CustomerId").getAsString().equals("c1")).get(1).getAsJsonObject();
        // Joining the fields into one string checks list type, status, dealer, name, level, phone,
        // user and cause in a single assertion; ListType and Status are appended as JsonElements,
        // so the numbers print as plain digits.
        assertEquals("1 1 d1 张三 H 13900000001 王小明 其他", a.get("ListType") + " " + a.get("Status") + " " + a.get("DealerId").getAsString()
                + " " + a.get("CustomerName").getAsString() + " " + a.get("CustomerLevel").getAsString() + " "
                + a.get("CustomerPhone").getAsString() + " " + a.get("UserName").getAsString() + " " + a.get("Cause").getAsString());

        Activity d = detailOfC1();
        waitFor("the follow records", () -> "1 / 3".contentEquals(((TextView) d.findViewById(R.id.tvIndicator)).getText()));
        // While the defeat application is pending, the detail screen hides btnFollowUp.
        assertShown(d, R.id.btnFollowUp, false);
        Activity record = openRow(d, "客户预算削减今年暂停采购车辆计划");
        assertTrue(record instanceof FollowDetailActivity);
        assertEquals("战败申请中", desc(record, R.id.svStatus));
        // The defeat reason shows up later than the rest of the record detail, so the test waits
        // for it instead of asserting at once.
        waitFor("the defeat reason", () -> "其他".equals(desc(record, R.id.svDefeatReason)));
        assertEquals("客户预算削减今年暂停采购车辆计划", desc(record, R.id.svDefeatDetail));
    }

    @Test
    public void followingUpAnNLevelApplicantWithdrawsItsApplication() throws Exception {
        // Before login, c1 is put in status 9 and given a pending approval with Id 305 (ListType
        // 2, Status 1), so the follow-up below is made on an applicant.
        customer("c1").addProperty("CustomerStatus", 9);
        JsonObject n = new JsonObject(); // the dealer's pending N-level approval of 张三
        n.addProperty("Id", 305);
        n.addProperty("ListType", 2);
        n.addProperty("DealerId", "d1");
        n.addProperty("CustomerId", "c1");
        n.addProperty("Status", 1);
        server.store.list("Approvals").add(n);
        loginSales();
        Activity f = followUpOfC1();
        tap(f, "A级");
        Activity calendar = open(f, R.id.tvFollowTime);
        click(calendar, R.id.zjcEndTv);
        back(f, calendar);
        click(f, R.id.rbtnPhone);
        input(f, R.id.tvFollowDetail, R.id.etWord, "客户恢复购车计划下月到店看车");
        click(f, R.id.btnBottomSave);
        waitFor("the follow-up", () -> toasted("已跟进"));
        // A plain follow-up returns c1 to status 1 and removes approval 305 from the store, so the
        // lookup by Id finds nothing.
        assertEquals(1, customer("c1").get("CustomerStatus").getAsInt());
        assertNull(server.store.find("Approvals", "Id", "305"));
    }
}
