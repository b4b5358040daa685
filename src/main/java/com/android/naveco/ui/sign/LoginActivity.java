/*
 * Validates the typed phone and password, then posts them with the push registration id to the
 * login endpoint. On success it stores the credentials and the returned user, sets the HTTP
 * headers and opens the main screen chosen by position. A first-login code stores the credentials
 * and passes control to SpecialCode.onFirstLogin. A later "first_login_close" event closes this
 * screen. Opening the screen clears saved data but refills the last phone, and touches outside a
 * focused text field hide the keyboard.
 */
package com.android.naveco.ui.sign;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.lifecycle.Observer;

import cn.jpush.android.api.JPushInterface;

import com.android.naveco.R;
import com.android.naveco.app.MyApp;
import com.android.naveco.base.AppActivity;
import com.android.naveco.bean.UserInfo;
import com.android.naveco.http.HttpUtils;
import com.android.naveco.http.MyStringCallBack;
import com.android.naveco.http.SpecialCode;
import com.android.naveco.router.Router;
import com.android.naveco.utils.NoDoubleClickUtils;
import com.android.zjctools.utils.ZToast;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppActivity implements View.OnClickListener {

    /**
     * phone and password hold the last values that passed validation in onClick; requestLogin and
     * its callback read them from here.
     */
    private String phone;
    private String password;
    private EditText etPhone;
    private EditText etPSW;

    @Override
    protected int layoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initUI() {
        setDarkTextStatusBar(false);
        findViewById(R.id.ctvForgetPSW).setOnClickListener(this);
        findViewById(R.id.btnLogin).setOnClickListener(this);

        etPhone = findViewById(R.id.metPhone);
        etPSW = findViewById(R.id.metPSW);
    }


    @Override
    protected void initData() {
        //登录回来清空之前的登录信息
        String phone = UserHelper.loadPhone();

        // The phone was read before this call so it can still prefill the field after the stored
        // data is cleared.
        UserHelper.clear(); //清除所有信息（重新登录）
        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone);
        }
        // The close listener is registered with this activity as lifecycle owner, so it stops
        // observing when the screen is destroyed.
        setFinishListener();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                // 防止多次点击
                if (NoDoubleClickUtils.isDoubleClick()) return;
                if (TextUtils.isEmpty(etPhone.getText())) {
                    ZToast.create().showNormal("请输入手机号");
                    return;
                }
                phone = etPhone.getText().toString();
                // Only the length is checked, so an entry of 10 or 12 characters is rejected and
                // any 11-character entry passes.
                if (phone.length() != 11) {
                    ZToast.create().showNormal("手机号码格式错误！");
                    return;
                }
                password = etPSW.getText().toString();
                // Lengths 6 to 20 inclusive pass; 5 or 21 characters show the prompt.
                if (password.length() < 6 || password.length() > 20 || password.equals("")) {
                    ZToast.create().showNormal("请输入至少6位密码！");
                    return;
                }
                requestLogin();
                break;
            case R.id.ctvForgetPSW:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    public void requestLogin() {
        // A missing registration id is sent as an empty string so the RegistrationId key is always
        // filled.
        String jpushId = JPushInterface.getRegistrationID(this);
        if (jpushId == null)
            jpushId = "";
        Map map = new HashMap();
        map.put("PhoneNumber", phone);
        map.put("Password", password);
        map.put("RegistrationId", jpushId);
        HttpUtils.getInstance().postMap(mActivity, "api/Account/Login", map, new MyStringCallBack<UserInfo>(mActivity) {
            @Override
            protected void onSuccess(UserInfo result) {
                UserHelper.savePhone(phone);
                UserHelper.savePassword(password);
                UserHelper.saveUser(result);
                // Headers are set from the returned token and user id before navigating, so
                // requests made from the next screen carry them.
                MyApp.setHttpHead(result.getToken(), result.getUserId());
                selectMain(result);
            }

            @Override
            public void onOtherCode(int code) {
                switch (code) {
                    case SpecialCode.USER_FIRST_LOGIN: {
                        UserHelper.savePhone(phone);
                        UserHelper.savePassword(password);
                        // In this branch the credentials are saved, but no user is stored and no
                        // main screen opens, because SpecialCode.onFirstLogin takes over with the
                        // password.
                        SpecialCode.onFirstLogin(LoginActivity.this, password);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    private void setFinishListener() {
        LiveEventBus.get("first_login_close", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean s) {
                mActivity.finish();
            }
        });
    }

    /**
     * Picks the main screen by position id. POSITION_TYPE_SALES goes to the sales main, and any
     * other non-empty id goes to the dealer main. An empty id returns early and leaves this screen
     * open.
     */
    private void selectMain(UserInfo entity) {
        if (TextUtils.isEmpty(entity.getPositionId()))
            return;
        if (entity.getPositionId().equals(UserHelper.POSITION_TYPE_SALES)) {
            Router.goSaleMain(this);
        } else {
            Router.goDealerMain(mActivity);
        }
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected, and the event is still passed to super, so the touch
        // reaches its target after the keyboard closes.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Returns true only when the touch is strictly outside the focused EditText's window
            // bounds. With a field at left 100 and width 200, x 150 keeps the keyboard, while x
            // 350 or exactly 100 hides it.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token skips the call; otherwise the soft keyboard is asked to close for that
        // window.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
