/*
 * Robolectric tests of how a session ends: logging out from the me tab through a confirm dialog,
 * and a request made after the server has dropped every session. Both expect LoginActivity to be
 * the next screen started and the current activity to be finishing.
 */
package com.android.naveco.ui.sign;

import static com.android.naveco.AppDriver.awaitStarted;
import static com.android.naveco.AppDriver.server;
import static com.android.naveco.AppDriver.waitFor;
import static com.android.naveco.AppDriver.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.http.HttpUtils;
import com.android.naveco.http.MyStringCallBack;
import com.android.naveco.ui.main_sale.MainActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Rule
    public final TestRule backend = AppDriver.backend();

    @Test
    public void logoutReturnsToLoginAndEndsTheSession() throws Exception {
        login("13800000001", "sale123456");
        // Marking today as signed in keeps the daily prompt away, so the latest dialog below is
        // the logout confirmation.
        com.android.naveco.ui.main_sale.SaleHomeTest.signedInToday(); // no daily sign-in prompt over the logout dialog
        MainActivity a = AppDriver.launch(MainActivity.class);
        a.switchTab(R.id.rbUser);
        // The me tab's view is built after the switch, so the test waits until the logout button
        // exists.
        waitFor("the me tab", () -> a.findViewById(R.id.btnLogout) != null);
        AppDriver.click(a, R.id.btnLogout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing the positive button confirms the logout.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), awaitStarted("login").getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The server's sessions are polled after the screen checks, because they empty
        // asynchronously.
        waitFor("the logout", () -> server.store.sessions.isEmpty());
    }

    @Test
    public void aRequestWithAnExpiredSessionSendsTheUserToLogin() {
        login("13800000001", "sale123456");
        // Clearing every session makes the saved login invalid for the next request.
        server.store.sessions.clear();
        Activity a = AppDriver.launch(LoginActivity.class);
        // Any screen start queued by the launch is discarded, so that awaitStarted below sees only
        // the one the refused request causes.
        AppDriver.nextStarted();
        HttpUtils.getInstance().getNoneParam(a, "api/Account/UserInfo/Get", new MyStringCallBack<Object>(a, false) {
            @Override
            protected void onSuccess(Object entity) {
                // The request must not succeed, so reaching this method fails the test.
                throw new AssertionError("answered without a session");
            }
        });
        assertEquals(LoginActivity.class.getName(), awaitStarted("login").getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
