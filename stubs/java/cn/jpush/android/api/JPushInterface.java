// Stand-in for JPush's JPushInterface: no push service here, so no device is registered; written for this project.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** Empty: there is no push service to start. */
    public static void init(Context context) {
    }

    /** Empty: without the push service there is no registration id. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
