/*
 * Shares links and pictures to WeChat friends or Moments through ShareSDK. shareWeb sends a title
 * and URL with the app logo as the image, and sharePicture sends a bitmap. The wx helpers wrap
 * either call with a listener that logs the outcome. On completion, that listener reports the
 * share through requestShareCount, with type 1 for friends and 2 for Moments, unless contentId is
 * -1. A successful report posts true on the LiveEventBus key "update_weapon_list".
 */
package com.android.naveco.utils;

import com.android.naveco.BuildConfig;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.naveco.R;
import com.android.naveco.app.MyApp;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;

public class ShareSDKUtils {

    private static final String TAG = ShareSDKUtils.class.getSimpleName();

    /**
     * true shares to WeChat friends, false to Moments. toFriends must not be null, because
     * unboxing it would throw.
     */
    public static void shareWeb(Boolean toFriends, String title, String url, Bitmap bitmap, final PlatformActionListener platformActionListener) {
        //判断是否是微信好友
        if (toFriends) {
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setShareType(4);
            shareParams.setTitle(title); //标题
            // The text is sent empty, so the title, URL and image carry all the content.
            shareParams.setText("");
            //分享到微信的URL必须带有http：或https：的协议
            shareParams.setUrl(url);

            // The image is decoded afresh from the app logo resource on each call.
            shareParams.setImageData(BitmapFactory.decodeResource(MyApp.context.getResources(),
                    R.mipmap.naveco_logo_rel));

            final Platform wxFriends = ShareSDK.getPlatform(Wechat.NAME);
            // The listener is attached before share so that the completion, error and cancel
            // callbacks reach it.
            wxFriends.setPlatformActionListener(platformActionListener);
            wxFriends.share(shareParams);
            // The passed bitmap is recycled right after share returns, so callers must not draw or
            // reuse it afterwards. A null bitmap throws here, after the share has already started.
            bitmap.recycle();
        } else {
            // Same parameters as the friends branch; only the target platform differs.
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setShareType(4);
            shareParams.setTitle(title); //标题
            shareParams.setText("");
            //分享到微信的URL必须带有http：或https：的协议
            shareParams.setUrl(url);
            shareParams.setImageData(BitmapFactory.decodeResource(MyApp.context.getResources(),
                    R.mipmap.naveco_logo_rel));
            final Platform wxTimeline = ShareSDK.getPlatform(WechatMoments.NAME);
            wxTimeline.setPlatformActionListener(platformActionListener);
            wxTimeline.share(shareParams);
            bitmap.recycle();
        }
    }

    /**
     * Takes a primitive boolean, unlike shareWeb's Boolean. The bitmap is handed to ShareSDK and
     * is not recycled here, so it stays owned by the caller.
     */
    public static void sharePicture(boolean toFriends, Bitmap bitmap, final PlatformActionListener platformActionListener) {
        if (toFriends) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(2);
            //传入分享的内容:Bitmap对象
            sp.setImageData(bitmap);
            Platform wxFriends = ShareSDK.getPlatform(Wechat.NAME);
            wxFriends.setPlatformActionListener(platformActionListener);
            wxFriends.share(sp);
        } else {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(2);
            // 传入分享的内容:Bitmap对象
            sp.setImageData(bitmap);
            final Platform wxTimeline = ShareSDK.getPlatform(WechatMoments.NAME);
            wxTimeline.setPlatformActionListener(platformActionListener);
            wxTimeline.share(sp);
        }
    }

    public static void shareWeb(Boolean toFriends, String title, String url, PlatformActionListener platformActionListener) {
        // Each call decodes a new logo bitmap, so the recycle inside the main overload frees only
        // this copy.
        Bitmap bitmp = BitmapFactory.decodeResource(MyApp.context.getResources(),
                R.mipmap.naveco_logo_rel);
        shareWeb(toFriends, title, url, bitmp, platformActionListener);
    }

    /**
     * Link share to friends. On completion it reports share type 1, unless contentId is -1, in
     * which case nothing is reported.
     */
    public static void wxFriend(String title, String url, Bitmap bmp, final int contentId) {
        shareWeb(true, title, url,bmp, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.i(TAG, platform.getName() + " code:" + i + " " + hashMap);
                if (contentId != -1)
                    requestShareCount(contentId, 1);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Errors and cancels are only logged; no share count is reported for them.
                Log.e(TAG, platform.getName() + " code:" + i + " " + throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i(TAG, platform.getName() + " code:" + i);
            }
        });
    }

    /**
     * Same as wxFriend, but to Moments, reporting share type 2.
     */
    public static void wxMoment(String title, String url, Bitmap bmp, final int contentId) {
        shareWeb(false, title, url,bmp, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.i(TAG, platform.getName() + " code:" + i + " " + hashMap);
                if (contentId != -1)
                    requestShareCount(contentId, 2);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e(TAG, platform.getName() + " code:" + i + " " + throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i(TAG, platform.getName() + " code:" + i);
            }
        });
    }

    /**
     * Sends bmp as a picture to friends, reporting share type 1 on completion unless contentId is
     * -1.
     */
    public static void wxFriendPic(String title, String url, Bitmap bmp, final int contentId) {
        sharePicture(true, bmp, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.i(TAG, platform.getName() + " code:" + i + " " + hashMap);
                if (contentId != -1)
                    requestShareCount(contentId, 1);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e(TAG, platform.getName() + " code:" + i + " " + throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i(TAG, platform.getName() + " code:" + i);
            }
        });
    }

    /**
     * Picture share to Moments, reporting share type 2 on completion unless contentId is -1.
     */
    public static void wxMomentPic(String title, String url, Bitmap bmp, final int contentId) {
        sharePicture(false, bmp, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.i(TAG, platform.getName() + " code:" + i + " " + hashMap);
                if (contentId != -1)
                    requestShareCount(contentId, 2);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e(TAG, platform.getName() + " code:" + i + " " + throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i(TAG, platform.getName() + " code:" + i);
            }
        });
    }

    /**
     * 上报分享次数，成功后通知刷新列表
     *
     * @param contentId 内容Id
     * @param shareType 分享类型  1微信好友；2朋友圈
     */
    public static void requestShareCount(int contentId, int shareType) {
        // Posts ContentId and ShareType as form parameters to the server base URL from
        // BuildConfig. Only success is handled, so a failed report is dropped without a retry.
        OkGo.<String>post(BuildConfig.SERVER_URL + "api/Information/AddShareNumber")
                .params("ContentId", contentId)
                .params("ShareType", shareType)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Every observer of "update_weapon_list" receives true and can reload its
                        // list to show the new count.
                        LiveEventBus.get("update_weapon_list", Boolean.class).post(true);
                    }
                });

    }


}
