/*
 * Robolectric tests that drive the sales consultant's customer list fragment against the backend
 * that the AppDriver rule provides for each test. openCustomersTab signs in, launches the main
 * activity, waits for the stored base data, switches to the customers tab and waits for its first
 * page. The tests then work the list through small helpers: clicking views, picking entries in
 * popup menus, dragging the refresh layout and reading the texts of the shown rows. Seed customers
 * are changed through server.store, either before the tab opens so the first request sees the
 * change, or between steps so that a later reload or event shows it. The row helpers see only rows
 * that are laid out as children, so tests scroll before reading rows further down.
 */
package com.android.naveco.ui.main_sale;

import static com.android.naveco.AppDriver.awaitStarted;
import static com.android.naveco.AppDriver.launch;
import static com.android.naveco.AppDriver.login;
import static com.android.naveco.AppDriver.server;
import static com.android.naveco.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.bean.CarModelInfo;
import com.android.naveco.bean.ChannelBean;
import com.android.naveco.bean.CustomerDetailInfo;
import com.android.naveco.bean.FollowEventBean;
import com.android.naveco.bean.SMSReceiveBean;
import com.android.naveco.ui.customer.detail.CustomerDetailActivity;
import com.android.naveco.ui.customer.CustomerEditInfoActivity;
import com.android.naveco.ui.customer.follow.FollowUpActivity;
import com.android.naveco.ui.message.SMSManager;
import com.android.naveco.ui.message.SendSmsActivity;
import com.android.zjctools.utils.ZSPUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import java.time.Duration;
import me.drakeet.multitype.MultiTypeAdapter;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The Customers tab: paging, menus, the filter window, the row buttons, multi-select and bulk SMS. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CustomerListTest {

    /**
     * The helpers below read and change AppDriver.server's store, which the tests touch only while
     * this rule runs.
     */
    @Rule
    public final TestRule backend = AppDriver.backend();

    /** The sales consultant's main screen, on the Customers tab once its first page has come. */
    public static CustomerAllFragment openCustomersTab() {
        // The login comes before the launch, so the main activity starts already signed in with
        // the consultant account.
        login("13800000001", "sale123456");
        SaleHomeTest.signedInToday(); // no daily sign-in prompt over the rows' dialogs
        MainActivity a = launch(MainActivity.class);
        // The tab is switched only after the base data has been written to the ZSPUtil preference;
        // the read uses an empty default until then.
        waitFor("the base data", () -> !((String) ZSPUtil.get("BaseDataEntity", "")).isEmpty());
        a.switchTab(R.id.rbCustomer);
        // Tab fragments are tagged with their radio button id turned into a string, so this waits
        // until the fragment manager holds the customers fragment.
        waitFor("the customers tab", () -> a.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rbCustomer)) != null);
        CustomerAllFragment f = (CustomerAllFragment) a.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rbCustomer));
        // The first page counts as arrived once the adapter has at least one item and the fragment
        // no longer reports loading, so an empty seed list would never meet this wait.
        waitFor("the first page", () -> rv(f).getAdapter().getItemCount() > 0 && !f.isLoading());
        return f;
    }

    /**
     * The result type is inferred from the caller, so a wrong id or view type surfaces as a
     * ClassCastException at the caller's assignment.
     */
    static <T extends View> T v(CustomerAllFragment f, int id) {
        return f.requireView().findViewById(id);
    }

    static PopupWindow popup() {
        // Robolectric's application shadow keeps the most recently shown popup, so this is called
        // right after the click that opens one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static void idle() {
        // Runs the main looper tasks that fall due within the next 100 ms of Robolectric's clock,
        // so that posted layout passes and adapter updates take effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    public static RecyclerView rv(CustomerAllFragment f) {
        return v(f, R.id.rvCustomer);
    }

    /** The texts of TextView id in the rows the list shows now (default: the customer names). */
    public static List<String> shown(RecyclerView rv, int... id) {
        // It idles first so that the RecyclerView lays out its latest adapter data; only attached
        // children are read, so rows scrolled out of view are missing.
        idle();
        List<String> out = new ArrayList<>();
        // With no id given, each row's tvName is read; otherwise only the first id passed is used.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(text(rv.getChildAt(i).findViewById(id.length == 0 ? R.id.tvName : id[0])));
        return out;
    }

    /** The shown row whose TextView id (default: the customer name) reads text. */
    public static View row(RecyclerView rv, String text, int... id) {
        // indexOf picks the first matching child, so with duplicate texts the topmost row is
        // returned.
        int at = shown(rv, id).indexOf(text);
        // The failure message lists the texts that were shown so that a mismatch can be read off
        // directly.
        if (at < 0) throw new AssertionError("no row " + text + " in " + shown(rv, id));
        return rv.getChildAt(at);
    }

    /** Drags a finger over v by dy pixels (negative: up, to load more; positive: down, to refresh). */
    public static void drag(View v, float dy) {
        // After the gesture all pending main-looper tasks run, including delivery of whatever the
        // pull requested; dragNow leaves those tasks waiting.
        dragNow(v, dy);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The finger of drag, with the main looper not run after it: the answer to what it asked waits. */
    public static void dragNow(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // The finger is centred across the view and starts at 90% of its height for an upward drag
        // or at 10% for a downward one. For example, with a height of 1000 and dy -600 it goes
        // from y 900 to y 300 and stays inside the view.
        float x = v.getWidth() / 2f, y = dy < 0 ? v.getHeight() * 0.9f : v.getHeight() * 0.1f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves at 10 ms intervals each add a tenth of dy; the up event at 120 ms lands at the
        // full offset.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Taps the entry of the list menu that the tap on menuView opened. */
    static void pickMenu(CustomerAllFragment f, int menuView, String entry) {
        // The click opens the list popup, and popup() returns it as the latest one shown.
        v(f, menuView).performClick();
        PopupWindow pw = popup();
        RecyclerView list = pw.getContentView().findViewById(R.id.rvListMenu);
        // The popup's list is measured at 720 px wide, up to 4000 px high, and laid out by hand so
        // that its rows exist as children the loop can search.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox c = list.getChildAt(i).findViewById(R.id.chkListItem);
            // Entries are matched by the exact text of each row's checkbox.
            if (entry.equals(c.getText().toString())) {
                c.performClick();
                // A pick reloads the list, so the helper returns only after the fragment stops
                // loading.
                waitFor("the list after " + entry, () -> !f.isLoading());
                return;
            }
        }
        // The error is reached only when no laid-out entry has the text.
        throw new AssertionError("no menu entry " + entry);
    }

    /** The filter window, opened. */
    static View filter(CustomerAllFragment f) {
        v(f, R.id.viewFilter).performClick();
        // The content view of the latest popup is the filter window that the click opened.
        return popup().getContentView();
    }

    /** Done in the filter window, and the list it asks for. */
    static void done(CustomerAllFragment f, View w) {
        // Done starts the filtered load, and the wait holds until that load has finished.
        w.findViewById(R.id.btnDone).performClick();
        waitFor("the filtered list", () -> !f.isLoading());
    }

    /** Adds customers of the sales consultant, created before the seeded ones, named prefix1..n. */
    public static void addCustomers(String prefix, int n) {
        // Each new customer is a deep copy of c1, so it keeps c1's other fields; only id, name,
        // star flag and creation time are overridden.
        JsonObject c1 = server.store.find("Customers", "CustomerId", "c1");
        for (int i = 1; i <= n; i++) {
            JsonObject c = c1.deepCopy();
            c.addProperty("CustomerId", prefix + "id" + i);
            c.addProperty("CustomerName", prefix + i);
            c.addProperty("IsStar", false);
            // Creation times step down by 1000 ms per index from a fixed base, so prefix1 is the
            // newest of the added customers and prefixN the oldest.
            c.addProperty("CreatedTime", 1700000000000L - i * 1000L);
            // The copy goes into the store's live list, so the next list request returns it.
            server.store.list("Customers").add(c);
        }
    }

    public static JsonObject customer(String id) {
        // This returns the store's own object, so changing it changes later answers.
        return server.store.find("Customers", "CustomerId", id);
    }

    @Test
    public void customersTabPagesByPullAndOpensARow() throws Exception {
        // Eleven added plus the three seeded customers make 14, so the first page holds 10 and the
        // second page brings the total to 14.
        addCustomers("客户", 11);
        CustomerAllFragment f = openCustomersTab();
        RecyclerView rv = rv(f);
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals(List.of("张三", "李四", "合肥运通物流有限公司"), shown(rv).subList(0, 3));
        assertEquals(View.GONE, v(f, R.id.tvNoResult).getVisibility());

        // The list is scrolled to its last item so that the upward drag loads more rather than
        // scrolling.
        rv.scrollToPosition(9);
        idle();
        drag(v(f, R.id.refreshLayout), -600);
        waitFor("page 2", () -> rv.getAdapter().getItemCount() == 14);
        rv.scrollToPosition(13);
        assertTrue(shown(rv).contains("客户11"));

        // A second of queued main-looper tasks runs before the list is scrolled back and pulled
        // down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rv.scrollToPosition(0);
        idle();
        // The rename is made in the store after page 1 was loaded, so only the refresh can show
        // it; the refresh also cuts the list back to one page of 10.
        customer("c2").addProperty("CustomerName", "李四改");
        drag(v(f, R.id.refreshLayout), 600);
        waitFor("page 1 again", () -> rv.getAdapter().getItemCount() == 10 && shown(rv).contains("李四改"));

        row(rv, "张三").performClick();
        Intent detail = awaitStarted("the customer detail");
        assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // follow starts the detail activity from the captured intent so that its buttons can be
        // tapped.
        Activity d = AppDriver.follow(detail);
        d.findViewById(R.id.btnSendSms).performClick();
        assertEquals(SendSmsActivity.class.getName(), started("the sender"));
        // The sender screen gets its recipients through SMSManager's singleton receiveBeans list,
        // whose first entry is the tapped customer's name and phone.
        assertEquals("张三 13900000001", SMSManager.getInstance().receiveBeans.get(0).getName() + " "
                + SMSManager.getInstance().receiveBeans.get(0).getPhone());
    }

    @Test
    public void aMenuPickWhileTheNextPageLoadsListsThePick() {
        addCustomers("客户", 11);
        CustomerAllFragment f = openCustomersTab();
        RecyclerView rv = rv(f);
        rv.scrollToPosition(9);
        idle();
        // dragNow leaves the answer for page 2 undelivered while the menu pick asks for a new
        // list.
        dragNow(v(f, R.id.refreshLayout), -600);
        pickMenu(f, R.id.viewStatus, "成交");
        // After all answers have arrived, only the picked status is listed, so the late page-2
        // answer adds no rows to the filtered list.
        waitFor("the answers", AppDriver::settled);
        assertEquals(List.of("李四"), shown(rv));
    }

    @Test
    public void statusLevelTimeAndOrderMenusNarrowAndSortTheList() {
        // Setting c3's status before the tab opens places it under the "N级申请" entry that is picked
        // further down.
        customer("c3").addProperty("CustomerStatus", 9);
        CustomerAllFragment f = openCustomersTab();
        RecyclerView rv = rv(f);

        v(f, R.id.viewLevel).performClick();
        // The level menu's adapter items are its entry texts in display order.
        assertEquals(List.of("全级别", "H：7天内购买", "A：15天内购买", "B：30天内购买", "N：暂无购买计划"),
                ((MultiTypeAdapter) ((RecyclerView) popup().getContentView().findViewById(R.id.rvListMenu)).getAdapter()).getItems());
        // The popup is dismissed so that the next pick reads the status menu's popup and not this
        // one.
        popup().dismiss();

        pickMenu(f, R.id.viewStatus, "成交");
        assertEquals(List.of("李四"), shown(rv));
        // The picked entry's text becomes the status checkbox's label.
        assertEquals("成交", ((CheckBox) v(f, R.id.chkStatus)).getText().toString());
        // Status and level filters combine, so a level that no dealt customer has leaves the list
        // empty and shows the no-result label.
        pickMenu(f, R.id.viewLevel, "H：7天内购买");
        assertEquals(List.of(), shown(rv));
        assertEquals(View.VISIBLE, v(f, R.id.tvNoResult).getVisibility());

        pickMenu(f, R.id.viewStatus, "N级申请");
        pickMenu(f, R.id.viewLevel, "全级别");
        assertEquals(List.of("合肥运通物流有限公司"), shown(rv));
        View n = row(rv, "合肥运通物流有限公司");
        // A pending N-level request shows "N" in the status badge and replaces the date with the
        // pending text.
        assertEquals("N", text(n.findViewById(R.id.tvStatus)));
        assertEquals("N级申请中...", text(n.findViewById(R.id.tvDate)));

        // The status is reset before the time filter is tried, so only the follow-up-time choice
        // narrows the list.
        pickMenu(f, R.id.viewStatus, "全状态");
        pickMenu(f, R.id.viewTime, "无跟进计划");
        assertEquals(List.of("合肥运通物流有限公司"), shown(rv));
        pickMenu(f, R.id.viewTime, "全跟进时间");
        pickMenu(f, R.id.viewPRIOR, "建档最早");
        // The same three customers come in a different order under each sort entry, which proves
        // the order menu reorders rather than filters.
        assertEquals(List.of("合肥运通物流有限公司", "李四", "张三"), shown(rv));
        pickMenu(f, R.id.viewPRIOR, "跟进优先");
        assertEquals(List.of("李四", "张三", "合肥运通物流有限公司"), shown(rv));
    }

    @Test
    public void filterWindowNarrowsByItsChoicesAndResets() {
        CustomerAllFragment f = openCustomersTab();
        MainActivity a = (MainActivity) f.requireActivity();
        RecyclerView rv = rv(f);

        // Choosing the gender and pressing Done narrows the list to the one matching customer.
        View w = filter(f);
        w.findViewById(R.id.rbtnWoman).performClick();
        done(f, w);
        assertEquals(List.of("李四"), shown(rv));

        // Reopened, the window keeps the choices: add the date range through the calendar.
        w = filter(f);
        assertTrue(((android.widget.RadioButton) w.findViewById(R.id.rbtnWoman)).isChecked());
        w.findViewById(R.id.btnDateStart).performClick();
        Intent calendar = awaitStarted("the calendar");
        assertEquals("com.android.naveco.ui.common.CalendarActivity", calendar.getComponent().getClassName());
        // The calendar's answer carries the start and end as millisecond times in PARAMS1 and
        // PARAMS2; the start button then shows the start formatted as year/month/day.
        shadowOf(a).receiveResult(calendar, 0x201, new Intent().putExtra("PARAMS1", 1790856000000L).putExtra("PARAMS2", 1794744000000L));
        assertEquals("2026/10/01", text(w.findViewById(R.id.btnDateStart)));
        done(f, w);
        // With both gender and date range applied, no customer matches.
        assertEquals(List.of(), shown(rv));

        // Reset clears all: then one car series and one source, each from its picker.
        w = filter(f);
        // Reset clears gender and dates, so only the series chosen next narrows the list to two
        // customers.
        w.findViewById(R.id.tvReset).performClick();
        w.findViewById(R.id.svFirstCar).performClick();
        Intent series = awaitStarted("the series picker");
        // The picked series is built from JSON with only its id and name, which is what the filter
        // uses here.
        CarModelInfo car = CarModelInfo.objectFromData("{\"SeriesId\":11,\"SName\":\"轻卡A系列\"}");
        shadowOf(a).receiveResult(series, Activity.RESULT_OK, new Intent().putExtra("carModel", car));
        done(f, w);
        assertEquals(List.of("张三", "合肥运通物流有限公司"), shown(rv));

        w = filter(f);
        w.findViewById(R.id.svCustomerSource).performClick();
        Intent source = awaitStarted("the source picker");
        // The source choice adds to the kept series choice, leaving one customer.
        shadowOf(a).receiveResult(source, Activity.RESULT_OK, new Intent().putExtra("customer_source", ChannelBean.objectFromData("{\"Id\":3,\"Name\":\"汽车网站\"}")));
        done(f, w);
        assertEquals(List.of("合肥运通物流有限公司"), shown(rv));

        w = filter(f);
        w.findViewById(R.id.tvReset).performClick();
        done(f, w);
        // A reset followed by Done lists all three seeded customers again.
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void rowButtonsStarFollowUpEditPhoneAndSms() {
        CustomerAllFragment f = openCustomersTab();
        RecyclerView rv = rv(f);
        // The star icon shows only on starred rows.
        assertEquals(View.VISIBLE, row(rv, "张三").findViewById(R.id.ivStar).getVisibility());
        assertEquals(View.GONE, row(rv, "李四").findViewById(R.id.ivStar).getVisibility());

        row(rv, "张三").findViewById(R.id.btnFollowUp).performClick();
        assertEquals(FollowUpActivity.class.getName(), started("follow-up"));
        // An order (status 2) is edited, not followed up, and is neither called nor texted from the row.
        View order = row(rv, "合肥运通物流有限公司");
        // The row of an order hides both the follow-up button and the phone icon.
        assertEquals(View.GONE, order.findViewById(R.id.btnFollowUp).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.ivPhone).getVisibility());
        order.findViewById(R.id.btnEditUserInfo).performClick();
        assertEquals(CustomerEditInfoActivity.class.getName(), started("edit"));

        // The permission is granted before the tap, so the tap leads to the confirm dialog and
        // then a dial intent carrying the customer's tel: URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(rv, "张三").findViewById(R.id.ivPhone).performClick();
        confirmDialog();
        Intent call = awaitStarted("the call");
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());

        row(rv, "李四").findViewById(R.id.ivMsg).performClick();
        confirmDialog();
        assertEquals(SendSmsActivity.class.getName(), started("the sender"));
        SMSReceiveBean to = SMSManager.getInstance().receiveBeans.get(0);
        // The recipient handed to the sender carries the customer's id, name, phone and gender.
        assertEquals("c2 李四 13900000002 2", to.getId() + " " + to.getName() + " " + to.getPhone() + " " + to.getGender());
    }

    /** The class name of the screen the app starts next. */
    public static String started(String what) {
        // awaitStarted waits for the next activity the app starts, and the class name of its
        // component is returned.
        return awaitStarted(what).getComponent().getClassName();
    }

    static boolean checked(RecyclerView rv, String name) {
        // The row is found by customer name, so it must be laid out for the check to work.
        return ((CheckBox) row(rv, name).findViewById(R.id.chkSelect)).isChecked();
    }

    public static void confirmDialog() {
        // ShadowDialog returns the most recently created dialog; clicking its confirm button and
        // then idling lets the action it starts go through.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsFollowACustomerChangeAndDropWhatNoLongerMatches() {
        CustomerAllFragment f = openCustomersTab();
        RecyclerView rv = rv(f);
        // The follow-up status leaves a single row, which both events below then change.
        pickMenu(f, R.id.viewStatus, "跟进");
        assertEquals(List.of("张三"), shown(rv));

        // A round trip through Gson turns the stored customer JSON into a CustomerDetailInfo; only
        // the name is then changed before the copy is posted as an update.
        CustomerDetailInfo edited = new Gson().fromJson(new Gson().toJson(customer("c1")), CustomerDetailInfo.class);
        edited.setCustomerName("张三丰");
        LiveEventBus.get("refresh_all_customer_data_by_update", CustomerDetailInfo.class).post(edited);
        idle();
        // The shown row takes the edited name from the bus event, not from a reload request.
        assertEquals(List.of("张三丰"), shown(rv));

        // A follow-up that makes the customer a deal drops the row from the "跟进" list.
        FollowEventBean deal = new FollowEventBean();
        deal.CustomerId = "c1";
        // The follow event carries only the customer id and its new status.
        deal.CustomerStatus = 3;
        LiveEventBus.get("refresh_all_customer_data_by_follow", FollowEventBean.class).post(deal);
        idle();
        assertEquals(List.of(), shown(rv));
        // When the last row is dropped, the no-result label shows.
        assertEquals(View.VISIBLE, v(f, R.id.tvNoResult).getVisibility());
    }

    @Test
    public void multiSelectSendsOneSmsScreenToTheChosenSkippingTheDefeated() {
        // Giving c2 status 5 before the tab opens makes it the row that selection skips.
        customer("c2").addProperty("CustomerStatus", 5);
        CustomerAllFragment f = openCustomersTab();
        RecyclerView rv = rv(f);
        View root = f.requireView();
        assertEquals(View.GONE, root.findViewById(R.id.layoutMulSelect).getVisibility());
        root.findViewById(R.id.chkMulSelected).performClick();
        // The multi-select checkbox reveals the bottom bar with select-all and send.
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutMulSelect).getVisibility());

        root.findViewById(R.id.chkSelectAll).performClick();
        assertTrue(checked(rv, "张三"));
        // Select-all checks every row except c2, and tapping c2's own box does not check it
        // either.
        assertFalse(checked(rv, "李四"));
        row(rv, "李四").findViewById(R.id.chkSelect).performClick();
        assertFalse(checked(rv, "李四"));
        // The third row was checked by select-all, so this tap unchecks it, leaving only the first
        // customer chosen.
        row(rv, "合肥运通物流有限公司").findViewById(R.id.chkSelect).performClick();

        root.findViewById(R.id.btnSendSms).performClick();
        assertEquals(SendSmsActivity.class.getName(), started("the sender"));
        List<String> to = new ArrayList<>();
        for (SMSReceiveBean b : SMSManager.getInstance().receiveBeans) to.add(b.getName() + " " + b.getPhone());
        // The recipients go to one sender screen, in order, with only the checked customer in the
        // list.
        assertEquals(List.of("张三 13900000001"), to);
    }
}
