/*
 * Fills the placeholder tags of an SMS template with the recipient's name and form of address and
 * the signed-in user's name and phone. A tag is replaced only if present, and a missing value
 * becomes an empty string, so no known tag is left in the output.
 */
package com.android.naveco.ui.message;

import android.text.TextUtils;

import com.android.naveco.bean.SMSReceiveBean;
import com.android.naveco.ui.sign.UserHelper;

public class SMSFormat {

    private static final String MATCH_CUSTOMER_NAME = "#客户称谓#";
    private static final String MATCH_CUSTOMER_GENDER = "#客户性别#";
    private static final String MATCH_USER_NAME = "#我的姓名#";
    private static final String MATCH_USER_PHONE = "#我的电话#";

    //短信模板变量
    private static String[] formatItems = null;

    /**
     * Builds the tag array on first call and returns that same instance afterwards, so a caller
     * that changes its elements changes them for every later caller.
     */
    public static final String[] getFormatItem() {
        if (formatItems == null) {
            formatItems = new String[]{
                    MATCH_CUSTOMER_NAME,
                    MATCH_CUSTOMER_GENDER,
                    MATCH_USER_NAME,
                    MATCH_USER_PHONE};
        }
        return formatItems;
    }

    /*
    * 定制化接待短信
    * @param customer:短信接收客户信息
    * @param msgStr：模板短信信息
    * @return:格式化后的模板短信信息；
    */
    public static String formatMsg(SMSReceiveBean customer, String msgStr) {

        // Each placeholder is replaced everywhere it appears. The tags contain no regex
        // metacharacters, so replaceAll matches them literally. Names go in through replace, so
        // a dollar sign or backslash in a name stays as written.
        String tmpMsgStr = msgStr;
        // Replacements run in a fixed order on the evolving string; for example, #客户称谓##客户性别#您好
        // with name A and gender 1 becomes A先生您好.
        if (tmpMsgStr.contains(MATCH_CUSTOMER_NAME)) {
            String name = customer.getName();
            tmpMsgStr = tmpMsgStr.replace(MATCH_CUSTOMER_NAME, TextUtils.isEmpty(name) ? "" : name);
        }
        if (tmpMsgStr.contains(MATCH_CUSTOMER_GENDER)) {
            String gender = "";
            // Gender codes: 2 gives 女士, 1 gives 先生, and any other value gives an empty string.
            if (customer.getGender() == 2) {
                gender = "女士";
            } else if (customer.getGender() == 1) {
                gender = "先生";
            }
            tmpMsgStr = tmpMsgStr.replaceAll(MATCH_CUSTOMER_GENDER, gender);
        }
        if (tmpMsgStr.contains(MATCH_USER_NAME)) {
            // The user's name and phone come from UserHelper rather than from the customer bean.
            String userName = UserHelper.getFullName();
            if (TextUtils.isEmpty(userName)) {
                userName = "";
            }
            tmpMsgStr = tmpMsgStr.replace(MATCH_USER_NAME, userName);
        }
        if (tmpMsgStr.contains(MATCH_USER_PHONE)) {
            String userPhone = UserHelper.getPhone();
            if (TextUtils.isEmpty(userPhone)) {
                userPhone = "";
            }
            tmpMsgStr = tmpMsgStr.replaceAll(MATCH_USER_PHONE, userPhone);
        }
        return tmpMsgStr;
    }
}
