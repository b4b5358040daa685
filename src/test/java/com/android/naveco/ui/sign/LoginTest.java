/*
 * Robolectric tests of sign-in against the test backend. A right password stores the phone and the
 * user and opens the main screen that belongs to the account, which is the sales screen for one
 * account and the dealer screen for another. A wrong password shows the server's own message, and
 * malformed input is refused before any session is created. The login helper returns the class
 * name of the screen it started, and the tests compare that name.
 */
package com.android.naveco.ui.sign;

import static com.android.naveco.AppDriver.awaitStarted;
import static com.android.naveco.AppDriver.clickLogin;
import static com.android.naveco.AppDriver.login;
import static com.android.naveco.AppDriver.launch;
import static com.android.naveco.AppDriver.server;
import static com.android.naveco.AppDriver.toast;
import static com.android.naveco.AppDriver.type;
import static com.android.naveco.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.bean.UserMsgInfo;
import com.android.naveco.http.HttpUtils;
import com.android.naveco.http.MyStringCallBack;
import com.android.naveco.ui.main_dealer.DealerMainActivity;
import com.android.naveco.ui.main_sale.MainActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final TestRule backend = AppDriver.backend();

    @Test
    public void rightPasswordStoresTheUserSetsTheHeadersAndOpensItsMainScreen() {
        // The stored user's position id comes back as "3162" from UserHelper.
        assertEquals(MainActivity.class.getName(), login("13800000001", "sale123456"));
        assertEquals("13800000001", UserHelper.loadPhone());
        assertEquals("3162", UserHelper.loadUser().getPositionId());
        // the next request carries the login: the server answers with this user's profile
        UserMsgInfo[] got = new UserMsgInfo[1];
        LoginActivity a = launch(LoginActivity.class);
        // onSuccess puts the parsed profile into the one-element array, so that the waitFor lambda
        // below can see it.
        HttpUtils.getInstance().getNoneParam(a, "api/Account/UserInfo/Get", new MyStringCallBack<UserMsgInfo>(a, false) {
            @Override
            protected void onSuccess(UserMsgInfo entity) {
                got[0] = entity;
            }
        });
        waitFor("the profile", () -> got[0] != null);
        assertEquals("王小明", got[0].getFullName());

        // The same helper, with a second account, routes to the dealer main screen instead.
        assertEquals(DealerMainActivity.class.getName(), login("13800000002", "boss123456"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity a = launch(LoginActivity.class);
        type(a, R.id.metPhone, "13800000001");
        type(a, R.id.metPSW, "wrong-pass");
        // The server refuses the password. Its message is shown as a toast, nothing new is
        // started, and the login screen stays open.
        clickLogin(a);
        waitFor("the error", () -> "用户密码错误".equals(toast()));
        assertNull(AppDriver.nextStarted());
        assertFalse(a.isFinishing());
    }

    @Test
    public void badInputIsRefusedWithoutAsking() {
        LoginActivity a = launch(LoginActivity.class);
        // Each case gives the phone, the password and the expected toast: an empty phone, a
        // 10-digit phone that fails the format check, and a 5-character password under the
        // six-character minimum.
        String[][] cases = {{"", "sale123456", "请输入手机号"}, {"1380000000", "sale123456", "手机号码格式错误！"},
                {"13800000001", "12345", "请输入至少6位密码！"}};
        for (String[] c : cases) {
            type(a, R.id.metPhone, c[0]);
            type(a, R.id.metPSW, c[1]);
            clickLogin(a);
            assertEquals(c[2], toast());
        }
        // An empty session set shows that none of the three attempts reached the server's login.
        assertTrue(server.store.sessions.isEmpty());
        assertNull(AppDriver.nextStarted());
    }
}
