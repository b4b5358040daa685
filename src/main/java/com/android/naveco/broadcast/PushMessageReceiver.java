/*
 * Handles push broadcasts by action. A registration broadcast uploads the registration id to the
 * server, and a received notification has its JSON extras parsed into LiveEventBus posts that
 * other components observe. The upload only goes out while UserHelper has a loaded user.
 */
package com.android.naveco.broadcast;

import com.android.naveco.BuildConfig;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.naveco.ui.sign.UserHelper;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

//自定义RegisterReceiver接收被注册广播
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The two checks are separate ifs, but an intent carries a single action, so at most one
        // branch runs.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            uploadJpushId(regId);//上传通知标识码
        }
        // A missing Radar or MsgNum reads as 0 and a missing Appraisal as -1; only extras that are
        // not JSON reach the catch, which leaves notificationType at -1.
        if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            int notificationType = -1;
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            Log.e("zjun", "extras:" + extras);
            try {
                JSONObject jsonObject = new JSONObject(extras);
                int radar = jsonObject.optInt("Radar");//雷达数
                int appraisal = jsonObject.optInt("Appraisal", -1);//点评信息（更新首页点评数量）
                int msgNum = jsonObject.optInt("MsgNum");//消息数
                // Any Appraisal key present with a value other than -1, including 0, posts
                // event_user_unread before MsgType is read.
                if (appraisal != -1) {
                    LiveEventBus.get("event_user_unread", Boolean.class).post(true);
                }
                notificationType = jsonObject.optInt("MsgType", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("zjun", "push:notificationType:" + notificationType);
            // Only MsgType 10 is handled. {"MsgType":10} posts event_update_clue, while
            // {"Appraisal":3,"MsgType":2} posts only event_user_unread; -1 and every other type do
            // nothing here.
            switch (notificationType) {
                case 10:
                    LiveEventBus.get("event_update_clue", Boolean.class).post(true);
                    break;
            }
        }
    }

    /**
     * 上传通知标识码
     */
    public void uploadJpushId(String regId) {
        if (regId == null) {
            Log.e("zjun1", "registrationId：null");
            return;
        }
        Log.e("zjun1", "registrationId：" + regId);
        if (UserHelper.loadUser() != null) {
            // The path is appended directly, so SERVER_URL must end with a slash. The response
            // body is ignored and no error handler is overridden, so a failed upload is not
            // retried here.
            OkGo.<String>post(BuildConfig.SERVER_URL + "api/Account/RegistrationId/Update")
                    .params("registrationId", regId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                        }
                    });
        }
    }
}
