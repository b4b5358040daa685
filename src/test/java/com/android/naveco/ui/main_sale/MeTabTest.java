/*
 * Robolectric tests for the sales user tab, the personal details screen with its avatar upload,
 * and the push broadcast receiver. openMeTab signs in, builds MainActivity through an
 * ActivityController kept in a field so that tests can drive its lifecycle, switches to the user
 * tab and waits for the profile name. Sign-in logs and comments are written to server.store before
 * the screen reads them, and the dialog and started-activity checks come from SaleHomeTest. hold
 * swaps one server route for a wrapper that blocks until the returned latch is released, which
 * lets a test time an answer against the lifecycle.
 */
package com.android.naveco.ui.main_sale;

import static com.android.naveco.AppDriver.follow;
import static com.android.naveco.AppDriver.login;
import static com.android.naveco.AppDriver.server;
import static com.android.naveco.AppDriver.toast;
import static com.android.naveco.AppDriver.waitFor;
import static com.android.naveco.ui.main_sale.SaleHomeTest.confirm;
import static com.android.naveco.ui.main_sale.SaleHomeTest.dialog;
import static com.android.naveco.ui.main_sale.SaleHomeTest.dialogText;
import static com.android.naveco.ui.main_sale.SaleHomeTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.android.naveco.AppDriver;
import com.android.naveco.BuildConfig;
import com.android.naveco.R;
import com.android.naveco.broadcast.PushMessageReceiver;
import com.android.naveco.stubserver.Store;
import com.android.naveco.stubserver.StubServer;
import com.android.naveco.ui.sign.UserHelper;
import com.android.zjctools.pick.ZPickerActivity;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import javax.imageio.ImageIO;
import okhttp3.Dispatcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The me tab, personal details with the avatar upload, and push messages. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Rule
    public final TestRule backend = AppDriver.backend();

    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private UserFragment me;

    /**
     * Each call adds one sign-in log for user u3162, with the date in LocalDate's ISO text form.
     */
    private static void signedOn(LocalDate d) {
        JsonObject log = new JsonObject();
        log.addProperty("UserId", "u3162");
        log.addProperty("SigninDate", d.toString());
        server.store.list("SigninLogs").add(log);
    }

    /** The sales main screen after login, on the me tab. */
    private void openMeTab() {
        login("13800000001", "sale123456");
        // setup() takes the activity through create, start and resume, and the controller is kept
        // so that tests can pause, stop or destroy it later.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        main.switchTab(R.id.rbUser);
        shadowOf(Looper.getMainLooper()).idle();
        me = (UserFragment) main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rbUser));
        // The tab is ready once the name label shows the profile name from the backend answer.
        waitFor("the profile", () -> "王小明".equals(text(R.id.tvUserName)));
    }

    private String text(int id) {
        return ((TextView) me.requireView().findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return me.requireView().findViewById(id).getVisibility();
    }

    private void tap(int id) {
        me.requireView().findViewById(id).performClick();
        // Idling after the click lets any started activity or dialog be recorded before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void meTabShowsProfileSignInStreakPointsAndBadges() {
        LocalDate today = LocalDate.now();
        signedOn(today);
        signedOn(today.minusDays(1));
        // Logs for today and yesterday make a streak of 2; the missing day before yesterday ends
        // it, so the third log is not counted.
        signedOn(today.minusDays(3)); // the streak broke the day before
        openMeTab();
        assertEquals("销售顾问", text(R.id.tvUserType));
        waitFor("the streak", () -> "连续签到 2 天".equals(text(R.id.tvSignDays)));
        assertEquals(View.GONE, visibility(R.id.tvUnSign));
        waitFor("the points", () -> "2".equals(text(R.id.tvIntegralCount))); // the seed's two sign-in points
        // card: the self description of its two parts (description, voice); 2 new dynamics; 1 unread comment
        waitFor("the badges", () -> "完善名片 50%".equals(text(R.id.tvCardPercent)));
        assertEquals("2", text(R.id.tvDynamicCount));
        assertEquals("1", text(R.id.tvCommentCount));
        waitFor("the card section", () -> visibility(R.id.lvDynamic) == View.VISIBLE);
        assertEquals("13800000001", UserHelper.loadUserMsg().getPhoneNumber());

        // an incomplete card: its comments first ask to complete it
        tap(R.id.rvComments);
        // dialog, dialogText, confirm and opened are SaleHomeTest's helpers for the latest dialog
        // and the next started activity.
        android.app.Dialog ask = dialog();
        assertEquals("请先完善名片", dialogText(ask));
        confirm(ask);
        opened(MyVisitingCardActivity.class);
        // The dialog is dismissed before the link loop taps the tab's other views.
        ask.dismiss();

        // Each pair is a tapped view id and the activity it must start; two different views lead
        // to the same sign-in screen.
        Object[][] links = {{R.id.tvMySign, com.android.naveco.ui.integral.CustomerSignInActivity.class},
                {R.id.tvSignDays, com.android.naveco.ui.integral.CustomerSignInActivity.class},
                {R.id.mineMyIntegralRv, com.android.naveco.ui.integral.IntegralActivity.class},
                {R.id.rvMyCard, MyVisitingCardActivity.class},
                {R.id.lvPublish, com.android.naveco.ui.dynamic.PublishDynamicActivity.class},
                {R.id.btnPerson, com.android.naveco.ui.mine.PersonalDetailActivity.class},
                {R.id.btnSmsTemp, com.android.naveco.ui.message.SmsTemplateActivity.class},
                {R.id.btnOffLine, com.android.naveco.ui.message.SmsLeaveStoreMsgActivity.class},
                {R.id.btnSearch, com.android.naveco.ui.common.SearchActivity.class},
                {R.id.btnFeedBack, com.android.naveco.ui.mine.FeedBackActivity.class},
                {R.id.btnQA, com.android.naveco.ui.mine.QAListActivity.class}};
        for (Object[] l : links) {
            tap((Integer) l[0]);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) l[1];
            opened(c);
        }
    }

    @Test
    public void notSignedInTodayTheMeTabOffersToSign() {
        signedOn(LocalDate.now().minusDays(1));
        openMeTab();
        waitFor("the sign button", () -> visibility(R.id.tvUnSign) == View.VISIBLE);
        assertEquals(View.GONE, visibility(R.id.tvSignDays));
    }

    /** Holds the stand-in's answers on path until the returned latch opens. */
    @SuppressWarnings("unchecked")
    public static CountDownLatch hold(String path) throws ReflectiveOperationException {
        // Reflection reads StubServer's private routes map, keyed by lowercase path, to get the
        // handler now serving this path.
        Field routes = StubServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        StubServer.Handler h = ((Map<String, StubServer.Handler>) routes.get(server)).get(path.toLowerCase());
        CountDownLatch open = new CountDownLatch(1);
        // The replacement route blocks the server's handling of each request until the latch opens
        // and then hands it to the saved handler, so the answer is only delayed, never changed.
        server.route(path, r -> {
            try {
                open.await();
            } catch (InterruptedException e) {
                // An interrupted wait is rethrown unchecked, because the handler lambda cannot
                // throw checked exceptions.
                throw new IllegalStateException(e);
            }
            return h.handle(r);
        });
        return open;
    }

    @Test
    public void answersThatComeAfterTheTabIsGoneAreDropped() throws Exception {
        openMeTab();
        waitFor("the tab's answers", AppDriver::settled);
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        // The hold is set up after the first answers have settled, so only the request made after
        // the restart is held.
        CountDownLatch points = hold("api/points/myPoints");
        screen.pause().stop().start().resume(); // back to the app: the tab asks for its points again
        // Once only one call remains in OkHttp's dispatcher, the held points request is the only
        // one outstanding.
        waitFor("the other answers", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 1);
        points.countDown();
        while (!AppDriver.settled()) Thread.sleep(10); // the points are on their way to the screen
        screen.pause().stop().destroy(); // as the app is left
        // The final wait lets the late answer arrive after destroy; the test passes if that
        // arrival throws nothing.
        waitFor("the answers", AppDriver::settled);
    }

    @Test
    public void twoOverlappingLoadingsCloseWithOneHide() {
        openMeTab();
        waitFor("the answers", AppDriver::settled);
        // The dialogs already showing are counted first so that the comparison ignores dialogs the
        // tab opened itself.
        long showing = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
        me.showLoading();
        me.showLoading();
        me.hideLoading();
        // After two shows, a single hide brings the count of showing dialogs back to where it was,
        // so the loading dialog is not counted per show.
        assertEquals(showing, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    private static byte[] png() throws java.io.IOException {
        // A 64 by 48 RGB image, all black as created, is written to PNG bytes in memory to stand
        // as the gallery image.
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    @Test
    public void personalDetailsShowTheProfileAndANewAvatarIsUploaded() throws Exception {
        openMeTab();
        tap(R.id.btnPerson);
        // follow starts the personal details activity from the intent that the tap produced.
        Activity person = follow(opened(com.android.naveco.ui.mine.PersonalDetailActivity.class));
        waitFor("the profile", () -> "合肥东城经销店".equals(((TextView) person.findViewById(R.id.tvDealerName)).getText().toString()));
        String[][] fields = {{"tvPhone", "13800000001"}, {"tvUserName", "王小明"}, {"tvCity", "合肥市"}, {"tvBrands", "轻卡"}};
        for (String[] f : fields) {
            // Ids are looked up by name, and the name is the assertion message, so a failure says
            // which field differed.
            int id = person.getResources().getIdentifier(f[0], "id", person.getPackageName());
            assertEquals(f[0], f[1], ((TextView) person.findViewById(id)).getText().toString());
        }
        person.findViewById(R.id.layoutPassword).performClick();
        opened(com.android.naveco.ui.sign.ResetPasswordActivity.class);

        // the avatar: storage permission, the picker, the system's image, compress, upload
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before the avatar tap, so the tap goes straight to
        // the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        person.findViewById(R.id.layoutHeaderIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals(ZPickerActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is built from the app's own intent, and in turn asks the system for content.
        Activity picker = Robolectric.buildActivity(ZPickerActivity.class, pick).setup().get();
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        Uri image = Uri.parse("content://gallery.test/images/7");
        // The content resolver shadow serves the PNG bytes for the picked URI, so the picker can
        // read the file.
        shadowOf(app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png()));
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(image));
        waitFor("the picked copy", picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result intent is handed back to the details screen as the answer to its
        // pick request, which starts compression and upload.
        shadowOf(person).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        waitFor("the upload", () -> "上传头像成功！".equals(toast()));
        String url = Store.s(server.store.user("u3162"), "AvatarUrl");
        // The stored avatar URL is the server base followed by a files/ path.
        assertTrue(url, url.startsWith(BuildConfig.SERVER_URL + "files/"));
        assertEquals(url, UserHelper.getAvatar());
        // The path after the base, lowercased, is the key of the uploaded bytes in the store's
        // files.
        byte[] stored = server.store.file(url.substring(BuildConfig.SERVER_URL.length()).toLowerCase());
        assertNotNull(stored);
        assertTrue(stored.length > 0);
    }

    private static void push(String action, String key, String value) {
        // The broadcast is limited to the app's own package and delivered when the main looper
        // idles.
        Intent i = new Intent(action).putExtra(key, value).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushRegistrationIdAndNotificationsReachTheApp() {
        SaleHomeTest.noOpenCluesNorFlowsToday();
        // logged out: the registration id is not sent
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent("cn.jpush.android.intent.REGISTRATION")).stream()
                .filter(r -> r instanceof PushMessageReceiver).findFirst().orElse(null));
        // The registration sent before login is checked after a second of wall-clock time, when it
        // has still not reached the user record.
        push("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "reg-early");
        long until = System.currentTimeMillis() + 1000;
        waitFor("a while", () -> System.currentTimeMillis() > until);
        assertNull(Store.s(server.store.user("u3162"), "RegistrationId"));
        openMeTab();

        // After login, the same broadcast leads to the id being saved on the user.
        push("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "reg-42");
        waitFor("the registration id", () -> "reg-42".equals(Store.s(server.store.user("u3162"), "RegistrationId")));

        // a new comment: the me tab's badge follows
        waitFor("the badges", () -> "1".equals(text(R.id.tvCommentCount)));
        JsonObject comment = new JsonObject();
        comment.addProperty("CardUserId", "u3162");
        comment.addProperty("IsRead", false);
        // An unread comment for the user is stored before the notification, so the badge's refresh
        // counts 2.
        server.store.list("CardAppraises").add(comment);
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "cn.jpush.android.EXTRA",
                "{\"Radar\":0,\"Appraisal\":1,\"MsgNum\":1,\"MsgType\":1}");
        waitFor("the new badge", () -> "2".equals(text(R.id.tvCommentCount)));

        // a clue for him (MsgType 10): the home tab's banner follows
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rbHome));
        SaleHomeTest.clue(2);
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "cn.jpush.android.EXTRA",
                "{\"Radar\":0,\"Appraisal\":-1,\"MsgNum\":1,\"MsgType\":10}");
        // The clue notification shows the home tab's waiting-clue banner with a count of 1, even
        // though the user tab is the one showing.
        waitFor("the clue banner", () -> home.requireView().findViewById(R.id.layoutWaitClues).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) home.requireView().findViewById(R.id.tvAllWaitBind)).getText().toString());
    }
}
