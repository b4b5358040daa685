/*
 * Hands phone numbers to the system. One helper opens the dialer, one opens the messaging app with
 * numbers and text filled in, and one sends an SMS through SmsManager and reports status through a
 * broadcast built for that send.
 */
package com.android.naveco.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

import java.util.ArrayList;

public class CommunicationUtils {

    // Each send takes its own request code, so its PendingIntent keeps its own phone and content.
    private static int sendRequestCode = 0;

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call;
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public final static void call(Context ctx, String sNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                .parse("tel:" + sNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /***
     * 进入短信界面
     * @param context
     * @param phones
     * @param body
     */
    public static void sendSMS(Context context, ArrayList<String> phones, String body) {
        // A null list launches nothing; an empty list still opens "smsto:" with no recipient.
        if (phones == null)
            return;
        // Each number is followed by ";", so ["1","2"] gives "smsto:1;2;".
        StringBuffer buffer = new StringBuffer();
        for (String string : phones) {
            buffer.append(string);
            buffer.append(";");
        }
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:" + buffer.toString()));
        sendIntent.putExtra("sms_body", body);
        context.startActivity(sendIntent);
    }


    /**
     * 跟SIM卡打交道
     *
     * @param context
     * @param phone
     */
    public static void sendSMS(Context context, final String phone, final String msgContent, BroadcastReceiver mSendStatusListener) {
        SmsManager smsManager = SmsManager.getDefault();
        Intent receiverIntent = new Intent("sent_sms_action");
        receiverIntent.putExtra("phones", phone);
        receiverIntent.putExtra("content", msgContent);
        PendingIntent pi = PendingIntent.getBroadcast(context, sendRequestCode++, receiverIntent, 0);
        // Longer text is split by divideMessage, and every part shares the one PendingIntent, so
        // the sent_sms_action broadcast carries the same phones and content for each part.
        if (msgContent.length() > 70) {// 拆分信息
            ArrayList<String> msgs = smsManager.divideMessage(msgContent);
            ArrayList<PendingIntent> sentIntents = new ArrayList<>();
            for (int j = 0; j < msgs.size(); j++) {
                sentIntents.add(pi);
            }
            smsManager.sendMultipartTextMessage(phone, null, msgs, sentIntents, null);
        } else {// 发短信
            smsManager.sendTextMessage(phone, null, msgContent, pi, null);
        }
    }
}
