/*
 * Drives the sales main screen's home tab under Robolectric against the stub backend that
 * AppDriver.backend() provides. Each test first seeds or edits rows in server.store, then openMain
 * builds MainActivity and takes its HomeFragment. The test waits with waitFor for the asynchronous
 * answers, reads views through view and text, and checks the screens the app starts through
 * opened. The dialog helpers idle the main looper before they read the latest dialog. pull calls
 * the refresh listener directly instead of animating a swipe. signIn runs before every test and
 * trims the customer table before login, so any seeding a test does comes after that.
 */
package com.android.naveco.ui.main_sale;

import static com.android.naveco.AppDriver.awaitStarted;
import static com.android.naveco.AppDriver.login;
import static com.android.naveco.AppDriver.server;
import static com.android.naveco.AppDriver.settled;
import static com.android.naveco.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.bean.CustomerInfo;
import com.android.naveco.bean.WeaponMessageInfo;
import com.android.naveco.stubserver.Store;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import java.time.LocalDate;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The sales main screen's home tab: follow-ups, month figures, clues and target, hot articles, top bar, sign-in prompt, QR card. */
@RunWith(RobolectricTestRunner.class)
public class SaleHomeTest {
    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000. It places reminder and creation
     * times some days before or after now.
     */
    static final long DAY = 24L * 3600 * 1000;

    /**
     * The rule from AppDriver.backend() wraps every test. The tests reach that backend's data
     * through the static AppDriver.server.
     */
    @Rule
    public final TestRule backend = AppDriver.backend();

    /**
     * Kept so that tests can drive the lifecycle later, such as pause/resume to re-run the home
     * tab's checks, or destroy.
     */
    private ActivityController<MainActivity> main;
    /**
     * Set only by openMain, so view and text throw until openMain has run.
     */
    private HomeFragment home;

    @Before
    public void signIn() {
        // his customers are c1-c3 of the seed (c4 is another consultant's); other areas' seeded ones are left out here
        com.google.gson.JsonArray all = server.store.list("Customers");
        // Walks backwards because JsonArray.remove shifts the later elements down. A forward walk
        // would skip the element after each removal.
        for (int i = all.size() - 1; i >= 0; i--) {
            // The pattern keeps exactly c1 to c4. c4 stays so that tests can show that another
            // consultant's customer is not counted.
            if (!Store.s(all.get(i).getAsJsonObject(), "CustomerId").matches("c[1-4]")) all.remove(i);
        }
        login("13800000001", "sale123456");
    }

    /** The sales main screen, as login opens it, once its home tab has loaded. */
    private MainActivity openMain() {
        // setup() takes the activity through create, start and resume. The home fragment is looked
        // up by the tag String.valueOf(R.id.rbHome), so it must have been added under that tag, or
        // home is null.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        home = (HomeFragment) main.get().getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rbHome));
        return main.get();
    }

    static JsonObject customer(String id) {
        return server.store.find("Customers", "CustomerId", id);
    }

