/*
 * Robolectric tests of the three ways to change a password: the change forced at first login, the
 * reset by texted code from the login screen, and the change from the profile after the current
 * password is checked. newPassword types the same value into both fields and taps the title bar's
 * end button, so only the format rule can refuse it. Each path ends by logging in with the new
 * password and expecting the sales main screen.
 */
package com.android.naveco.ui.sign;

import static com.android.naveco.AppDriver.awaitStarted;
import static com.android.naveco.AppDriver.click;
import static com.android.naveco.AppDriver.follow;
import static com.android.naveco.AppDriver.launch;
import static com.android.naveco.AppDriver.server;
import static com.android.naveco.AppDriver.toast;
import static com.android.naveco.AppDriver.type;
import static com.android.naveco.AppDriver.waitFor;
import static com.android.naveco.AppDriver.clickLogin;
import static com.android.naveco.AppDriver.login;
import static com.android.naveco.ui.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Button;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.ui.main_sale.MainActivity;
import com.android.naveco.ui.mine.PersonalDetailActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Rule
    public final TestRule backend = AppDriver.backend();

    /**
     * Both fields get the same value, so a refusal can only come from the format rule, not from a
     * mismatch.
     */
    private static void newPassword(Activity a, String pwd) {
        type(a, R.id.etPassword, pwd);
        type(a, R.id.etPassword2, pwd);
        click(a, R.id.zjcEndTv);
    }

    @Test
    public void firstLoginForcesAPasswordChangeAfterWhichTheNewOneLogsIn() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.metPhone, "13800000003");
        type(login, R.id.metPSW, "first123456");
        clickLogin(login);
        // On first login this account is sent to ResetPassword2Activity instead of a main screen.
        Intent change = awaitStarted("the forced change");
        assertEquals(ResetPassword2Activity.class.getName(), change.getComponent().getClassName());
        Activity a = follow(change);
        // The eye at the field's right shows the password, a second tap masks it again.
        EditText pwd = a.findViewById(R.id.etPassword);
        // The touch x lies one pixel inside the right padding, on the eye at the field's edge.
        // Each ACTION_UP there toggles between shown and masked.
        float eye = pwd.getWidth() - pwd.getPaddingRight() - 1;
        pwd.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, eye, 1, 0));
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        pwd.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, eye, 1, 0));
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Eight letters with no digit are refused. The next value, "new2pass", is 8 characters
        // mixing letters and a digit, so it is accepted.
        newPassword(a, "abcdefgh");
        assertEquals("请输入包含字母和数字的8-16位密码", toast());
        newPassword(a, "new2pass");
        waitFor("the change", () -> "密码重置成功".equals(toast()));
        // The original login screen finishes, and a fresh LoginActivity is started for the new
        // password.
        assertTrue(login.isFinishing());
        assertEquals(LoginActivity.class.getName(), awaitStarted("login").getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), login("13800000003", "new2pass"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.ctvForgetPSW);
        Activity a = follow(awaitStarted("forgot password"));
        type(a, R.id.etPhone, "13800000001");
        click(a, R.id.btnGetCode);
        waitFor("the code", () -> "验证码已发送".equals(toast()));
        Button getCode = a.findViewById(R.id.btnGetCode);
        // Right after sending, the button counts down from 59S and cannot be clicked while it
        // counts.
        assertEquals("59S", getCode.getText().toString());
        assertTrue(!getCode.isClickable());

        // This picks a code certain to differ from the one the store holds for the phone: if the
        // stored code is "000000" it types "111111", and otherwise it types "000000".
        type(a, R.id.etCode, "000000".equals(server.store.codes.get("13800000001")) ? "111111" : "000000");
        type(a, R.id.etPassword, "reset2pass");
        click(a, R.id.btnNext);
        waitFor("the refusal", () -> "验证码校验失败".equals(toast()));

        // The code the store issued is accepted, the password is reset, and the screen finishes.
        type(a, R.id.etCode, server.store.codes.get("13800000001"));
        click(a, R.id.btnNext);
        waitFor("the reset", () -> "重置密码成功，请重新登录".equals(toast()));
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), login("13800000001", "reset2pass"));
    }

    @Test
    public void loggedInUserChangesThePasswordFromTheProfile() throws Exception {
        login("13800000001", "sale123456");
        PersonalDetailActivity detail = launch(PersonalDetailActivity.class);
        // asked with the session that the change ends: an answer refused after it would open the login
        waitFor("the profile", () -> "13800000001".equals(text(detail, R.id.tvPhone)));
        // The password row opens a screen that checks the current password before a new one can be
        // set.
        click(detail, R.id.layoutPassword);
        Activity check = follow(awaitStarted("the current-password check"));
        // A wrong current password gives an error toast, and the right one opens the new-password
        // screen.
        type(check, R.id.etPassword, "not-it");
        click(check, R.id.zjcEndTv);
        assertEquals("密码输入错误！", toast());
        type(check, R.id.etPassword, "sale123456");
        click(check, R.id.zjcEndTv);
        Activity change = follow(awaitStarted("the new password"));
        newPassword(change, "changed9pass");
        waitFor("the change", () -> "密码重置成功".equals(toast()));
        // The new password is saved locally through UserHelper, as well as being accepted by the
        // server for the next login.
        assertEquals("changed9pass", UserHelper.loadPassword());
        assertEquals(MainActivity.class.getName(), login("13800000001", "changed9pass"));
    }
}
