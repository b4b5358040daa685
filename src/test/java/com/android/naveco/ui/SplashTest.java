/*
 * Robolectric tests of the splash screen, each run against a freshly started StubServer from
 * AppDriver.backend(). They cover the countdown to login, the choice of main screen from a stored
 * user's positionId, and the update flow when the server's AppVersion record is edited before
 * launch: a reachable download that leads through the unknown-sources settings to the installer,
 * and an unreachable one offered to the browser.
 */
package com.android.naveco.ui;

import static com.android.naveco.AppDriver.awaitStarted;
import static com.android.naveco.AppDriver.launch;
import static com.android.naveco.AppDriver.server;
import static com.android.naveco.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.bean.UserInfo;
import com.android.naveco.ui.main_dealer.DealerMainActivity;
import com.android.naveco.ui.main_sale.MainActivity;
import com.android.naveco.ui.sign.LoginActivity;
import com.android.naveco.ui.sign.UserHelper;
import com.google.gson.JsonObject;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Rule
    public final TestRule backend = AppDriver.backend();

    private static String afterSplash() {
        // afterSplash may run several times in one test; each call launches a new LoadingActivity
        // and waits for the next intent the app starts.
        launch(LoadingActivity.class);
        return awaitStarted("the screen after the splash").getComponent().getClassName();
    }

    private static void storeUser(String positionId) {
        UserInfo u = new UserInfo();
        u.setUserId("u1");
        u.setToken("t1");
        u.setPositionId(positionId);
        // Only userId, token and positionId are filled; the test below varies positionId alone.
        UserHelper.saveUser(u);
    }

    @Test
    public void withNoUserTheSplashCountsDownThenOpensLogin() {
        LoadingActivity a = launch(LoadingActivity.class);
        // Right after setup the button shows a count of 3; advancing the paused main looper by
        // 1000 ms ticks it once, to 2.
        assertEquals("跳过(3)", ((TextView) a.findViewById(R.id.tvButton)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("跳过(2)", ((TextView) a.findViewById(R.id.tvButton)).getText().toString());
        // awaitStarted keeps idling the looper, so the rest of the countdown elapses before
        // LoginActivity is started and the splash finishes.
        assertEquals(LoginActivity.class.getName(), awaitStarted("login").getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aStoredUserOpensTheMainScreenOfItsPosition() {
        // The three cases run in order within one test, each relaunching the splash after storing
        // a new user.
        storeUser("3162");
        assertEquals(MainActivity.class.getName(), afterSplash());
        storeUser("3159");
        assertEquals(DealerMainActivity.class.getName(), afterSplash());
        storeUser("");
        assertEquals(LoginActivity.class.getName(), afterSplash());
    }

    /** Taps the dialog's update button, with the storage a phone has. */
    private static void download(View dialog) {
        // as on a phone, the public Download folder lies in the external storage root
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Both storage permissions are granted up front so that no permission request holds back
        // the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.tv_load).performClick();
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogDownloadsAndInstalls() {
        // Edits the server's AppVersion record before launch: InnerNo 25, and as DownloadUrl the
        // address putFile returns for the 5000 bytes it serves.
        JsonObject v = server.store.obj("AppVersion");
        v.addProperty("InnerNo", 25);
        v.addProperty("VersionNo", "2.0.8");
        v.addProperty("DownloadUrl", server.store.putFile("naveco.apk", new byte[5000]));
        LoadingActivity a = launch(LoadingActivity.class);
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("发现新版本:2.0.8", ((TextView) dialog.findViewById(R.id.tv_versioNo)).getText().toString());
        // the timer stopped: no login screen after the splash time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Four seconds is longer than the 3-second countdown, so finding no started activity shows
        // that the timer was stopped.
        assertNull(AppDriver.nextStarted());

        download(dialog);
        // The app first opens the unknown-sources settings; returning RESULT_OK to the activity
        // lets it go on to the installer.
        Intent settings = awaitStarted("the unknown-sources settings");
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = awaitStarted("the installer");
        // The installer intent is recognised by the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aDownloadThatCannotConnectIsOfferedToTheBrowser() {
        // Port 1 on localhost normally has nothing listening, so the connection fails at once.
        String url = "http://127.0.0.1:1/naveco.apk";
        JsonObject v = server.store.obj("AppVersion");
        v.addProperty("InnerNo", 25);
        v.addProperty("DownloadUrl", url);
        launch(LoadingActivity.class);
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        download(dialog);
        Intent browser = awaitStarted("the browser");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
        // The dialog's update section stays visible after the download is handed to the browser.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rvUpdate).getVisibility());
    }
}
