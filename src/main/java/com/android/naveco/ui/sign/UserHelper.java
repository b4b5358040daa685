/*
 * Stores and reads the signed-in user's data in key-value storage through ZSPUtil. The login
 * result and the user message info are kept as Gson JSON, and phone, avatar and password are kept
 * as strings directly. Getters such as getToken and getFullName parse the stored JSON on each
 * call, and clear() drops all entries at once. It also holds the position id strings that
 * LoginActivity compares to choose a main screen.
 */
package com.android.naveco.ui.sign;

import android.text.TextUtils;

import com.android.naveco.bean.UserInfo;
import com.android.naveco.bean.UserMsgInfo;
import com.android.zjctools.utils.ZSPUtil;
import com.google.gson.Gson;

public class UserHelper {

    /**
     * Storage keys: renaming one leaves values already saved under the old key unread.
     */
    private final static String USER_MSG = "userMsg";
    private final static String ACCOUNT = "account";
    private final static String PHONE = "phone";
    private final static String AVATAR = "avatar";
    private final static String PWD = "pwd";

    /**
     * Matched against UserInfo.getPositionId(); LoginActivity compares only POSITION_TYPE_SALES,
     * sending every other id to the dealer screen.
     */
    public static final String POSITION_TYPE_HQ = "3158";  //总部
    public static final String POSITION_TYPE_HQ_OPERATION = "3160"; //总部运营
    public static final String POSITION_TYPE_HQ_MANAGER = "3159";   //总部管理
    public static final String POSITION_TYPE_SALES = "3162";        //销售人员
    public static final String POSITION_TYPE_REGION_MANAGER = "3163";       //区域经理
    public static final String POSITION_TYPE_SUB_REGION_MANAGER = "3164";   //分区经理
    public static final String POSITION_TYPE_RELEASED_HEADQUARTERS = "3165";//下放总部
    public static final String POSITION_TYPE_SUPER_ADMIN = "12";  //超级管理员


    public static void saveUser(UserInfo userInfo) {
        if (userInfo == null)
            return;
        ZSPUtil.put(ACCOUNT, new Gson().toJson(userInfo, UserInfo.class));
    }

    public static UserInfo loadUser() {
        Object userJson = ZSPUtil.get(ACCOUNT, "");
        // A stored value that is not a String yields null instead of being parsed.
        if (userJson != null && userJson instanceof String) {
            return new Gson().fromJson((String) userJson, UserInfo.class);
        }
        return null;
    }

    public static void saveUserMsg(UserMsgInfo content) {
        if (content == null)
            return;
        ZSPUtil.put(USER_MSG, new Gson().toJson(content, UserMsgInfo.class));
    }

    public static UserMsgInfo loadUserMsg() {
        Object content = ZSPUtil.get(USER_MSG, "");
        if (content != null && content instanceof String) {
            return new Gson().fromJson((String) content, UserMsgInfo.class);
        }
        return null;
    }

    public static void clear() {
        ZSPUtil.clear();
    }


    public static String getToken() {
        // Returns null rather than throwing when no user can be loaded, so callers must check for
        // null.
        return loadUser() == null ? null : loadUser().getToken();
    }

    public static String getUserId() {
        return loadUser() == null ? null : loadUser().getUserId();
    }

    public static String getFullName() {
        return loadUserMsg() == null ? null : loadUserMsg().getFullName();
    }

    public static void savePhone(String phone) {
        ZSPUtil.put(PHONE, phone);
    }

    public static String loadPhone() {
        // Falls back to "" so callers such as LoginActivity.initData always receive a non-null
        // string.
        return ZSPUtil.get(PHONE, "") != null ? (String) ZSPUtil.get(PHONE, "") : "";
    }

    public static void saveAvatar(String avatar) {
        ZSPUtil.put(AVATAR, avatar);
    }

    public static String getAvatar() {
        return ZSPUtil.get(AVATAR, "") != null ? (String) ZSPUtil.get(AVATAR, "") : "";
    }

    public static String getPhone() {
        return loadUserMsg() == null ? null : loadUserMsg().getPhoneNumber();
    }

    public static void savePassword(String password) {
        // A null or empty password is ignored, so a previously saved password stays in place.
        if (TextUtils.isEmpty(password))
            return;
        ZSPUtil.put(PWD, password);
    }

    public static String loadPassword() {
        return ZSPUtil.get(PWD, "") != null ? (String) ZSPUtil.get(PWD, "") : "";
    }

}
