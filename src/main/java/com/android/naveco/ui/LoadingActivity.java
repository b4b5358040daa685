/*
 * Splash screen that restores saved login headers, shows a server-supplied splash image, checks
 * for an update and then routes to login or a role-based main screen. initData starts both
 * requests and schedules loadingAfter on mHandler after 3 seconds; the skip button calls it
 * sooner. loadingAfter sets the shared isHandle flag so later calls return early. checkVersion
 * claims the same flag to hold the user on an update dialog, whose cancel clears it and continues.
 */
package com.android.naveco.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.app.MyApp;
import com.android.naveco.appupdate.AppUpdateUtils;
import com.android.naveco.base.AppActivity;
import com.android.naveco.bean.AdImgInfo;
import com.android.naveco.bean.CheckVersionInfo;
import com.android.naveco.bean.UserInfo;
import com.android.naveco.glide.IMGLoader;
import com.android.naveco.http.HttpUtils;
import com.android.naveco.http.MyStringCallBack;
import com.android.naveco.http.UrlConstants;
import com.android.naveco.router.Router;
import com.android.naveco.ui.sign.UserHelper;

public class LoadingActivity extends AppActivity {

    private ImageView ivSplash;
    private TextView tvBtn;
    /**
     * Carries only the 3-second auto-advance, so checkVersion and onDestroy can cancel it with
     * removeCallbacksAndMessages(null) without touching the countdown.
     */
    private Handler mHandler = new Handler();
    String url = null;
    int mUpdateCode=8000;

    @Override
    protected int layoutId() {
        return R.layout.activity_loading;
    }

    @Override
    protected void initUI() {
        initView();
    }

    @Override
    protected void initData() {
        // Headers are set only when both the token and the user id are stored, before either
        // request below is sent.
        if (!TextUtils.isEmpty(UserHelper.getToken()) && !TextUtils.isEmpty(UserHelper.getUserId())) {
            MyApp.setHttpHead(UserHelper.getToken(), UserHelper.getUserId());
        }
        requestAdImage();
        checkVersion();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingAfter();
            }
        }, 3000);
    }

    private void initView() {
        ivSplash = findViewById(R.id.ivSplash);
        tvBtn = findViewById(R.id.tvButton);
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingAfter();
            }
        });
        // A one-element array, because the anonymous Runnable may only capture effectively final
        // locals. Trace: the label shows 3, 2, 1, 0 at 0, 1, 2 and 3 seconds, then rescheduling
        // stops.
        int time[] = {3};
        // A local Handler, so cancelling mHandler in checkVersion leaves this countdown running.
        Handler handler = new Handler();
        Runnable countDownTick = new Runnable() {
            @Override
            public void run() {
                tvBtn.setText("跳过(" + time[0] + ")");
                // 倒计时到0后停止
                if (time[0] > 0) {
                    handler.postDelayed(this, 1000);
                }
                time[0]--;
            }
        };
        handler.postDelayed(countDownTick, 0);
    }

    private void requestAdImage() {
        HttpUtils.getInstance().getOneParam(mActivity, UrlConstants.GET_START_PAGE,"id",1, new MyStringCallBack<AdImgInfo>(mActivity, false) {
            @Override
            protected void onSuccess(AdImgInfo adImgInfo) {
                if (adImgInfo != null && !TextUtils.isEmpty(adImgInfo.getImageUrl())){
                    IMGLoader.load(mActivity,ivSplash, adImgInfo.getImageUrl(),R.mipmap.splash);
                }
            }
        });
    }

    private void  checkVersion(){
        HttpUtils.getInstance().postOneParam(mActivity, UrlConstants.CHECK_VERSION, "AppType", "2",
                new MyStringCallBack<CheckVersionInfo>(mActivity, false) {
                    @Override
                    protected void onSuccess(CheckVersionInfo result) {
                        // Example: innerNo 25 with a URL, arriving before navigation, opens the
                        // dialog. innerNo 24, or any result after loadingAfter has set isHandle,
                        // changes nothing.
                        if ( result.getInnerNo()>24&& !isHandle&& result.getDownloadUrl() != null) {
                            // Claiming isHandle and removing the timer stop loadingAfter from
                            // leaving, and hiding the skip button removes the manual exit.
                            isHandle = true;
                            mHandler.removeCallbacksAndMessages(null);
                            tvBtn.setVisibility(View.GONE);
                            appUpdateUtils = new AppUpdateUtils(mActivity, result.getDownloadUrl(), result.getVersionNo(), TextUtils.isEmpty(result.getVersionLog()) ? "优化用户体验" : result.getVersionLog());
                            appUpdateUtils.showDialog(result.isEnforceUpdate());
                            appUpdateUtils.setCancelClick(new View.OnClickListener(){
                                @Override
                                public void onClick(View view) {
                                    // Cleared first; otherwise loadingAfter would return at its
                                    // guard and the app would stay on the splash screen.
                                    isHandle = false;
                                    appUpdateUtils.dismiss();
                                    loadingAfter();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }
      boolean isHandle = false;
    private void loadingAfter() {
        if (isHandle) {
            return;
        }
        if (TextUtils.isEmpty(UserHelper.getUserId())) {
            Router.goLogin(mActivity);
        } else {
            selectMain(UserHelper.loadUser());
        }
        // Set before finish, so a late timer tick or tap returns at the guard instead of opening a
        // second screen.
        isHandle = true;
        finish();
    }
    AppUpdateUtils appUpdateUtils;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (appUpdateUtils!=null){
            // Only an OK result carrying the install-permission request code triggers installApk;
            // any other result is ignored.
            if(resultCode == RESULT_OK && requestCode == AppUpdateUtils.Companion.getINSTALL_PERMMISION()){
                appUpdateUtils.installApk();    //再次执行安装流程
            }
        }
    }

    private void selectMain(UserInfo userInfo) {
        // With an empty position id no main screen fits, so login opens before loadingAfter
        // finishes this activity.
        if (TextUtils.isEmpty(userInfo.getPositionId())) {
            Router.goLogin(mActivity);
            return;
        }

        // Any non-empty position other than POSITION_TYPE_SALES opens the dealer main screen.
        if (userInfo.getPositionId().equals(UserHelper.POSITION_TYPE_SALES)) {
            Router.goSaleMain(mActivity);
        } else {
            Router.goDealerMain(mActivity);
        }
    }


}