    private <T extends View> T view(int id) {
        // requireView throws IllegalStateException if the fragment's view is not yet created or
        // already destroyed.
        return home.requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void tap(int id) {
        view(id).performClick();
        // Idling runs the work the click posted, such as starting a screen, before the caller
        // checks what opened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the app opens next: its class, and it is declared in the manifest (else a phone can't open it). */
    static Intent opened(Class<? extends Activity> screen) {
        Intent i = awaitStarted(screen.getSimpleName());
        // The started intent is matched by the fully qualified class name. resolveActivity then
        // returns null when the activity is not in the manifest, which fails the assertNotNull.
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertNotNull(screen.getSimpleName() + " declared", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0));
        return i;
    }

    static Dialog dialog() {
        // Idling first lets a dialog posted by an earlier click be shown. getLatestDialog returns
        // the most recent one, so any later dialog replaces it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The user has signed in today, so the daily sign-in prompt stays away. */
    public static void signedInToday() {
        // A SigninLogs row for user u3162 dated LocalDate.now() in ISO yyyy-MM-dd form. This is
        // the same form the prompt test reads back from sign_date.
        JsonObject log = new JsonObject();
        log.addProperty("UserId", "u3162");
        log.addProperty("SigninDate", LocalDate.now().toString());
        server.store.list("SigninLogs").add(log);
    }

    static String dialogText(Dialog d) {
        return ((TextView) d.findViewById(R.id.dialog_message_tv)).getText().toString();
    }

    static void confirm(Dialog d) {
        // Clicks confirm, then idles, so the screen or intent the confirm starts is recorded
        // before the caller asserts.
        d.findViewById(R.id.dialog_confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pager page that shows customer name. */
    private View page(String name) {
        ViewPager vp = view(R.id.vpHome);
        // Searches only the pager's attached children. A page outside the pager's offscreen limit
        // is not found and raises AssertionError.
        for (int i = 0; i < vp.getChildCount(); i++) {
            View p = vp.getChildAt(i);
            if (name.equals(((TextView) p.findViewById(R.id.tvName)).getText().toString())) return p;
        }
        throw new AssertionError("no page of " + name);
    }

    /** A pull on a SwipeRefreshLayout, as the finger's release reports it. */
    static void pull(SwipeRefreshLayout srl) throws ReflectiveOperationException {
        // mListener is a private field of SwipeRefreshLayout. It is read by reflection and its
        // onRefresh is called, which is what a finished swipe would trigger. If the field is
        // renamed, this throws NoSuchFieldException.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
    }

    @Test
    public void todaysFollowUpsPageByPageWithTheirButtonsAndReloads() throws Exception {
        // Due today means c1 (now) and c2 (two days overdue). c3 is two days ahead and c4 belongs
        // to someone else, so the indicator expects two pages.
        long now = System.currentTimeMillis();
        customer("c1").addProperty("NextRemindTime", now);
        customer("c2").addProperty("NextRemindTime", now - 2 * DAY); // overdue: still to follow up
        customer("c4").addProperty("NextRemindTime", now); // another consultant's
        customer("c3").addProperty("NextRemindTime", now + 2 * DAY); // not yet due
        signedInToday(); // no sign-in prompt over the call and SMS dialogs
        openMain();
        // Waiting for settled() as well as the indicator ensures that both start-up loads have
        // answered. Otherwise a late load could change the pages mid-test.
        waitFor("today's follow-ups (both start-up loads)", () -> "1 / 2".equals(text(R.id.tvIndicator)) && settled());
        View first = page("李四");
        assertEquals("李四 女士", ((TextView) first.findViewById(R.id.tvContactName)).getText().toString());
        assertEquals("轻卡B系列-轻卡", ((TextView) first.findViewById(R.id.tvCarModel)).getText().toString());
        assertEquals("A级", ((TextView) first.findViewById(R.id.tvLevel)).getText().toString());
        ((ViewPager) view(R.id.vpHome)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 / 2", text(R.id.tvIndicator));

        // The page found here carries c1, as the extras below confirm. The follow-up button passes
        // only the id, while a tap on the page passes the whole CustomerInfo.
        View p = page("张三");
        p.findViewById(R.id.btnFollowUp).performClick();
        Intent follow = opened(com.android.naveco.ui.customer.follow.FollowUpActivity.class);
        assertEquals("c1", follow.getStringExtra("customer_id"));
        p.performClick();
        Intent detail = opened(com.android.naveco.ui.customer.detail.CustomerDetailActivity.class);
        assertEquals("c1", ((CustomerInfo) detail.getSerializableExtra("customer_info")).CustomerId);

        // CALL_PHONE is granted before the tap. A confirm dialog naming the number is expected,
        // and on confirm an ACTION_DIAL intent with a tel: URI follows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        p.findViewById(R.id.ivPhone).performClick();
        Dialog call = dialog();
        assertTrue(dialogText(call).contains("13900000001"));
        confirm(call);
        Intent dial = awaitStarted("the dialler");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
        p.findViewById(R.id.ivMsg).performClick();
        confirm(dialog());
        // The SMS icon's dialog is confirmed unread. SendSmsActivity must receive SMS_TYPE 1, and
        // the default of 0 would fail.
        assertEquals(1, opened(com.android.naveco.ui.message.SendSmsActivity.class).getIntExtra("SMS_TYPE", 0));

        // a defeated customer leaves the list on the next "refresh_by_update"; a new due one comes in on a pull
        customer("c1").addProperty("CustomerStatus", 5);
        // After c1 is given status 5, this post triggers a reload, and only c2 remains: two pages
        // become "1 / 1".
        LiveEventBus.get("refresh_by_update", Boolean.class).post(true);
        waitFor("the reload", () -> "1 / 1".equals(text(R.id.tvIndicator)));
        // c3 becomes due now. Only the pull's reload picks it up, giving "1 / 2" again.
        customer("c3").addProperty("NextRemindTime", now);
        pull(view(R.id.refreshLayout));
        waitFor("the pull's reload", () -> "1 / 2".equals(text(R.id.tvIndicator)));
    }

    @Test
    public void monthFiguresCountTheUsersCustomersAndOpenTheirLists() {
        long now = System.currentTimeMillis();
        // c1, c2 and c4 are created now. c3 is set 400 days back so it falls outside this month
        // but still counts in the all-time figures.
        for (String id : new String[] {"c1", "c2", "c4"}) customer(id).addProperty("CreatedTime", now);
        customer("c3").addProperty("CreatedTime", now - 400 * DAY);
        // Status 3 puts c3 among the all-time deals alongside c2, so tvTotalDeal reads 2.
        customer("c3").addProperty("CustomerStatus", 3);
        MainActivity a = openMain();
        // The test waits on the total test drives, 0+1+2 = 3, before it reads the other figures.
        waitFor("the month figures", () -> "3".equals(text(R.id.tvTotalTestDrive)));
        // this month: c1 (following), c2 (dealt); all time: c2 and c3 dealt, 0+1+2 test drives; c4 is not his
        assertEquals("2", text(R.id.tvMonthBuildCounts));
        assertEquals("1", text(R.id.tvMonthDealCounts));
        assertEquals("0", text(R.id.tvMonthDefeatCounts));
        assertEquals("2", text(R.id.tvTotalDeal));
        assertEquals("3", text(R.id.tvTotalTestDrive));

        // The three month rows each open CustomerMonthActivity, with month_total_tab_status equal
        // to index + 1, giving 1, 2, 3.
        int[] months = {R.id.layoutMonth1, R.id.layoutMonth2, R.id.layoutMonth3};
        for (int i = 0; i < 3; i++) {
            tap(months[i]);
            assertEquals(i + 1, opened(com.android.naveco.ui.customer.CustomerMonthActivity.class).getIntExtra("month_total_tab_status", 0));
        }
        tap(R.id.layoutMonth4);
        opened(com.android.naveco.ui.customer.TodayWaitingMatchActivity.class);
        // Each row gives the view to tap, the expected title extra and the expected type extra.
        // The -1 default catches a missing type.
        Object[][] totals = {{R.id.tvAllTask, "今日待跟进", 0}, {R.id.layoutMonth5, "成交", 1}, {R.id.layoutMonth6, "试驾", 2}};
        for (Object[] t : totals) {
            tap((Integer) t[0]);
            Intent i = opened(com.android.naveco.ui.customer.CustomerTotalActivity.class);
            assertEquals(t[1], i.getStringExtra("title"));
            assertEquals(t[2], i.getIntExtra("type", -1));
        }
        // Tapping through all these rows must not finish the main screen.
        assertFalse(a.isFinishing());
    }

    /** His clues of the seed all bound, and no flow of the seed today: the counts start from zero. */
    static void noOpenCluesNorFlowsToday() {
        // All seeded clues are set to status 1 and every flow's InTime to 0, the epoch. As a
        // result, no seeded clue is waiting and no seeded flow falls today.
        server.store.list("SourceClues").forEach(c -> c.getAsJsonObject().addProperty("ClueStatus", 1));
        server.store.list("Flows").forEach(f -> f.getAsJsonObject().addProperty("InTime", 0));
    }

    /**
     * Adds a SourceClues row for u3162 with the store's next id. In these tests status 1 is bound
     * and status 2 is waiting.
     */
    static JsonObject clue(int status) {
        JsonObject c = new JsonObject();
        c.addProperty("Id", server.store.nextId());
        c.addProperty("UserId", "u3162");
        c.addProperty("ClueStatus", status);
        server.store.list("SourceClues").add(c);
        return c;
    }

    @Test
    public void waitingCluesBannerAndTheMonthTarget() throws Exception {
        long now = System.currentTimeMillis();
        customer("c1").addProperty("CreatedTime", now);
        customer("c2").addProperty("CreatedTime", now);
        noOpenCluesNorFlowsToday();
        clue(1); // bound already
        JsonObject flow = new JsonObject();
        flow.addProperty("UserId", "u3162");
        flow.addProperty("InTime", now);
        // This flow for u3162 today is counted. Its deep copy below, marked 未留档, is not, so
        // tvShowingWaitBind reads 1.
        server.store.list("Flows").add(flow);
        JsonObject noDoc = flow.deepCopy();
        noDoc.addProperty("Sayc", "未留档"); // handled: not counted
        server.store.list("Flows").add(noDoc);
        openMain();
        // The target row shows two customers created this month against the seeded target of 20,
        // as text and as progress 2 of max 20.
        waitFor("the target", () -> view(R.id.rlTarget).getVisibility() == View.VISIBLE);
        assertEquals("2/20", text(R.id.tvTarget));
        assertEquals(20, ((ProgressBar) view(R.id.pbTarget)).getMax());
        assertEquals(2, ((ProgressBar) view(R.id.pbTarget)).getProgress());
        assertEquals("1", text(R.id.tvShowingWaitBind));
        // With only bound clues the waiting-clues banner stays hidden.
        assertEquals(View.GONE, view(R.id.layoutWaitClues).getVisibility());

        clue(2);
        clue(2);
        // Two waiting clues exist now. The event makes the home tab reload its clues, showing the
        // banner with 2.
        LiveEventBus.get("event_update_clue", Boolean.class).post(true);
        waitFor("the banner", () -> view(R.id.layoutWaitClues).getVisibility() == View.VISIBLE);
        assertEquals("2", text(R.id.tvAllWaitBind));
        tap(R.id.layoutWaitClues);
        // The extra defaults to true, so reading false proves that the tap passed
        // is_from_contact=false.
        assertFalse(opened(com.android.naveco.ui.customer.CustomerClueActivity.class).getBooleanExtra("is_from_contact", true));

        // no target this month: the bar goes
        server.store.list("SalesTargets").get(0).getAsJsonObject().addProperty("MonthTarget", 0);
        // With MonthTarget 0 in the first SalesTargets row, the pull's reload hides the target
        // row.
        pull(view(R.id.refreshLayout));
        waitFor("the target row to go", () -> view(R.id.rlTarget).getVisibility() == View.GONE);
    }

    @Test
    public void hotArticlesAndTopBarOpenTheirScreens() throws ClassNotFoundException {
        int most = 0;
        // Finds the highest ClickNumber among the seeded articles, so the added ones can outrank
        // all of them.
        for (com.google.gson.JsonElement e : server.store.list("ArsenalContents")) most = Math.max(most, Store.i(e.getAsJsonObject(), "ClickNumber"));
        String[][] added = {{"9001", "本周最热", "u3162"}, {"9002", "本周次热", "u3159"}};
        for (int k = 0; k < added.length; k++) {
            String[] n = added[k];
            JsonObject x = server.store.list("ArsenalContents").get(0).getAsJsonObject().deepCopy();
            x.addProperty("ContentId", Integer.parseInt(n[0]));
            x.addProperty("ContentTitle", n[1]);
            // k=0 gets most+2 and k=1 gets most+1. With a seeded maximum of 50, for example, they
            // get 52 and 51 and sort first and second.
            x.addProperty("ClickNumber", most + 2 - k); // the most clicked of all, then the next
            JsonObject by = new JsonObject();
            by.addProperty("UserId", n[2]);
            by.addProperty("ContentId", n[0]);
            // Each added article gets a collect row. 9001 is collected by the signed-in u3162 and
            // 9002 by u3159, so only the first shows the favourite mark.
            server.store.list("ArsenalCollects").add(by);
            server.store.list("ArsenalContents").add(x);
        }
        // The hot list holds at most five articles, so the expected count is min(5, number of
        // articles).
        int shown = Math.min(5, server.store.list("ArsenalContents").size());
        openMain();
        RecyclerView rv = view(R.id.rvWeapon);
        waitFor("the hot articles", () -> rv.getAdapter().getItemCount() == shown);
        // A RecyclerView attaches no rows until it is measured and laid out. It is laid out 720
        // wide and up to 4000 tall so that getChildAt finds the top rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 720, 4000);
        View top = rv.getChildAt(0);
        assertEquals("本周最热", ((TextView) top.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, top.findViewById(R.id.tv_isCollect).getVisibility()); // his favourite
        assertEquals("本周次热", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.tv_isCollect).getVisibility()); // another's
        top.performClick();
        Intent read = opened(com.android.naveco.ui.weapon.WeaponDetailActivity.class);
        // The tapped article reaches the detail screen as a parcelable WeaponMessageInfo carrying
        // ContentId 9001.
        assertEquals(9001, ((WeaponMessageInfo) read.getParcelableExtra("weapon_message_info")).getContentId());

        tap(R.id.ibtnSms);
        opened(com.android.naveco.ui.message.SendSmsActivity.class);
        tap(R.id.ibtnSearch);
        assertTrue(opened(com.android.naveco.ui.common.SearchActivity.class).getBooleanExtra("is_show_weapon", false));
        tap(R.id.ibtnRank);
        // The rank button opens the common web screen on SERVER_URL plus the ranking page path.
        assertEquals(com.android.naveco.BuildConfig.SERVER_URL + "SudokuAndPoster_V1/RankingList.html",
                opened(com.android.naveco.ui.common.CommonWebActivity.class).getStringExtra("web_url"));
    }

    /** The sign-in prompts shown so far. */
    private static java.util.List<Dialog> prompts() {
        // Collects every dialog shown so far whose message view reads 每日签到. Dialogs without a
        // dialog_message_tv are skipped.
        return ShadowDialog.getShownDialogs().stream().filter(d -> {
            View m = d.findViewById(R.id.dialog_message_tv);
            return m != null && "每日签到".contentEquals(((TextView) m).getText());
        }).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void signInPromptOnceADayWhileNotSignedIn() {
        openMain();
        waitFor("the prompt (after the check's answer)", () -> prompts().size() == 1);
        Dialog prompt = prompts().get(0);
        assertTrue(prompt.isShowing());
        assertEquals("每日签到", dialogText(prompt));
        // On showing the prompt, the app stores today's date under sign_date. This record keeps a
        // second prompt away the same day.
        assertEquals(LocalDate.now().toString(), com.android.zjctools.utils.ZSPUtil.get("sign_date", ""));
        confirm(prompt);
        opened(com.android.naveco.ui.integral.CustomerSignInActivity.class);
        // Closed by hand; the confirm only opens the sign-in screen.
        prompt.dismiss();

        // back on the home tab the same day: still not signed in, but no second prompt
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Absence cannot be waited for, so the test lets 1.5 seconds pass for the check's answer
        // to arrive. It then expects the prompt count still at one.
        long until = System.currentTimeMillis() + 1500;
        waitFor("the check's answer", () -> System.currentTimeMillis() > until);
        assertEquals(1, prompts().size());
        assertEquals(View.VISIBLE, view(R.id.ivSign).getVisibility());

        // signed in: the sign icon goes
        signedInToday();
        // With today's sign-in row now present, the resume's check hides the sign icon, and still
        // no new prompt is shown.
        main.pause().resume();
        waitFor("the sign icon to go", () -> view(R.id.ivSign).getVisibility() == View.GONE);
        assertEquals(1, prompts().size());
    }

    @Test
    public void qrCardAsksToCompleteTheCardUntilItIsComplete() throws ClassNotFoundException {
        openMain();
        // The sign-in prompt also appears on start. Waiting for it first keeps it from being
        // mistaken for the dialog the QR tap opens.
        waitFor("the QR icon and the sign-in prompt", () -> view(R.id.ivWxQrCode).getVisibility() == View.VISIBLE && prompts().size() == 1);
        int shown = ShadowDialog.getShownDialogs().size();
        tap(R.id.ivWxQrCode);
        Dialog ask = dialog();
        // Exactly one new dialog comes from the tap, asking to complete the card before the QR
        // code is shown.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("请先完善名片", dialogText(ask));
        confirm(ask);
        opened(MyVisitingCardActivity.class);
        ask.dismiss();

        JsonObject card = server.store.list("BusinessCards").get(0).getAsJsonObject();
        // After the first BusinessCards row gets a Voice value, the resumed screen's permission
        // answer is expected to report CardEnable 1. The QR tap then opens MyCardActivity
        // directly.
        card.addProperty("Voice", "files/voice.amr");
        main.pause().resume();
        waitFor("the card permission", () -> home.getWxPowerInfo() != null && home.getWxPowerInfo().CardEnable == 1);
        tap(R.id.ivWxQrCode);
        // AppDriver.follow builds the started activity from its intent, so its views can be read.
        Activity qr = AppDriver.follow(opened(MyCardActivity.class));
        // The QR image is set asynchronously, so the test waits for a drawable before checking the
        // name fields.
        waitFor("the QR code", () -> ((android.widget.ImageView) qr.findViewById(R.id.ivQrCode)).getDrawable() != null);
        assertEquals("王小明", ((TextView) qr.findViewById(R.id.tvName)).getText().toString());
        assertEquals("合肥东城经销店", ((TextView) qr.findViewById(R.id.tvDealerName)).getText().toString());
        assertFalse(qr.isFinishing());
    }

    @Test
    public void answersThatComeAfterTheScreenIsGoneAreDropped() throws Exception {
        // Holds the answer to the BusinessCardPower call until the latch is counted down.
        java.util.concurrent.CountDownLatch power = MeTabTest.hold("api/account/BusinessCardPower");
        openMain();
        okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        // OkGo's dispatcher has one call left, running or queued, once every other start-up answer
        // is in, leaving only the held one.
        waitFor("the other answers", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 1);
        power.countDown();
        while (!settled()) Thread.sleep(10); // the permission is on its way to the screen
        // Destroyed while the released answer is still on its way. The test passes if delivering
        // it to the gone screen does not throw before everything settles.
        main.pause().stop().destroy(); // as the app is left
        waitFor("the answers", AppDriver::settled);
    }
}
