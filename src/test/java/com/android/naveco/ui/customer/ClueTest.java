/*
 * Tests the lead ("clue") workflow against the store's "SourceClues" records: the consultant's
 * clue list opened from the home banner, completing a clue by building a new customer or binding
 * an existing one, the refusals, returning a clue with a reason, and a dealer manager allotting or
 * returning a clue from its detail screen. clueList and detail log in, open their screen and wait
 * for an exact row count, so cards can then be found by the name they show. Each test checks both
 * the screens and the store records the app's requests changed: ClueStatus goes from 2 to 1 when
 * bound and to 3 when returned, and returns are stored in "ClueBacks".
 */
package com.android.naveco.ui.customer;

import static com.android.naveco.AppDriver.awaitStarted;
import static com.android.naveco.AppDriver.click;
import static com.android.naveco.AppDriver.follow;
import static com.android.naveco.AppDriver.launch;
import static com.android.naveco.AppDriver.login;
import static com.android.naveco.AppDriver.server;
import static com.android.naveco.AppDriver.toast;
import static com.android.naveco.AppDriver.type;
import static com.android.naveco.AppDriver.waitFor;
import static com.android.naveco.ui.customer.CustomerSteps.input;
import static com.android.naveco.ui.customer.Rows.confirm;
import static com.android.naveco.ui.customer.Rows.deliverResult;
import static com.android.naveco.ui.customer.Rows.row;
import static com.android.naveco.ui.customer.Rows.rows;
import static com.android.naveco.ui.customer.Rows.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.router.Router;
import com.android.naveco.stubserver.Store;
import com.android.naveco.ui.main_dealer.DealerMainActivity;
import com.android.naveco.ui.main_sale.MainActivity;
import com.android.zjctools.widget.ZSettingView;
import com.google.gson.JsonObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClueTest {

    @Rule
    public final TestRule backend = AppDriver.backend();

    /**
     * Looks the clue up by Id each time it is called, so an assertion sees the stored state after
     * the action just taken.
     */
    private static JsonObject clue(int id) {
        return server.store.find("SourceClues", "Id", String.valueOf(id));
    }

    /** The consultant's clue list, opened from the home banner. */
    private static Activity clueList(int cards) throws Exception {
        // The home fragment is found by the tag made from R.id.rbHome's value, as MainActivity
        // registers its tabs.
        MainActivity main = CustomerSteps.loginSales();
        View home = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rbHome)).requireView();
        tap(home.findViewById(R.id.layoutWaitClues));
        Activity a = follow(awaitStarted("the clue list"));
        // cards is what the caller expects: four seeded clues, or five once the dealer test has
        // allotted one more.
        waitFor("the clue cards", () -> rows(a, R.id.rvContact).size() == cards);
        return a;
    }

    /**
     * Finds the card that shows name and returns its button; row gives null when no card matches
     * (as checked for a returned clue), so the name must be on screen.
     */
    private static Button button(Activity a, String name, int id) {
        return row(a, R.id.rvContact, name).findViewById(id);
    }

    @Test
    public void openCluesAreCompletedByBuildingOrBindingTheUsersOwnCustomer() throws Exception {
        Activity a = clueList(4);
        // A bound clue's complete button reads as bound and is disabled.
        Button bound = button(a, "李四", R.id.btnComplete);
        assertEquals("已绑定客户", bound.getText().toString());
        assertFalse(bound.isEnabled());
        // A clue sent back before shows its reject-reason block with the earlier reason text.
        assertEquals(View.VISIBLE, row(a, R.id.rvContact, "赵六").findViewById(R.id.lvRejectReason).getVisibility());
        assertTrue(Rows.texts(row(a, R.id.rvContact, "赵六")).contains("退回理由不充分|"));

        // a new phone: the build screen opens with the clue preset and the clue's id to bind after the build
        tap(button(a, "孙七", R.id.btnComplete));
        Intent build = awaitStarted("the build screen");
        assertEquals(CustomerBuildActivity.class.getName(), build.getComponent().getClassName());
        // The clue's id travels to the build screen under "customer_msg_remindId"; the build binds
        // clue 501 with it after saving.
        assertEquals(501, build.getIntExtra("customer_msg_remindId", -1));
        Activity b = follow(build);
        assertEquals("13900000011", ((ZSettingView) b.findViewById(R.id.svPhone)).getDesc());
        assertEquals("孙七", ((ZSettingView) b.findViewById(R.id.svCustomerName)).getDesc());
        assertEquals(View.GONE, b.findViewById(R.id.svCustomerSource).getVisibility());
        // The clue stays open (2) until the build is saved.
        assertEquals(2, Store.i(clue(501), "ClueStatus"));
        // the build stores the new customer, binds the clue to it and closes the screen
        CustomerSteps.tap(b, "个人客户");
        input(b, R.id.svCustomerName, R.id.etCustomerName, "孙七"); // a type change clears the name
        CustomerSteps.fillFollowContactAndCar(b, "13900000011", "1");
        input(b, R.id.svFirstReceive, R.id.etWord, "客户想了解轻卡贷款月底来店");
        click(b, R.id.btnBottomSave);
        // The screen closes only after the save, and the checks below need both the new customer
        // and the bind stored.
        waitFor("the build and the bind", b::isFinishing);
        JsonObject built = server.store.find("Customers", "Phone", "13900000011");
        assertEquals("孙七", Store.s(built, "CustomerName"));
        assertEquals(1, Store.i(clue(501), "ClueStatus"));
        // The clue now carries the id the store gave the new customer.
        assertEquals(Store.s(built, "CustomerId"), Store.s(clue(501), "CustomerId"));

        // the phone of the user's own customer: confirm, and the clue is bound to that customer
        tap(button(a, "张三", R.id.btnComplete));
        // The question appears only after the app's phone check answers, so the wait retries
        // confirm, which throws AssertionError until a dialog with that message shows, and stops
        // once it has confirmed.
        waitFor("the bind question", () -> {
            try {
                confirm("该用户已存在，是否绑定？");
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
        // The card refreshes by itself; clue 502 is bound to the existing customer "c1" and no new
        // customer is built.
        waitFor("the bound card", () -> "已绑定客户".equals(button(a, "张三", R.id.btnComplete).getText().toString()));
        assertEquals(1, Store.i(clue(502), "ClueStatus"));
        assertEquals("c1", Store.s(clue(502), "CustomerId"));
    }

    @Test
    public void anotherUsersCustomerOrABoundClueIsRefused() throws Exception {
        Activity a = clueList(4);
        tap(button(a, "赵六", R.id.btnComplete));
        // A phone owned by another consultant's customer gets only a refusal toast.
        waitFor("the refusal", () -> "该客户已被他人建档".equals(toast()));
        // Returning a bound card is refused at once with a toast, and no return screen is started.
        tap(button(a, "李四", R.id.btnReturn));
        assertEquals("已绑定的线索不可退回", toast());
        assertNull(AppDriver.nextStarted());
        // Clue 503 is left open and unbound.
        assertEquals(2, Store.i(clue(503), "ClueStatus"));
        assertNull(Store.s(clue(503), "CustomerId"));
    }

    @Test
    public void aReturnedClueNeedsAReasonTypeAndTextAndLeavesTheList() throws Exception {
        Activity list = clueList(4);
        tap(button(list, "孙七", R.id.btnReturn));
        Intent start = awaitStarted("the return screen");
        // The return screen gets the clue under "clue_id".
        assertEquals(501, start.getIntExtra("clue_id", -1));
        Activity a = follow(start);
        waitFor("the reasons", () -> rows(a, R.id.recycleView).size() == 4);

        // Returning checks the reason type first, then the text, each with its own toast.
        click(a, R.id.tvReject);
        assertEquals("请选择原因", toast());
        tap(row(a, R.id.recycleView, "其他原因"));
        assertTrue(((android.widget.RadioButton) row(a, R.id.recycleView, "其他原因")).isChecked());
        click(a, R.id.tvReject);
        assertEquals("请输入理由", toast());

        // Three characters is under the five-character minimum, so the text screen stays open and
        // nothing is returned; the second text has eight and is taken.
        giveReasonAndReturn(a, "太远了");
        assertFalse(a.isFinishing());
        giveReasonAndReturn(a, "客户已在外地购车");
        // The return is stored as a ClueBacks record with the text and the type the chosen reason
        // maps to (9 here).
        JsonObject back = server.store.list("ClueBacks").get(0).getAsJsonObject();
        assertEquals("客户已在外地购车", Store.s(back, "BackCause"));
        assertEquals(9, Store.i(back, "BackCauseType"));
        assertEquals(3, Store.i(clue(501), "ClueStatus"));
        // The list reloads without the returned clue: three cards.
        waitFor("the list without it", () -> rows(list, R.id.rvContact).size() == 3);
        assertNull(row(list, R.id.rvContact, "孙七"));
    }

    /** Writes the reason text (at least five Chinese characters) and, when it is taken, confirms the return. */
    private static void giveReasonAndReturn(Activity a, String text) throws Exception {
        // The reason text is written on its own screen opened from rvReason.
        click(a, R.id.rvReason);
        Intent areaStart = awaitStarted("the reason text");
        Activity area = follow(areaStart);
        type(area, R.id.etWord, text);
        click(area, R.id.zjcEndTv);
        // The text screen finishes only when it accepts the text; otherwise the helper checks the
        // toast and returns without confirming, leaving the caller's screen open.
        if (!area.isFinishing()) {
            assertEquals("至少包含5个汉字", toast());
            return;
        }
        // Hands the text screen's result back to the return screen as the reply to areaStart,
        // which fills tvDesc.
        deliverResult(a, area, areaStart);
        assertEquals(text, ((TextView) a.findViewById(R.id.tvDesc)).getText().toString());
        click(a, R.id.tvReject);
        confirm("确认要退回吗?");
        waitFor("the return", a::isFinishing);
    }

    /** The dealer manager's clue detail, as the distribution list opens it. */
    private static Activity detail(int clueId) throws Exception {
        // The dealer manager's account, which sees the allot and return buttons on the detail.
        login("13800000002", "boss123456");
        DealerMainActivity main = launch(DealerMainActivity.class);
        Router.goClueDetail(main, clueId, 1);
        Activity a = follow(awaitStarted("the clue detail"));
        // Two consultants can be chosen for allotting.
        waitFor("the consultants", () -> rows(a, R.id.rvAllUse).size() == 2);
        return a;
    }

    @Test
    public void dealerAllotsAClueToAConsultantWhoThenHasIt() throws Exception {
        Activity a = detail(506);
        // The detail fills in after its request answers, so the name is waited for before the
        // other rows are read.
        waitFor("the detail", () -> "吴十".equals(((ZSettingView) a.findViewById(R.id.svName)).getDesc()));
        assertEquals("网络", ((ZSettingView) a.findViewById(R.id.svFirstSource)).getDesc());
        assertEquals("汽车网站", ((ZSettingView) a.findViewById(R.id.svSecondSource)).getDesc());
        assertEquals("南京市", ((ZSettingView) a.findViewById(R.id.svCity)).getDesc());
        // Distribution shows the consultant panel; a tap allots at once, with no confirm, and
        // closes with RESULT_OK.
        click(a, R.id.tvDistribution);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutAllUse).getVisibility());
        tap(row(a, R.id.rvAllUse, "王小明"));
        waitFor("the allot", a::isFinishing);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(a).getResultCode());
        // The clue's UserId becomes the chosen consultant's, the same id CustomerBuildTest finds
        // on customers built after loginSales.
        assertEquals("u3162", Store.s(clue(506), "UserId"));

        // The consultant logs in again and now has five cards, the allotted clue among them.
        Activity list = clueList(5);
        assertTrue(row(list, R.id.rvContact, "吴十") != null);
    }

    @Test
    public void dealerReturnsAClueFromItsDetailWhichThenCloses() throws Exception {
        Activity a = detail(507);
        click(a, R.id.tvReturn);
        Activity ret = follow(awaitStarted("the return screen"));
        waitFor("the reasons", () -> rows(ret, R.id.recycleView).size() == 4);
        tap(row(ret, R.id.recycleView, "5天未联系"));
        // giveReasonAndReturn closes the return screen; the detail that opened it must then close
        // by itself.
        giveReasonAndReturn(ret, "联系不上该客户");
        waitFor("the detail to close", a::isFinishing);
        assertEquals(3, Store.i(clue(507), "ClueStatus"));
        // The ClueBacks record carries the dealer manager's user id, not the clue owner's.
        assertEquals("u3159", Store.s(server.store.list("ClueBacks").get(0).getAsJsonObject(), "UserId"));
    }

    @Test
    public void aClueAlreadyBoundCannotBeAllotted() throws Exception {
        // Clue 504 is already bound.
        Activity a = detail(504);
        click(a, R.id.tvDistribution);
        tap(row(a, R.id.rvAllUse, "赵新人"));
        // The allot is refused by toast; the detail stays open and the owner stays unchanged.
        waitFor("the refusal", () -> "线索已处理，不可分配".equals(toast()));
        assertFalse(a.isFinishing());
        assertEquals("u3162", Store.s(clue(504), "UserId"));
    }
}
