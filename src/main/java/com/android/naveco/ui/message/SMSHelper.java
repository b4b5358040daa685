/*
 * Keeps SMS template data in shared preferences: the template-group list as a JSON string, an exit
 * message, and the last chosen template as a group-id and id pair. requestSmsTemplate fetches the
 * groups from the server and passes them to saveSMSToFile, which stores them and can close the
 * calling screen.
 */
package com.android.naveco.ui.message;

import android.app.Activity;
import android.text.TextUtils;

import com.android.naveco.bean.SMSBean;
import com.android.naveco.bean.SMSGroup;
import com.android.naveco.http.HttpUtils;
import com.android.naveco.http.MyStringCallBack;
import com.android.zjctools.utils.ZSPUtil;

import java.util.List;

public class SMSHelper {

    private static final String SMS_GROUP = "sms_group";
    private static final String SMS_EXIT = "sms_exit";
    private static final String SMS_TEMP = "sms_temp";

    /**
     * isClose is passed through to saveSMSToFile, so the screen closes only after a successful
     * response has been stored.
     */
    public static void requestSmsTemplate(Activity act, boolean isClose) {
        HttpUtils.getInstance().postNoneParam(act, "api/SMSTemplate/GetTemplateGroup", new MyStringCallBack<List<SMSGroup>>(act, false) {
            @Override
            protected void onSuccess(List<SMSGroup> data) {
                saveSMSToFile(data, act, isClose);
            }
        });
    }


    /**
     * The finish call skips a null activity or one already finishing.
     */
    public static void saveSMSToFile(List<SMSGroup> smsGroup, Activity act, boolean saveClose) {
        String json = SMSGroup.toJsonArray(smsGroup);
        ZSPUtil.put(SMS_GROUP, json);
        if (act != null && !act.isFinishing() && saveClose) {
            act.finish();
        }
    }

    /**
     * Returns null, not an empty list, when nothing has been saved yet.
     */
    public static List<SMSGroup> loadAllSmsGroup() {
        String json = (String) ZSPUtil.get(SMS_GROUP, "");
        return TextUtils.isEmpty(json) ? null : SMSGroup.arrayEntityBeanFromData(json);
    }

    public static void saveExitMsg(String msg) {
        ZSPUtil.put(SMS_EXIT, msg);
    }

    public static String getExitMsg() {
        return (String) ZSPUtil.get(SMS_EXIT, "");
    }

    /**
     * Stores groupId|id; for example, group 3 and template 17 become 3|17, which loadSMSTemp
     * splits back.
     */
    public static void saveSMSBeanById(SMSBean sms) {
        ZSPUtil.put(SMS_TEMP, sms.getSMSTemplateGroupId() + "|" + sms.getId());
    }

    public static SMSBean loadSMSTemp() {
        String str = (String) ZSPUtil.get(SMS_TEMP, "");
        if (!TextUtils.isEmpty(str) && str.contains("|")) {
            SMSBean smsBean = new SMSBean();
            // split takes a regex, so the pipe is escaped; an unescaped pipe would split between
            // every character.
            String[] temp = str.split("\\|");
            // A value such as |17 has no group id, so the stored entry is cleared and null is
            // returned.
            if (temp[0].isEmpty()) {
                ZSPUtil.put(SMS_TEMP, "");
                return null;
            }
            smsBean.setSMSTemplateGroupId(Integer.parseInt(temp[0]));
            smsBean.setId(Integer.parseInt(temp[1]));
            return smsBean;
        }
        return null;
    }
}
