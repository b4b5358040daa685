/*
 * Application subclass that keeps itself in a static context and, in onCreate, sets up OkGo,
 * ZTools, UmengUtils and JPushInterface once per process. setHttpHead later puts login headers on
 * the shared OkGo client.
 */
package com.android.naveco.app;

import android.app.Application;
import android.content.Context;

import com.android.naveco.utils.UmengUtils;
import com.android.zjctools.ZTools;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;

import cn.jpush.android.api.JPushInterface;

public class MyApp extends Application {

    /**
     * Set before any other setup call in onCreate; stays null until onCreate runs.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // OkGo is set up here so later requests and setHttpHead find an initialised client.
        OkGo.getInstance().init(this);
        ZTools.init(this);
        UmengUtils.initUmengSDK(this);
        JPushInterface.init(this);
    }

    /**
     * Every later request carries the login as the headers Token and UserId.
     */
    public static void setHttpHead(String token, String userId) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Token", token);
        headers.put("UserId", userId);
        OkGo.getInstance().addCommonHeaders(headers);
    }
}
